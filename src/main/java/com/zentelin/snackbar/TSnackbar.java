/*
 * make finds the parent frame and builds a horizontal row with a hidden icon and white text.
 * setPromptThemeBackground and setCallback configure it, and show adds it to the parent and runs a
 * fixed cycle: slide in, wait, slide out, remove. The callback hears onShown after the slide-in
 * and onDismissed after removal, always with the timeout event, because nothing else calls
 * dismiss.
 */
package com.zentelin.snackbar;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A short message that slides in at the top (or bottom) edge of the nearest content frame above
 * the given view, stays for its duration, slides out and is removed.
 */
public final class TSnackbar {

    /**
     * These two codes select the presets; any other value is used as a time in milliseconds, as
     * given.
     */
    public static final int LENGTH_SHORT = -1;
    public static final int LENGTH_LONG = 0;

    public static final int APPEAR_FROM_TOP_TO_DOWN = 0;

    /**
     * Visible time for each preset, counted from the end of the slide-in.
     */
    private static final int SHORT_DURATION_MS = 1500;
    private static final int LONG_DURATION_MS = 2750;
    /**
     * Milliseconds for each slide, in and out.
     */
    private static final int ANIMATION_DURATION = 250;

    /**
     * Told when the message has appeared and when it has gone.
     */
    public abstract static class Callback {

        public static final int DISMISS_EVENT_TIMEOUT = 2;

        public void onShown(TSnackbar snackbar) {
        }

        public void onDismissed(TSnackbar snackbar, int event) {
        }
    }

    private final ViewGroup mParent;
    private final LinearLayout mView;
    private final ImageView mIconView;
    private final TextView mTextView;
    private final int mDuration;
    private final boolean mFromTop;
    @Nullable
    private Callback mCallback;

    private TSnackbar(ViewGroup parent, CharSequence text, int duration, int appearDirection) {
        mParent = parent;
        mDuration = duration;
        mFromTop = appearDirection == APPEAR_FROM_TOP_TO_DOWN;
        Context context = parent.getContext();
        // 12dp of padding, also used as the gap between icon and text.
        int padding = dp(context, 12);
        mView = new LinearLayout(context);
        mView.setOrientation(LinearLayout.HORIZONTAL);
        mView.setGravity(Gravity.CENTER_VERTICAL);
        mView.setPadding(padding, padding, padding, padding);
        mView.setBackgroundColor(0xFF323232);
        mIconView = new ImageView(context);
        // The icon stays gone until a Prompt supplies one, so a plain message shows text only.
        mIconView.setVisibility(View.GONE);
        int iconSize = dp(context, 20);
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(iconSize, iconSize);
        iconParams.setMarginEnd(padding);
        mView.addView(mIconView, iconParams);
        mTextView = new TextView(context);
        mTextView.setTextColor(Color.WHITE);
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mTextView.setText(text);
        // Zero width with weight 1 lets the text take all the space left beside the icon.
        mView.addView(mTextView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
    }

    /**
     * duration is LENGTH_SHORT or LENGTH_LONG, or a time in milliseconds; appearDirection 0 slides
     * the message down from the top edge, any other value up from the bottom edge.
     */
    @NonNull
    public static TSnackbar make(@NonNull View view, @NonNull CharSequence text, int duration, int appearDirection) {
        ViewGroup parent = findSuitableParent(view);
        if (parent == null) {
            throw new IllegalArgumentException("No suitable parent found from the given view.");
        }
        return new TSnackbar(parent, text, duration, appearDirection);
    }

    /**
     * The content frame above the view, or else the outermost FrameLayout.
     */
    @Nullable
    private static ViewGroup findSuitableParent(View view) {
        // Keeps the last FrameLayout passed while climbing, which is the outermost one if no
        // content frame is met.
        ViewGroup fallback = null;
        while (view != null) {
            if (view instanceof FrameLayout) {
                if (view.getId() == android.R.id.content) {
                    return (ViewGroup) view;
                }
                fallback = (ViewGroup) view;
            }
            ViewParent parent = view.getParent();
            // The climb stops at the root, whose parent is not a View.
            view = parent instanceof View ? (View) parent : null;
        }
        return fallback;
    }

    public TSnackbar setPromptThemeBackground(@NonNull Prompt prompt) {
        mView.setBackgroundColor(prompt.getBackgroundColor());
        mIconView.setImageResource(prompt.getResIcon());
        mIconView.setVisibility(View.VISIBLE);
        return this;
    }

    public TSnackbar setCallback(@Nullable Callback callback) {
        mCallback = callback;
        return this;
    }

    public void show() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, mFromTop ? Gravity.TOP : Gravity.BOTTOM);
        mParent.addView(mView, params);
        // Measured by hand right after adding, because layout has not run yet and the measured
        // height sets the off-screen start. The width is the parent's current width, and the
        // height is unconstrained.
        mView.measure(View.MeasureSpec.makeMeasureSpec(mParent.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // Starts fully past its edge: a 120 px tall message at the top starts at -120 and animates
        // to 0.
        mView.setTranslationY(hiddenTranslation());
        mView.animate().translationY(0).setDuration(ANIMATION_DURATION)
                .setInterpolator(AnimationUtils.FAST_OUT_SLOW_IN_INTERPOLATOR)
                .withEndAction(() -> {
                    if (mCallback != null) {
                        mCallback.onShown(this);
                    }
                    // The wait starts only after the slide-in ends, so a short message takes about
                    // 250 + 1500 + 250 ms in all.
                    mView.postDelayed(this::dismiss, visibleDuration());
                });
    }

    private void dismiss() {
        mView.animate().translationY(hiddenTranslation()).setDuration(ANIMATION_DURATION)
                .setInterpolator(AnimationUtils.FAST_OUT_SLOW_IN_INTERPOLATOR)
                .withEndAction(() -> {
                    // The view is removed only after the slide-out finishes, and the callback is
                    // told after that.
                    mParent.removeView(mView);
                    if (mCallback != null) {
                        mCallback.onDismissed(this, Callback.DISMISS_EVENT_TIMEOUT);
                    }
                });
    }

    private float hiddenTranslation() {
        // A negative offset moves a top message up past the top edge; a positive one moves a
        // bottom message down past the bottom edge.
        return mFromTop ? -mView.getMeasuredHeight() : mView.getMeasuredHeight();
    }

    private long visibleDuration() {
        if (mDuration == LENGTH_SHORT) {
            return SHORT_DURATION_MS;
        }
        if (mDuration == LENGTH_LONG) {
            return LONG_DURATION_MS;
        }
        return mDuration;
    }

    private static int dp(Context context, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }
}
