/*
 * Mirrors and sets Do Not Disturb. The state is read from the global zen_mode setting, which the
 * observer watches to refresh the toggle; turning on sets the priority interruption filter and
 * turning off sets the all filter. Writing needs both notification policy access and
 * WRITE_SETTINGS: requireConditions first requests policy access and, once it is granted,
 * continues into the superclass WRITE_SETTINGS request with the same code.
 */
package com.beldezo.control.menu;

import android.Manifest;
import android.app.NotificationManager;
import android.content.Context;
import android.net.Uri;
import android.provider.Settings;

import androidx.annotation.NonNull;

import arch.talent.permissions.PermissionCallbacks;
import arch.talent.permissions.PermissionsDog;

import com.beldezo.control.ScreenControlManager;
import com.beldezo.control.view.ToggleImage;

import java.util.List;

public class NoDisturbMenu extends SettingsObserverMenu implements ToggleMenu {
    private static final String ZEN_MODE = "zen_mode";
    private static final int ZEN_MODE_OFF = 0;
    private final NotificationManager notificationManager;
    private final ToggleImage mCheckBox;
    /**
     * Guards initialized so its re-apply runs at most once per instance.
     */
    private boolean mInitialized = false;

    public NoDisturbMenu(Context context, ToggleImage checkBox) {
        super(context);
        mCheckBox = checkBox;
        this.notificationManager = context.getSystemService(NotificationManager.class);
        mCheckBox.setOnToggleListener(this);
    }

    @Override
    public boolean isTurnOn() {
        boolean isOn = false;
        try {
            // Any nonzero zen mode counts as on; an unreadable or missing setting counts as off.
            isOn = Settings.Global.getInt(mResolver, ZEN_MODE) != ZEN_MODE_OFF;
        } catch (Throwable ignored) {
        }
        return isOn;
    }

    @Override
    public boolean turnOn() {
        if (!meetConditions()) {
            requireConditions(1);
            return false;
        }
        boolean result = true;
        try {
            // Any Throwable, such as the SecurityException thrown when policy access is missing,
            // becomes a false result.
            notificationManager.setInterruptionFilter(NotificationManager.INTERRUPTION_FILTER_PRIORITY);
        } catch (Throwable ignored) {
            result = false;
        }
        return result;
    }

    @Override
    public boolean turnOff() {
        if (!meetConditions()) {
            requireConditions(0);
            return false;
        }
        try {
            notificationManager.setInterruptionFilter(NotificationManager.INTERRUPTION_FILTER_ALL);
        } catch (Throwable ignored) {
            return false;
        }
        return true;
    }

    @Override
    protected Uri getUri() {
        return Settings.Global.getUriFor(ZEN_MODE);
    }

    @Override
    protected void onContentChanged() {
        mCheckBox.setChecked(isTurnOn());
    }

    @Override
    public boolean meetConditions() {
        // Both grants are needed: policy access is checked here, WRITE_SETTINGS in the superclass.
        if (!notificationManager.isNotificationPolicyAccessGranted()) {
            return false;
        }
        return super.meetConditions();
    }

    @Override
    public void requireConditions(int code) {
        if (!notificationManager.isNotificationPolicyAccessGranted()) {
            // Requests policy access alone; the code (1 from turnOn, 0 from turnOff) travels
            // through the callback into the superclass request, whose grant goes to onGranted,
            // which this class leaves as the empty default.
            PermissionsDog.getDefault().newChain(mContext)
                    .maxRationCount(1).maxRetryCount(1)
                    .requestPermissions(Manifest.permission.ACCESS_NOTIFICATION_POLICY)
                    .callback(new PermissionCallbacks() {
                        @Override
                        public void onPermissionGranted(int requestCode, @NonNull List<String> permissions, boolean selected) {
                            NoDisturbMenu.super.requireConditions(code);
                        }

                        @Override
                        public void onPermissionDenied(int requestCode, @NonNull List<String> permanentPermissions, @NonNull List<String> selectablePermissions) {

                        }
                    }).build().request();
            // Collapses the control view right after starting the request and skips the superclass
            // request for now.
            ScreenControlManager.getDefault().showCollapsed();
            return;
        }
        super.requireConditions(code);
    }

    @Override
    protected void initialized() {
        if (mInitialized) {
            return;
        }
        mInitialized = true;

        // The state is read before the condition check; when both permissions are held the
        // matching filter is written again, so any nonzero zen mode is rewritten as the priority
        // filter.
        boolean turnOn = isTurnOn();
        if (!meetConditions()) {
            return;
        }

        if (turnOn) {
            turnOn();
        } else {
            turnOff();
        }
    }

    @Override
    public String getName() {
        return "do_not_disturb";
    }
}
