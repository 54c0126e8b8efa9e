/*
 * Reads the airplane-mode setting for the tile's state. A toggle in either direction asks
 * ScreenControlManager for an unlock with this tile as callback, and onResult then opens the
 * system settings screen and collapses the panel.
 */
package com.beldezo.control.menu;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.Settings;

import com.beldezo.control.ActivityHelper;
import com.beldezo.control.ScreenControlManager;
import com.beldezo.control.view.ToggleImage;

/**
 * Airplane mode: apps can't switch it, so both toggle directions open the system airplane-mode
 * settings after an unlock; the tile follows the real state through the broadcast.
 */
public class FlightModeMenu extends ToggleReceiverMenu implements ScreenControlManager.Callback {

    public FlightModeMenu(Context context, ToggleImage checkBox) {
        super(context, checkBox);
    }

    @Override
    public boolean isTurnOn() {
        return Settings.Global.getInt(mContext.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
    }

    @Override
    public boolean turnOn() {
        ScreenControlManager.getDefault().goWantUnlock(this);
        // Returns false because nothing has switched yet; the tile learns the new state only from
        // the airplane-mode broadcast, once the user changes it in settings.
        return false;
    }

    @Override
    public boolean turnOff() {
        ScreenControlManager.getDefault().goWantUnlock(this);
        return false;
    }

    @Override
    public void onResult(int resultCode) {
        Intent intent = new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS);
        // NEW_TASK lets the start work from a non-activity context, CLEAR_TASK drops any earlier
        // settings task, and TASK_ON_HOME puts home behind it so that back returns there.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_TASK_ON_HOME);
        ActivityHelper.startActivitySafely(mContext, intent);
        ScreenControlManager.getDefault().showCollapsed();
    }

    @Override
    protected IntentFilter getIntentFilter() {
        return new IntentFilter(Intent.ACTION_AIRPLANE_MODE_CHANGED);
    }

    @Override
    public String getName() {
        return "flight_mode";
    }
}
