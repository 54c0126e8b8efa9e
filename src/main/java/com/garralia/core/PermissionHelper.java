/*
 * Asks the browser activity for runtime permissions: write external storage in
 * grantStoragePermission and fine location in grantPermissionsLoc, through the same steps. Each
 * returns early if the browser activity is not usable, if the device is below Android M, or if the
 * permission is already granted. When the system wants a rationale shown, a dialog explains the
 * need and the permission is requested on confirmation. When it does not, the caller's flag
 * chooses between requesting straight away and a dialog that sends the user to the app's system
 * settings page. Results reach the activity tagged with the request codes held here.
 */
package com.garralia.core;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;

import androidx.annotation.NonNull;

public final class PermissionHelper {

    /**
     * Request codes passed to requestPermissions so the activity's result can be matched to
     * storage (123) or location (1234); the two must stay distinct.
     */
    static final int REQUEST_CODE_ASK_PERMISSIONS_STORAGE = 123;
    static final int REQUEST_CODE_ASK_PERMISSIONS_LOCATION = 1234;

    /**
     * shouldShowSettings matters only when no rationale is due: true shows the settings dialog,
     * false requests the permission directly.
     */
    static void grantStoragePermission(boolean shouldShowSettings) {
        final Safari safari = Safari.getSafari();
        final Context context = safari.getAppContext();
        final SafariActivity browser = ActivityUtils.getBrowser();
        // Dialogs and requests need a live activity, so without one nothing is shown or requested.
        if (!ActivityUtils.isActivityValid(browser)) {
            return;
        }

        // Below M permissions are granted at install time, so nothing happens there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (browser.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                String applicationName = WebUtils.getApplicationName(context);
                // shouldShowRequestPermissionRationale is false both before the first request and
                // after the user chose not to be asked again. In the second case a request is
                // denied at once, and only the settings page can restore access.
                if (!browser.shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    if (shouldShowSettings) {
                        safari.getUIController().showAlertDialog(browser, context.getString(android.R.string.dialog_alert_title), context.getString(R.string.msg_permission_settings, applicationName), new Handler.Callback() {
                            @Override
                            public boolean handleMessage(@NonNull Message msg) {
                                if (msg.what == DialogInterface.BUTTON_POSITIVE) {
                                    Intent intent = new Intent();
                                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    // A package URI carrying this app's package name makes the
                                    // details-settings screen open on this app's own page.
                                    Uri uri = Uri.fromParts("package", context.getPackageName(), null);
                                    intent.setData(uri);
                                    browser.startActivity(intent);
                                }
                                return true;
                            }
                        });
                    } else {
                        browser.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE_ASK_PERMISSIONS_STORAGE);
                    }
                } else {
                    // Rationale case: the storage explanation is shown, and only the positive
                    // button leads to the permission request; any other answer leaves the
                    // permission ungranted.
                    safari.getUIController().showAlertDialog(browser, context.getString(android.R.string.dialog_alert_title), context.getString(R.string.msg_permission_sdCard, applicationName), new Handler.Callback() {
                        @Override
                        public boolean handleMessage(@NonNull Message msg) {
                            if (msg.what == DialogInterface.BUTTON_POSITIVE) {
                                browser.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE_ASK_PERMISSIONS_STORAGE);
                            }
                            return true;
                        }
                    });
                }
            }
        }
    }

    /**
     * Same flow as grantStoragePermission, but for ACCESS_FINE_LOCATION with request code 1234. It
     * is public, while the storage variant is package-private.
     */
    public static void grantPermissionsLoc(boolean shouldShowSettings) {
        final Safari safari = Safari.getSafari();
        final Context context = safari.getAppContext();
        final SafariActivity browser = ActivityUtils.getBrowser();
        if (!ActivityUtils.isActivityValid(browser)) {
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (browser.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

                String applicationName = WebUtils.getApplicationName(context);
                if (!browser.shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {
                    if (shouldShowSettings) {
                        safari.getUIController().showAlertDialog(browser, context.getString(android.R.string.dialog_alert_title), context.getString(R.string.msg_permission_settings, applicationName), new Handler.Callback() {
                            @Override
                            public boolean handleMessage(@NonNull Message msg) {
                                if (msg.what == DialogInterface.BUTTON_POSITIVE) {
                                    Intent intent = new Intent();
                                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    Uri uri = Uri.fromParts("package", context.getPackageName(), null);
                                    intent.setData(uri);
                                    browser.startActivity(intent);
                                }
                                return true;
                            }
                        });
                    } else {
                        browser.requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_CODE_ASK_PERMISSIONS_LOCATION);
                    }
                } else {
                    // Rationale case: only the explanation text differs from the storage flow,
                    // using the location message with the app name.
                    safari.getUIController().showAlertDialog(browser, context.getString(android.R.string.dialog_alert_title), context.getString(R.string.msg_permission_location, applicationName), new Handler.Callback() {
                        @Override
                        public boolean handleMessage(@NonNull Message msg) {
                            if (msg.what == DialogInterface.BUTTON_POSITIVE) {
                                browser.requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_CODE_ASK_PERMISSIONS_LOCATION);
                            }
                            return true;
                        }
                    });
                }
            }
        }
    }
}
