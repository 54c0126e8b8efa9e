/*
 * Launches a vendor default-app settings activity through a custom action and an explicit class,
 * returning true if startActivity succeeds and false on any exception.
 */
package com.zentelin.defaults.impl;

import android.content.Context;
import android.content.Intent;

import com.zentelin.defaults.IDefaultSetting;

public class VivoDefaultSetting implements IDefaultSetting {
    private static final String PKG = "com.vivo.permissionmanager";
    private static final String CLS = "com.vivo.permissionmanager.activity.DefaultAppSettingActivity";
    private static final String ACTION = "com.iqoo.secure.DEFAULTAPPSETTING";

    @Override
    public boolean setDefault(Context context) {
        try {
            // With the explicit class set, only that component can receive the intent; NEW_TASK
            // allows starting it from a non-activity context.
            Intent intent = new Intent(ACTION)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .setClassName(PKG, CLS);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            // ignore
        }
        return false;
    }
}
