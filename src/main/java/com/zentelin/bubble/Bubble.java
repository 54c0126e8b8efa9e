package com.zentelin.bubble;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.annotation.StyleRes;

import com.zentelin.snackbar.Prompt;

/**
 * A top-of-screen message shown through a BubbleParent. It is created only through Builder and
 * listens to the parent's attach state so it is removed along with the parent.
 */
@SuppressWarnings("UnusedReturnValue")
public final class Bubble implements View.OnAttachStateChangeListener {
    /**
     * Show the bubble for a short period of time
     */
    private static final int LENGTH_SHORT = 1200;
    /**
     * Show the bubble for a long period of time
     */
    private static final int LENGTH_LONG = 2550;
    private final BubbleLayout mBubbleLayout;

    private final BubbleParent mBubbleParent;
    private Bubble(BubbleLayout layout, BubbleParent parent) {
        mBubbleLayout = layout;
        // Default background. setBackgroundRes, setBackgroundDrawable, setBackgroundColor or
        // setPromptTheme called later replace it.
        setBackgroundColor(0xff008577);
        mBubbleParent = parent;
    }



    /**
     * The bubble gets its own window above the activity.
     */
    public static Bubble.Builder create(Activity activity) {
        return new Builder(new ActivityBubble(activity));
    }


    public static Bubble.Builder create(ViewGroup parent) {
        return new Builder(new ViewGroupBubble(parent));
    }


    /**
     * For hosts other than an activity or a view group.
     */
    public static Bubble.Builder create(BubbleParent parent) {
        return new Builder(parent);
    }

    @Override
    public void onViewAttachedToWindow(View v) {}

    /**
     * The parent is leaving its window, so the bubble is removed at once, skipping the exit
     * animation. The listener is unregistered first so it is not kept on the parent.
     */
    @Override
    public void onViewDetachedFromWindow(View v) {
        mBubbleParent.unregisterAttachStateListener(this);
        dismiss(true);
    }

    /**
     * Show the bubble
     */
    public void show() {
        // A layout with a parent is already showing. Returning here keeps the attach listener from
        // being registered twice.
        if (mBubbleLayout.getParent() != null) {
            return;
        }
        // Registered before the view is added, so a detach during the add is still seen.
        mBubbleParent.registerAttachStateListener(this);
        mBubbleParent.addView(mBubbleLayout);
        mBubbleLayout.show(this);
    }

    /**
     * Dismiss the bubble with animation
     */
    public void dismiss() {
        dismiss(false);
    }

    /**
     * Dismiss the bubble
     *
     * @param immediately Whether to immediately dismiss the bubble
     */
    public void dismiss(boolean immediately) {
        // Already removed, so a second dismiss, such as the auto-dismiss timer after a manual
        // dismiss, does nothing.
        if (mBubbleLayout.getParent() == null) return;
        if (immediately) {
            // The view is removed before hide(), so Callback.onDismiss runs after the bubble is
            // off screen.
            mBubbleParent.removeView(mBubbleLayout, true);
            mBubbleLayout.hide();
        } else mBubbleLayout.animate2Dismiss(this);
    }

    /**
     * Change the bubble layout background color
     */
    public Bubble setBackgroundColor(@ColorInt int color) {
        mBubbleLayout.setBackgroundColor(color);
        return this;
    }

    /**
     * Change the bubble layout background res
     */
    public Bubble setBackgroundRes(@DrawableRes int res) {
        mBubbleLayout.setBackgroundResource(res);
        return this;
    }

    /**
     * Change the bubble layout background drawable
     */
    public Bubble setBackgroundDrawable(Drawable drawable) {
        mBubbleLayout.setBackground(drawable);
        return this;
    }

    /**
     * Change the bubble title
     */
    public Bubble setTitle(@StringRes int res) {
        mBubbleLayout.setTitle(mBubbleLayout.getResources().getString(res));
        return this;
    }

    /**
     * Change the bubble title
     */
    public Bubble setTitle(CharSequence title) {
        mBubbleLayout.setTitle(title);
        return this;
    }

    /**
     * Change the bubble title style
     */
    public Bubble setTitleAppearance(@StyleRes int res) {
        mBubbleLayout.setTitleAppearance(res);
        return this;
    }

    /**
     * Change the bubble title typeface
     */
    public Bubble setTitleTypeface(Typeface typeface) {
        mBubbleLayout.setTitleTypeface(typeface);
        return this;
    }

    /**
     * Change the bubble subtitle
     */
    public Bubble setText(@StringRes int res) {
        mBubbleLayout.setText(mBubbleLayout.getResources().getString(res));
        return this;
    }

    /**
     * Apply the prompt's background color and icon.
     * @param prompt bubble style
     * @return Bubble build
     *
     */
    public Bubble setPromptTheme(Prompt prompt){
        // Replaces both the background color and the icon with the prompt's values.
        mBubbleLayout.setBackgroundColor(prompt.getBackgroundColor());
        mBubbleLayout.setIcon(prompt.getResIcon());
        return this;
    }

