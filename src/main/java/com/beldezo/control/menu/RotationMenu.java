/*
 * Shows and sets the rotation lock through the ACCELEROMETER_ROTATION system setting, where 1
 * means auto-rotation is on. The toggle is checked while auto-rotation is off, and the settings
 * observer updates it on every change of that setting. Without WRITE_SETTINGS a toggle asks for
 * the permission, and the grant replays the action from its code.
 */
package com.beldezo.control.menu;

import android.content.Context;
import android.net.Uri;
import android.provider.Settings;

import com.beldezo.control.view.ToggleImage;

public class RotationMenu extends SettingsObserverMenu implements ToggleMenu {
    private final ToggleImage mCheckBox;

    public RotationMenu(Context context, ToggleImage checkBox) {
        super(context);
        mCheckBox = checkBox;
        mCheckBox.setOnToggleListener(this);
    }

    // "On" means the rotation lock is active, i.e. auto-rotation is disabled
    @Override
    public boolean isTurnOn() {
        boolean isLocked = false;
        try {
            // A missing setting is treated as unlocked.
            isLocked = Settings.System.getInt(mResolver, Settings.System.ACCELEROMETER_ROTATION) != 1;
        } catch (Settings.SettingNotFoundException e) {
        }

        return isLocked;
    }

    @Override
    public boolean turnOn() {
        if (!meetConditions()) {
            requireConditions(1);
            return false;
        }
        return setRotationEnable(true);
    }

    @Override
    public boolean turnOff() {
        if (!meetConditions()) {
            requireConditions(0);
            return false;
        }
        return setRotationEnable(false);
    }

    @Override
    protected void onGranted(int code) {
        // Code 1 comes from turnOn and re-applies the lock; 0 comes from turnOff and releases it.
        setRotationEnable(code == 1);
    }

    private boolean setRotationEnable(boolean enable) {
        // enable refers to the lock: true writes 0, turning auto-rotation off, and false writes 1.
        return Settings.System.putInt(mResolver, Settings.System.ACCELEROMETER_ROTATION, !enable ? 1 : 0);
    }

    @Override
    protected void onContentChanged() {
        mCheckBox.setChecked(isTurnOn());
    }

    @Override
    protected Uri getUri() {
        return Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION);
    }

    @Override
    protected void initialized() {
        mCheckBox.setChecked(isTurnOn());
    }

    @Override
    public String getName() {
        return "spin_lock";
    }
}
