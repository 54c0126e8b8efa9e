/*
 * After an unlock, the tile opens the system's alarm list through ACTION_SHOW_ALARMS, in whichever
 * clock app handles it; getName labels the tap in analytics.
 */
package com.beldezo.control.menu;

import android.content.Context;
import android.content.Intent;
import android.provider.AlarmClock;
import android.view.View;

/**
 * Opens the clock app.
 */
public class ClockMenu extends LaunchAppMenu {

    public ClockMenu(Context context, View button) {
        super(context, button);
    }

    @Override
    protected Intent getIntent() {
        return new Intent(AlarmClock.ACTION_SHOW_ALARMS);
    }

    @Override
    protected String getName() {
        return "clock";
    }
}
