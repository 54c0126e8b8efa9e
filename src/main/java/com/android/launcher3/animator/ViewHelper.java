/*
 * Resets a view's alpha, scale, translation, rotation and pivot to their defaults, and clears the
 * interpolator and start delay on its property animator.
 */
package com.android.launcher3.animator;

import android.view.View;

import androidx.core.view.ViewCompat;

public final class ViewHelper {

    /**
     * 清空所有的动画
     *
     * @param view view
     */
    public static void clear(View view) {
        ViewCompat.setAlpha(view, 1);
        ViewCompat.setScaleY(view, 1);
        ViewCompat.setScaleX(view, 1);
        ViewCompat.setTranslationY(view, 0);
        ViewCompat.setTranslationX(view, 0);
        ViewCompat.setRotation(view, 0);
        ViewCompat.setRotationY(view, 0);
        ViewCompat.setRotationX(view, 0);
        // Integer division centres the pivot; a measured height of 101 gives a pivot of 50.
        ViewCompat.setPivotY(view, view.getMeasuredHeight() / 2);
        ViewCompat.setPivotX(view, view.getMeasuredWidth() / 2);
        ViewCompat.animate(view).setInterpolator(null).setStartDelay(0);
    }
}
