/*
 * Fades a second view in the opposite direction to this animation, so the two views cross-fade.
 */
package com.beldezo.control.view;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Transformation;

public class FingerAnimation extends AlphaAnimation {

    private final View mViewBottom;

    public FingerAnimation(View viewBottom, float fromAlpha, float toAlpha) {
        super(fromAlpha, toAlpha);
        mViewBottom = viewBottom;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        super.applyTransformation(interpolatedTime, t);
        float curAlpha = t.getAlpha();
        // Example: an animated alpha of 0.3 sets the bottom view to 0.7.
        mViewBottom.setAlpha(1 - curAlpha);
    }
}
