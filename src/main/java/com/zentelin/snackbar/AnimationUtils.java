/*
 * Holds one shared fast-out-slow-in interpolator that animation code in this package can reuse.
 */
package com.zentelin.snackbar;

import android.view.animation.Interpolator;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

public class AnimationUtils {

    static final Interpolator FAST_OUT_SLOW_IN_INTERPOLATOR =
            new FastOutSlowInInterpolator();

}
