/*
 * Reads and writes the default adapter, which is null on a device without Bluetooth; in that case
 * every operation reports false.
 */
package com.beldezo.control.menu;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.IntentFilter;

import com.beldezo.control.view.ToggleImage;

/**
 * Bluetooth on/off through the default adapter; the tile follows the state broadcast. A device
 * without Bluetooth never turns on.
 */
public class BlueToothMenu extends ToggleReceiverMenu {

    private final BluetoothAdapter mAdapter;

    public BlueToothMenu(Context context, ToggleImage checkBox) {
        super(context, checkBox);
        // Fetched once; if it is null, isTurnOn, turnOn and turnOff all return false without
        // touching the adapter.
        mAdapter = BluetoothAdapter.getDefaultAdapter();
    }

    @Override
    public boolean isTurnOn() {
        // isEnabled is true only in the on state, so a broadcast sent while turning on or off
        // leaves the tile unchecked until the switch completes.
        return mAdapter != null && mAdapter.isEnabled();
    }

    @Override
    public boolean turnOn() {
        return mAdapter != null && mAdapter.enable();
    }

    @Override
    public boolean turnOff() {
        return mAdapter != null && mAdapter.disable();
    }

    @Override
    protected IntentFilter getIntentFilter() {
        return new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
    }

    @Override
    public String getName() {
        return "bluetooth";
    }
}
