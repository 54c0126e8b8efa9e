/*
 * Listens for the close-system-dialogs broadcast and hides the tip when the broadcast's reason
 * extra names Home or recents. init must be called with a Context to register the single static
 * receiver.
 */
package com.zentelin.defaults;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.zentelin.defaults.toast.ResolverToast;

/**
 * Hides the "set as default" tip (ResolverToast) when the user presses Home or opens recents,
 * which close the system dialogs the tip was explaining.
 */
public class HomeActionMonitor {
    private static final String SYSTEM_DIALOG_REASON_KEY = "reason";
    private static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";
    private static final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";

    private static final BroadcastReceiver sHomeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
            // Any other reason, or a missing extra, leaves the tip showing; calling equals on the
            // constants keeps a null reason from throwing.
            if (SYSTEM_DIALOG_REASON_HOME_KEY.equals(reason) || SYSTEM_DIALOG_REASON_RECENT_APPS.equals(reason)) {
                ResolverToast.hideToast(context);
            }
        }
    };

    public static void init(Context context) {
        context.registerReceiver(sHomeReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }
}
