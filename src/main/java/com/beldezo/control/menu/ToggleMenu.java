/*
 * Turns ToggleImage toggle events into turnOn or turnOff calls, first logging an analytics event
 * named by getName.
 */
package com.beldezo.control.menu;

import com.android.launcher3.analytics.Analytics;
import com.beldezo.control.view.ToggleImage;

public interface ToggleMenu extends Menu, ToggleImage.OnToggleListener {
    boolean isTurnOn();

    boolean turnOff();

    boolean turnOn();

    String getName();

    @Override
    default boolean toggle(ToggleImage view, boolean isChecked) {
        Analytics.on("control_center_click").of("to", getName()).asCommon();

        // The handler's boolean result is returned to the ToggleImage.
        if (isChecked) {
            return turnOn();
        } else {
            return turnOff();
        }
    }
}
