/*
 * The bubble's view. It is inflated from a layout and copies every Builder option at construction,
 * so later changes to the Builder don't reach it. Bubble drives it: show starts the enter
 * animation and schedules the auto-dismiss. animate2Dismiss plays the exit animation and then
 * calls Bubble.dismiss(true). That call removes the view and calls hide, which fires onDismiss.
 */
package com.zentelin.bubble;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;

import com.best.ilauncher.R;

@SuppressLint("ViewConstructor")
class BubbleLayout extends FrameLayout {

    /**
     * 500 ms is the length of the enter animation, the exit animation, and each half of the icon
     * pulse.
     */
    private static final int sDuration = 500;
    private static final Interpolator sEnterInterpolator = new OvershootInterpolator();
    private static final Interpolator sExitInterpolator = new AnticipateOvershootInterpolator();
    private final boolean vibrate;
    private final boolean progressMode;
    private final boolean iconPulse;
    private final boolean infiniteDuration;
    private final boolean swipe2Dismiss;
    private final Bubble.Callback mCallback;
    private final boolean showIcon;
    private final int duration;
    private final ImageView mIconImage;
    private final ProgressBar mProgressBar;
    private final TextView mTitleTex;
    private final TextView mMessagesTex;
    private final LinearLayout mButtonContainer;
    private final Animation mEnterAnimation;
    private final Animation mExitAnimation;

    BubbleLayout(@NonNull Context context, Bubble.Builder builder) {
        super(context);
        vibrate = builder.vibrate;
        progressMode = builder.progressMode;
        iconPulse = builder.iconPulse;
        infiniteDuration = builder.infiniteDuration;
        swipe2Dismiss = builder.swipe2Dismiss;
        mCallback = builder.mCallback;
        showIcon = builder.showIcon;
        duration = builder.duration;
        // Positive values move the whole bubble down by this dimension from where its parent
        // places it.
        setTranslationY(getResources().getDimension(R.dimen.bubble_offset_dimension));
        // Inflating into this view must come before the findViewById calls below, or they would
        // return null.
        inflate(context, R.layout.bubble_layout_default, this);
        mIconImage = findViewById(R.id.icon);
        mProgressBar = findViewById(R.id.progress);
        mTitleTex = findViewById(R.id.text);
        mMessagesTex = findViewById(R.id.subText);
        mButtonContainer = findViewById(R.id.buttonContainer);
        mEnterAnimation = AnimationUtils.loadAnimation(context, R.anim.top_in);
        mEnterAnimation.setDuration(sDuration);
        mEnterAnimation.setInterpolator(sEnterInterpolator);
        mExitAnimation = AnimationUtils.loadAnimation(context, R.anim.top_out);
        mExitAnimation.setDuration(sDuration);
        mExitAnimation.setInterpolator(sExitInterpolator);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // onShow fires whenever the view attaches to a window, not when show() is called.
        if (mCallback != null) mCallback.onShow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public void setTitle(CharSequence title) {
        mTitleTex.setText(title);
        // An empty or null title is GONE and takes no space.
        mTitleTex.setVisibility(TextUtils.isEmpty(title) ? GONE : VISIBLE);
    }

    public void setTitleAppearance(@StyleRes int res) {
        mTitleTex.setTextAppearance(res);
    }

    public void setTitleTypeface(Typeface typeface) {
        mTitleTex.setTypeface(typeface);
    }

    public void setText(CharSequence content) {
        mMessagesTex.setText(content);
        // An empty message is only INVISIBLE, so it keeps its space and the bubble height stays
        // the same.
        mMessagesTex.setVisibility(TextUtils.isEmpty(content) ? INVISIBLE : VISIBLE);
    }

    public void setTextTypeface(Typeface typeface) {
        mMessagesTex.setTypeface(typeface);
    }

    public void setTextAppearance(@StyleRes int res) {
        mMessagesTex.setTextAppearance(res);
    }

    public void setIcon(int res) {
        mIconImage.setImageResource(res);
    }

    public void setIcon(Bitmap bitmap) {
        mIconImage.setImageBitmap(bitmap);
    }

    public void setIcon(Drawable drawable) {
        mIconImage.setImageDrawable(drawable);
    }

    public void setIconColorFilter(int color) {
        mIconImage.setColorFilter(color);
    }

    public void setIconColorFilter(ColorFilter colorFilter) {
        mIconImage.setColorFilter(colorFilter);
    }

    public void setIconColorFilter(int color, PorterDuff.Mode mode) {
        mIconImage.setColorFilter(color, mode);
    }

    public void setProgressColor(int color) {
        Drawable drawable = mProgressBar.getProgressDrawable();
        if (drawable != null) {
            // LightingColorFilter multiplies each RGB channel by the first color's zero channels
            // and then adds the second color. Every pixel's RGB therefore becomes the given color,
            // and alpha is kept. For example, 0xffff0000 paints the progress drawable solid red.
            drawable.setColorFilter(new LightingColorFilter(
                    0xff000000, color));
        }
    }

    public void addButton(CharSequence text, int styleRes, View.OnClickListener listener) {
        // styleRes is used as the default style resource, with no style attribute. Buttons appear
        // in the order they are added.
        Button button = new Button(getContext(), null, 0, styleRes);
        button.setText(text);
        button.setOnClickListener(listener);
        mButtonContainer.addView(button);
    }

    void show(Bubble bubble) {
        // Progress mode always hides the icon and ignores showIcon.
        if (progressMode) {
            mIconImage.setVisibility(GONE);
            mProgressBar.setVisibility(VISIBLE);
        } else {
            mProgressBar.setVisibility(GONE);
            mIconImage.setVisibility(showIcon ? VISIBLE : GONE);
        }
        if (mIconImage.getVisibility() == VISIBLE) {
            if (iconPulse) {
                // The icon grows to 120% around its center and back, reversing forever until
                // clearIconAnimation stops it.
                ScaleAnimation scaleAnim = new ScaleAnimation(1, 1.2f, 1, 1.2f,
                        Animation.RELATIVE_TO_SELF, .5f,
                        Animation.RELATIVE_TO_SELF, .5f);
                scaleAnim.setRepeatMode(Animation.REVERSE);
                scaleAnim.setRepeatCount(Animation.INFINITE);
                scaleAnim.setDuration(sDuration);
                scaleAnim.setInterpolator(new AccelerateDecelerateInterpolator());
                mIconImage.startAnimation(scaleAnim);
            } else clearIconAnimation();
        }
        if (vibrate) performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
        startAnimation(mEnterAnimation);
        mEnterAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {
                if (!infiniteDuration)
                    postDelayed(bubble::dismiss, duration);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {}
        });
    }

    /**
     * Called after the view has already been removed, so onDismiss runs once the bubble is gone.
     */
    void hide() {
        clearIconAnimation();
        if (mCallback != null) mCallback.onDismiss();
    }

    void animate2Dismiss(Bubble bubble) {
        // Each call replaces the listener. When the exit ends, Bubble.dismiss(true) checks the
        // parent first, so an end that arrives after removal does nothing.
        mExitAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {
                bubble.dismiss(true);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {}
        });
        startAnimation(mExitAnimation);
    }

    private void clearIconAnimation() {
        // getAnimation is null when no pulse ever ran, so there is nothing to cancel.
        Animation anim = mIconImage.getAnimation();
        if (anim != null) {
            anim.cancel();
            mIconImage.clearAnimation();
        }
    }
}