    /**
     * Change the bubble subtitle
     */
    public Bubble setText(CharSequence content) {
        mBubbleLayout.setText(content);
        return this;
    }

    /**
     * Change the bubble subtitle typeface
     */
    public Bubble setTextTypeface(Typeface typeface) {
        mBubbleLayout.setTextTypeface(typeface);
        return this;
    }

    /**
     * Change the bubble subtitle style
     */
    public Bubble setTextAppearance(@StyleRes int res) {
        mBubbleLayout.setTextAppearance(res);
        return this;
    }

    /**
     * Change the bubble icon
     */
    public Bubble setIcon(@DrawableRes int res) {
        mBubbleLayout.setIcon(res);
        return this;
    }

    /**
     * Change the bubble icon
     */
    public Bubble setIcon(Bitmap bitmap) {
        mBubbleLayout.setIcon(bitmap);
        return this;
    }

    /**
     * Change the bubble icon
     */
    public Bubble setIcon(Drawable drawable) {
        mBubbleLayout.setIcon(drawable);
        return this;
    }

    /**
     * Change the bubble icon color filter
     */
    public Bubble setIconColorFilter(@ColorInt int color) {
        mBubbleLayout.setIconColorFilter(color);
        return this;
    }

    /**
     * Change the bubble icon color filter
     */
    public Bubble setIconColorFilter(ColorFilter colorFilter) {
        mBubbleLayout.setIconColorFilter(colorFilter);
        return this;
    }

    /**
     * Change the bubble icon color filter
     */
    public Bubble setIconColorFilter(@ColorInt int color, PorterDuff.Mode mode) {
        mBubbleLayout.setIconColorFilter(color, mode);
        return this;
    }

    /**
     * Change the progress bar color with the color resource
     */
    public Bubble setProgressColorRes(@ColorRes int res) {
        return setProgressColorInt(mBubbleLayout.getResources().getColor(res));
    }

    /**
     * Change the progress bar color with the color int
     */
    public Bubble setProgressColorInt(@ColorInt int color) {
        mBubbleLayout.setProgressColor(color);
        return this;
    }

    /**
     * Add a button to the bubble
     */
    public Bubble addButton(CharSequence text, @StyleRes int styleRes,
                            ActionCallback callback) {
        // A null callback makes the button do nothing. A click never dismisses the bubble by
        // itself.
        mBubbleLayout.addButton(text, styleRes, v -> {
            if (callback != null) callback.onAction(this);
        });
        return this;
    }

    /**
     * Add a button to the bubble
     */
    public Bubble addButton(@StringRes int textRes, @StyleRes int styleRes,
                            ActionCallback callback) {
        return addButton(mBubbleLayout.getResources().getString(textRes), styleRes, callback);
    }

    /**
     * Fields are package-private so BubbleLayout can read them. Its constructor copies them, so
     * changing the builder after build() does not affect an existing bubble, and each build()
     * makes a new layout.
     */
    public static final class Builder {
        private BubbleParent parent;
        int duration;
        boolean vibrate;
        boolean progressMode;
        boolean iconPulse;
        boolean infiniteDuration;
        boolean swipe2Dismiss;
        Bubble.Callback mCallback;
        boolean showIcon;

        private Builder(BubbleParent parent) {
            // Defaults are 1200 ms, the same as LENGTH_SHORT, with icon pulse and icon on. Every
            // other flag starts false.
            duration = 1200;
            iconPulse = true;
            showIcon = true;
            this.parent = parent;
        }


        public Builder vibrate(boolean vibrate) {
            this.vibrate = vibrate;
            return this;
        }


        public Builder progressMode(boolean mode) {
            progressMode = mode;
            return this;
        }


        public Builder iconPulse(boolean pulse) {
            iconPulse = pulse;
            return this;
        }


        public Builder infiniteDuration(boolean infinite) {
            infiniteDuration = infinite;
            return this;
        }


        public Builder swipe2Dismiss(boolean enable) {
            swipe2Dismiss = enable;
            return this;
        }


        public Builder callback(Bubble.Callback callback) {
            mCallback = callback;
            return this;
        }


        public Builder showIcon(boolean status) {
            showIcon = status;
            return this;
        }


        /**
         * Milliseconds from the end of the enter animation to the start of auto-dismiss. Ignored
         * when infiniteDuration is set.
         */
        public Builder duration(int duration) {
            this.duration = duration;
            return this;
        }


        public Bubble build() {
            BubbleLayout layout = new BubbleLayout(parent.getContext(), this);
            return new Bubble(layout, parent);
        }
    }

    /**
     * onShow runs when the layout attaches to its window. onDismiss runs on immediate removal,
     * which includes the end of an animated dismiss.
     */
    public interface Callback {

        void onShow();


        void onDismiss();
    }

    public interface ActionCallback {
        /**
         * A callback method that is called when the button is clicked
         *
         * @param bubble The parent of the button
         */
        void onAction(Bubble bubble);
    }
}
