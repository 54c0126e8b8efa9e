/*
 * Adds the WRITE_SETTINGS gate to BaseReceiverMenu: meetConditions checks the permission, and
 * requireConditions requests it, collapses the control view, and hands the caller's code to
 * onGranted once granted; denial is ignored.
 */
package com.beldezo.control.menu;

import android.Manifest;
import android.content.Context;

import androidx.annotation.NonNull;

import arch.talent.permissions.PermissionCallbacks;
import arch.talent.permissions.PermissionsDog;

import com.beldezo.control.ScreenControlManager;

import java.util.List;

public abstract class SettingsReceiverMenu extends BaseReceiverMenu {

    public SettingsReceiverMenu(Context context) {
        super(context);
    }

    @Override
    public boolean meetConditions() {
        return PermissionsDog.hasPermission(mContext, 0, Manifest.permission.WRITE_SETTINGS);
    }

    @Override
    public void requireConditions(int code) {
        // Same flow as SettingsMenu, except that the rationale count passed here is 0 where
        // SettingsMenu and SettingsObserverMenu pass 1.
        PermissionsDog.getDefault().newChain(mContext)
                .requestPermissions(Manifest.permission.WRITE_SETTINGS)
                .maxRationCount(0)
                .maxRetryCount(1)
                .callback(new PermissionCallbacks() {
                    @Override
                    public void onPermissionGranted(int requestCode, @NonNull List<String> permissions, boolean selected) {
                        // code is captured by the callback so the subclass can finish the action
                        // it was asked for.
                        SettingsReceiverMenu.this.onGranted(code);
                    }

                    @Override
                    public void onPermissionDenied(int requestCode, @NonNull List<String> permanentPermissions, @NonNull List<String> selectablePermissions) {

                    }
                }).build().request();
        ScreenControlManager.getDefault().showCollapsed();
    }

    /**
     * Empty by default; a grant has no effect unless a subclass overrides this.
     */
    protected void onGranted(int code) {
    }
}
