/*
 * Opens a vendor resolver activity for the home intent so the user can pick a default launcher,
 * returning true only when startActivity does not throw.
 */
package com.zentelin.defaults.impl;

import android.content.Context;
import android.content.Intent;

import com.zentelin.defaults.IDefaultSetting;

public class HuaweiDefaultSetting implements IDefaultSetting {
    private static final String PKG = "com.huawei.android.internal.app";
    private static final String CLS = "com.huawei.android.internal.app.HwResolverActivity";

    @Override
    public boolean setDefault(Context context) {
        try {
            // Any exception from startActivity, such as the class being absent on this device, is
            // swallowed and yields false.
            Intent intent = new Intent(Intent.ACTION_MAIN)
                    .setClassName(PKG, CLS)
                    .addCategory(Intent.CATEGORY_DEFAULT)
                    .addCategory(Intent.CATEGORY_HOME);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            //ignore
        }
        return false;
    }
}
