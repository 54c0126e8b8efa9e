/*
 * Implements the last default-launcher strategy by firing the generic home intent; it returns true
 * when startActivity succeeds and false if it throws.
 */
package com.zentelin.defaults.impl;

import android.content.Context;
import android.content.Intent;

import com.zentelin.defaults.IDefaultSetting;

/**
 * Last fallback: starts the plain home intent so the system's home chooser appears.
 */
public class BaseDefaultSetting implements IDefaultSetting {

    @Override
    public boolean setDefault(Context context) {
        try {
            Intent intent = new Intent(Intent.ACTION_MAIN)
                    .addCategory(Intent.CATEGORY_HOME)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            // ignore
        }
        return false;
    }
}
