/*
 * Shows whether any location provider is on and, when tapped, sends the user to the system
 * location settings instead of switching location directly. A tap in either direction asks
 * ScreenControlManager for an unlock with this object as the callback; onResult then opens the
 * settings screen and collapses the control view. The toggle's checked state is never set by the
 * tap itself, only by the PROVIDERS_CHANGED broadcast caught in onReceive and by initialized.
 */
package com.beldezo.control.menu;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.Settings;

import com.beldezo.control.ActivityHelper;
import com.beldezo.control.ScreenControlManager;
import com.beldezo.control.view.ToggleImage;

public class GpsMenu extends BaseReceiverMenu implements ToggleMenu, ScreenControlManager.Callback {

    private final ToggleImage mCheckBox;
    private final LocationManager mManager;

    public GpsMenu(Context context, ToggleImage checkBox) {
        super(context);
        mCheckBox = checkBox;
        mManager = context.getSystemService(LocationManager.class);
        mCheckBox.setOnToggleListener(this);
    }

    @Override
    public boolean isTurnOn() {
        // Counts as on if either GPS or network location is enabled, so with GPS off and network
        // on the toggle still shows checked.
        boolean gpsStatus = mManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean networkStatus = mManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        return gpsStatus || networkStatus;
    }

    @Override
    public boolean turnOn() {
        goSystemGpsSettings();
        // Reports false because nothing has changed yet; the real state arrives later through
        // onReceive.
        return false;
    }

    @Override
    public boolean turnOff() {
        goSystemGpsSettings();
        return false;
    }

    @Override
    protected IntentFilter getIntentFilter() {
        return new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        if (LocationManager.PROVIDERS_CHANGED_ACTION.equals(action)) {
            // Re-reads both providers rather than trusting the intent, so the toggle follows
            // whatever the user changed on the settings screen.
            mCheckBox.setChecked(isTurnOn());
        }
    }

    // Asks for unlock first; the settings screen is opened in onResult
    private void goSystemGpsSettings() {
        final ScreenControlManager sc = ScreenControlManager.getDefault();
        sc.goWantUnlock(this);
    }

    private boolean toggleGPS() {
        Intent gpsIntent = new Intent();
        gpsIntent.setClassName("com.android.settings",
                "com.android.settings.widget.SettingsAppWidgetProvider");
        gpsIntent.addCategory(Intent.CATEGORY_ALTERNATIVE);
        gpsIntent.setData(Uri.parse("custom:3"));
        try {
            PendingIntent.getBroadcast(mContext, 0, gpsIntent, 0).send();
            return true;
        } catch (PendingIntent.CanceledException e) {
            return false;
        }
    }

    @Override
    protected void initialized() {
        mCheckBox.setChecked(isTurnOn());
    }

    @Override
    public void onResult(int requestCode) {
        // requestCode is not examined. NEW_TASK lets the start work from a non-activity context,
        // and CLEAR_TASK clears the task the settings screen lands in.
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_TASK_ON_HOME);
        ActivityHelper.startActivitySafely(mContext, intent);
        ScreenControlManager.getDefault().showCollapsed();
    }

    @Override
    public String getName() {
        return "positioning";
    }

    @Override
    public boolean meetConditions() {
        return true;
    }

    @Override
    public void requireConditions(int code) {
    }
}
