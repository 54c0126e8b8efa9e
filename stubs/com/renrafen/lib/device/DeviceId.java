// Stand-in for the maker's device library (com.renrafen.lib.device): the device's ANDROID_ID,
// or "" when the system has none.
package com.renrafen.lib.device;

import android.content.Context;
import android.provider.Settings;

public class DeviceId {
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
