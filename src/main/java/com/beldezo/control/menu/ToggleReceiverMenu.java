/*
 * Binds a ToggleImage to a system switch. The constructor makes this tile the image's toggle
 * listener, and both attach and every matching broadcast set the check from isTurnOn(). Subclasses
 * supply isTurnOn, turnOn, turnOff and the filter.
 */
package com.beldezo.control.menu;

import android.content.Context;
import android.content.Intent;

import com.beldezo.control.view.ToggleImage;

/**
 * A toggle tile over a system switch that announces its changes by broadcast: the tile shows the
 * real state when the panel opens and on each broadcast. No permission is asked first.
 */
abstract class ToggleReceiverMenu extends BaseReceiverMenu implements ToggleMenu {

    protected final ToggleImage mCheckBox;

    ToggleReceiverMenu(Context context, ToggleImage checkBox) {
        super(context);
        mCheckBox = checkBox;
        mCheckBox.setOnToggleListener(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        mCheckBox.setChecked(isTurnOn());
    }

    @Override
    protected void initialized() {
        mCheckBox.setChecked(isTurnOn());
    }

    @Override
    public boolean meetConditions() {
        return true;
    }

    @Override
    public void requireConditions(int code) {
    }
}
