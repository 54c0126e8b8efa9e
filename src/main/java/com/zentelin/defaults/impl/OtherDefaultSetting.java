/*
 * Opens the stock Android settings screen for choosing the home app, trying two settings
 * activities in turn and returning true at the first one that starts; false means neither could be
 * launched.
 */
package com.zentelin.defaults.impl;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.zentelin.defaults.IDefaultSetting;

public class OtherDefaultSetting implements IDefaultSetting {

    @Override
    public boolean setDefault(Context context) {
        // AOSP homeSetting
        try {
            // First choice is the home settings screen; NEW_TASK lets this start from a
            // non-activity context.
            Intent intent = new Intent(Settings.ACTION_HOME_SETTINGS)
                    .setClassName("com.android.settings", "com.android.settings.Settings$HomeSettingsActivity")
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            //ignore
        }
        // AOSP preferredListSettings
        try {
            // Fallback when the first launch throws: the preferred-apps list screen, reached with
            // a MAIN plus HOME intent.
            Intent intent = new Intent(Intent.ACTION_MAIN)
                    .addCategory(Intent.CATEGORY_HOME)
                    .setClassName("com.android.settings", "com.android.settings.Settings$PreferredListSettingsActivity")
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            //ignore
        }
        return false;
    }
}
