/*
 * Switches Wi-Fi through the system WifiManager. A missing manager makes every operation report
 * false, and each state broadcast refreshes the tile from isWifiEnabled.
 */
package com.beldezo.control.menu;

import android.content.Context;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;

import com.beldezo.control.view.ToggleImage;

/**
 * Wi-Fi on/off through WifiManager; the tile follows the state broadcast.
 */
public class WifiMenu extends ToggleReceiverMenu {

    private final WifiManager mWifiManager;

    public WifiMenu(Context context, ToggleImage checkBox) {
        super(context, checkBox);
        // Taken from the application context, so the manager does not hold on to the context
        // passed in.
        mWifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    @Override
    public boolean isTurnOn() {
        // isWifiEnabled is true only once Wi-Fi is fully on, so the tile stays unchecked during
        // enabling until the next broadcast.
        return mWifiManager != null && mWifiManager.isWifiEnabled();
    }

    @Override
    public boolean turnOn() {
        return mWifiManager != null && mWifiManager.setWifiEnabled(true);
    }

    @Override
    public boolean turnOff() {
        return mWifiManager != null && mWifiManager.setWifiEnabled(false);
    }

    @Override
    protected IntentFilter getIntentFilter() {
        return new IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION);
    }

    @Override
    public String getName() {
        return "wifi";
    }
}
