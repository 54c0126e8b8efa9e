/*
 * Re-runs the weather report check each time the user unlocks the device. A single static
 * receiver, registered by init for ACTION_USER_PRESENT, hands the check to NotificationDispatcher
 * through WebWorker.runOnWorkThread.
 */
package com.android.launcher3.weather.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.garralia.core.WebWorker;

public class UnlockActionMonitor {
    private static final BroadcastReceiver mScreenStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            WebWorker.runOnWorkThread(() -> {
                // The action is checked again even though the filter only lists
                // ACTION_USER_PRESENT.
                String action = intent.getAction();
                if (Intent.ACTION_USER_PRESENT.equals(action)) {
                    NotificationDispatcher.getDefault().checkConditionChanged(context);
                }
            });
        }
    };

    public static void init(Context context) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_USER_PRESENT);
        context.registerReceiver(mScreenStatusReceiver, intentFilter);
    }

}
