/*
 * Implements a default-launcher strategy that opens one vendor settings screen by package and
 * class name, and reports whether the launch went through.
 */
package com.zentelin.defaults.impl;

import android.content.Context;
import android.content.Intent;

import com.zentelin.defaults.IDefaultSetting;

/**
 * Opens MIUI's default-apps screen through an explicit component. Where that component is absent
 * startActivity throws and this returns false, so the next strategy is tried.
 */
public class XiaomiDefaultSetting implements IDefaultSetting {
    private static final String PKG = "com.miui.securitycenter";
    private static final String CLS = "com.miui.appmanager.ApplicationsDefaultAppsActivity";

    @Override
    public boolean setDefault(Context context) {
        try {
            Intent intent = new Intent(Intent.ACTION_MAIN)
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
