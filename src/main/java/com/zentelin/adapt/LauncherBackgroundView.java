/*
 * Shows a temporary overlay over an activity's content area: a title and a rounded icon from
 * frame_display that is removed after a set time. Builder collects the activity, title, icon and
 * duration. build inflates and styles the view at once, and show attaches it to the content root
 * and schedules its removal.
 */
package com.zentelin.adapt;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Outline;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.best.ilauncher.R;

public class LauncherBackgroundView {
    private final FrameLayout mContentRoot;
    private final View mDisplay;
    private final int mDuration;

    private LauncherBackgroundView(Builder builder) {
        final String title = builder.title;
        final int icon = builder.icon;
        mDuration = builder.duration;
        final Activity activity = builder.activity;
        //进入Launcher的内容区
        mContentRoot = activity.findViewById(android.R.id.content);
        //使用对应的Layout
        mDisplay = activity.getLayoutInflater().inflate(R.layout.frame_display, mContentRoot, false);
        //设置标题
        ((TextView) mDisplay.findViewById(R.id.recognize)).setText(title);
        //获取状态栏的颜色
        int statusBarColor = activity.getWindow().getStatusBarColor();
        if (Color.alpha(statusBarColor) != 0) {//不是透明色时，使用状态栏颜色作为背景
            mDisplay.setBackgroundColor(statusBarColor);
        }
        //设置图标
        final ImageView view = mDisplay.findViewById(R.id.icon);
        view.setImageResource(icon);
        //进行一个圆角的操作
        view.setClipToOutline(true);
        // 15 dp converted with the system display metrics, e.g. 45 px at density 3.0; it is
        // computed once and captured by the outline provider.
        final float DEFAULT_RADIUS = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, Resources.getSystem().getDisplayMetrics());
        view.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // Uses the view's current size on each outline request, so the rounded corners
                // follow any later resize.
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), DEFAULT_RADIUS);
            }
        });
    }

    public void show() {
        // A view can have only one parent, so show must not run again before the delayed removal
        // has taken the view off.
        mContentRoot.addView(mDisplay);
        // Posted on the content root, so the removal runs on the UI thread mDuration ms later,
        // 1500 by default.
        mContentRoot.postDelayed(() -> mContentRoot.removeView(mDisplay), mDuration);
    }

    public static Builder create(Activity activity) {
        return new Builder(activity);
    }

    public static final class Builder {
        private final Activity activity;
        private String title;
        private int icon;
        /**
         * Milliseconds the overlay stays attached.
         */
        private int duration = 1500;

        private Builder(Activity target) {
            activity = target;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder title(@StringRes int id) {
            // Resolved immediately from the activity's resources; whichever title call comes last
            // wins.
            this.title = activity.getString(id);
            return this;
        }

        /**
         * A drawable resource id passed to setImageResource; stays 0 if never set.
         */
        public Builder icon(int id) {
            icon = id;
            return this;
        }

        public Builder duration(int duration) {
            this.duration = duration;
            return this;
        }

        public LauncherBackgroundView build() {
            return new LauncherBackgroundView(this);
        }
    }
}
