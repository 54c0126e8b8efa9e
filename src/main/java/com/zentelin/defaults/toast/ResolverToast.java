/*
 * Shows one floating tip, inflated once from R.layout.float_tips_layout and reused on every show,
 * that guides the user through the home-app chooser. A single process-wide instance is built from
 * the application context. Display goes through a Toastor picked by API level: on N_MR1 and newer
 * a plain Toast at the top of the screen, below that a reflective variant that drives the toast's
 * internal window directly and keeps it up until hidden or a timer fires. The text is set by
 * setViewByPackageManager; hide and hideToast close the tip and notify the listener.
 */
package com.zentelin.defaults.toast;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.best.ilauncher.R;
import com.zentelin.defaults.IPackageManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ResolverToast {

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed instance
     * to other threads.
     */
    private static volatile ResolverToast instance = null;
    private IToastListener iToastListener;

    /**
     * Durations in seconds for LowToastor: 3 hides the tip after 3000 ms, while 0 posts no timer,
     * so the tip stays until hide.
     */
    public static final int LENGTH_LONG = 3;
    public static final int LENGTH_ALWAYS = 0;

    public void setListener(IToastListener iToastListener) {
        this.iToastListener = iToastListener;
    }

    public static ResolverToast getInstance(Context context) {
        if (instance == null) {
            synchronized (ResolverToast.class) {
                if (instance == null) {
                    // The application context is kept, so the singleton never holds on to an
                    // activity.
                    instance = new ResolverToast(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * Does nothing when getInstance has never run; otherwise hides only if currently showing,
     * which also fires the listener.
     */
    public static void hideToast(Context context) {
        if (instance == null) return;
        if (instance.isShowing()) {
            instance.hide();
        }
    }

    private final Toastor mToastor;
    private Context mContext;
    private View mView;

    /**
     * Either view may be absent from the layout, so the visibility setters below check for null.
     */
    private LinearLayout ll_select_section;
    private TextView tv_click_section;

    private TextView tv_select;

    private ResolverToast(Context context) {
        Toast toast = new Toast(context);
        mContext = context;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            mToastor = new AtLeastNToastor(toast);
        } else {
            mToastor = new LowToastor(toast);
        }
        mView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.float_tips_layout, null);

        ll_select_section = mView.findViewById(R.id.ll_select_ace);

        tv_click_section = mView.findViewById(R.id.tv_click_always);

        tv_select = mView.findViewById(R.id.tv_select);
    }

    /**
     * Fills both lines with resource text, then picks the layout: if a preferred launcher exists
     * and it is this app, only the tap line is shown, unnumbered; otherwise both lines show with
     * "1. " and "2. " prefixes.
     */
    public void setViewByPackageManager(IPackageManager iPackageManager) {
        String cancel = mContext.getString(R.string.resolver_select);

        String always = mContext.getString(R.string.resolver_tap);

        tv_select.setText(cancel);
        tv_click_section.setText(always);

        if (iPackageManager.hasPreferredLauncher() && iPackageManager.isCurPreferred()) {
            // 手机中有默认桌面，且默认桌面为自己那就只显示一个选择
            iPackageManager.isCurPreferred();
            setSelectAndClickVisibility(false, true);
            return;
        }
        // Example: with no preferred launcher, or another one preferred, the select line reads "1.
        // " followed by the resolver_select text.
        setSelectAndClickVisibility(true, true);
        tv_select.setText("1. " + cancel);
        tv_click_section.setText("2. " + always);
    }

    public void setSelectAndClickVisibility(boolean selectVisibility, boolean clickVisibility) {
        setSelectSectionVisibility(selectVisibility);
        setClickSectionVisibility(clickVisibility);
    }

    private void setSelectSectionVisibility(boolean visibility) {
        if (ll_select_section == null) return;
        ll_select_section.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    private void setClickSectionVisibility(boolean visibility) {
        if (tv_click_section == null) return;
        tv_click_section.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }


    /**
     * Returns early while visible, so repeat calls do not re-show; the inflated mView is
     * reattached each time, replacing any view passed to setView.
     */
    public void show() {
        if (mToastor.isShowing()) {
            return;
        }
        mToastor.setView(mView);
        mToastor.show();
    }


    /**
     * Hides through the Toastor first, then notifies the listener; the listener fires even if
     * nothing was showing.
     */
    public void hide() {
        mToastor.hide();
        if (iToastListener != null) {
            iToastListener.onHide();
        }
    }

    /**
     * Only lasts until the next show, which sets mView again.
     */
    public void setView(View layout) {
        mToastor.setView(layout);
    }

    /**
     * Only LowToastor uses the value, as seconds; AtLeastNToastor ignores it.
     */
    public void setDuration(int duration) {
        mToastor.setDuration(duration);
    }

    public void setAnimations(int animations) {
        mToastor.setAnimation(animations);
    }

    public boolean isShowing() {
        return mToastor.isShowing();
    }

    interface Toastor {

        void setView(View view);

        void show();

        void hide();

        boolean isShowing();

        void setDuration(long duration);

        void setAnimation(int animations);
    }

    /**
     * Plain Toast path for N_MR1 and above; setDuration and setAnimation have no effect here.
     */
    private static class AtLeastNToastor implements Toastor {
        private final Toast toast;

        public AtLeastNToastor(Toast toast) {
            this.toast = toast;
        }

        @Override
        public void setView(View view) {
            toast.setView(view);
        }

        @Override
        public void show() {
            // Duration and gravity are reapplied on every show: LENGTH_LONG, top edge,
            // horizontally centred; exceptions from show are printed, not rethrown.
            toast.setDuration(Toast.LENGTH_LONG);
            toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
            try {
                toast.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void hide() {
            toast.cancel();
        }

        @Override
        public boolean isShowing() {
            // The tip view is attached to a window only while the toast is up.
            return toast.getView() != null && toast.getView().isShown();
        }

        @Override
        public void setDuration(long duration) {
        }

        @Override
        public void setAnimation(int animations) {
        }
    }

    /**
     * Reflective path for older API levels: it reads the Toast's internal mTN object, adjusts its
     * window params and invokes its show and hide methods directly, so visibility is tracked by
     * the isShow flag instead of the view state.
     */
    public static class LowToastor implements Toastor {
        private final Toast toast;
        private boolean isShow = false;
        /**
         * -1 means keep the toast's default window animation.
         */
        private int animations = -1;
        private final Handler handler = new Handler(Looper.getMainLooper());
        private long mDuration;
        private Method show;
        private Method hide;
        private Object mTN;
        /**
         * Calls LowToastor.hide, not ResolverToast.hide, so the listener is not told about timed
         * hides.
         */
        private Runnable hideRunnable = new Runnable() {
            @Override
            public void run() {
                hide();
            }
        };

        public LowToastor(Toast toast) {
            this.toast = toast;
        }

        @Override
        public void setView(View view) {
            toast.setView(view);
        }

        @Override
        public void setDuration(long duration) {
            mDuration = duration;
        }

        @Override
        public void setAnimation(int animations) {
            this.animations = animations;
        }

        @Override
        public void show() {
            // The flag is set before the reflective call; initTN runs on every show, so setView
            // and setAnimation changes are picked up.
            isShow = true;
            initTN();

            try {
                show.invoke(mTN);
            } catch (Throwable e) {
            }

            if (mDuration > 0) {
                // Seconds to milliseconds: a duration of 3 schedules hide 3000 ms later on the
                // main looper.
                handler.postDelayed(hideRunnable, mDuration * 1000);
            }
        }

        @Override
        public void hide() {
            // Repeated hides, including the timer firing after a manual hide, are ignored once
            // isShow is false.
            if (!isShow) return;
            try {
                hide.invoke(mTN);
            } catch (Exception e) {
                e.printStackTrace();
            }
            isShow = false;
        }

        @Override
        public boolean isShowing() {
            return isShow;
        }


        /**
         * Caches mTN and its show and hide methods, then edits its LayoutParams in place: the
         * flags are replaced, not OR-ed, so the window takes no focus and touches outside it reach
         * the windows below; it spans the full width at content height.
         */
        private void initTN() {
            try {
                Field tnField = toast.getClass().getDeclaredField("mTN");
                tnField.setAccessible(true);
                mTN = tnField.get(toast);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
                    show = mTN.getClass().getMethod("show", IBinder.class);
                } else {
                    show = mTN.getClass().getMethod("show");
                }
                hide = mTN.getClass().getMethod("hide");
                Field tnParamsField = mTN.getClass().getDeclaredField("mParams");
                tnParamsField.setAccessible(true);
                WindowManager.LayoutParams params = (WindowManager.LayoutParams) tnParamsField.get(mTN);
                params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
                params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                if (animations != -1) {
                    params.windowAnimations = animations;
                }

                // Copies the toast's current view into mTN's mNextView field ahead of the
                // reflective show call.
                Field tnNextViewField = mTN.getClass().getDeclaredField("mNextView");
                tnNextViewField.setAccessible(true);
                tnNextViewField.set(mTN, toast.getView());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Outside the try block, so it still applies when the reflection throws; places the
            // tip at the top-left with no offset.
            toast.setGravity(Gravity.LEFT | Gravity.TOP, 0, 0);
        }
    }


}
