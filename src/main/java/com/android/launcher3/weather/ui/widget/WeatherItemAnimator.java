/*
 * A DefaultItemAnimator with change animations turned off, so updated rows are rebound in place
 * while adds, removes and moves still animate.
 */
package com.android.launcher3.weather.ui.widget;

import androidx.recyclerview.widget.DefaultItemAnimator;

/**
 * The city list's item animations: the default ones, without the flash of a changed row.
 */
public class WeatherItemAnimator extends DefaultItemAnimator {

    public WeatherItemAnimator() {
        setSupportsChangeAnimations(false);
    }
}
