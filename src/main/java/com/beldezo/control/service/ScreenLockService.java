/*
 * start and stop are the only entry points. On O and later, onCreate posts the foreground
 * notification, then registers one receiver for screen off and screen on that calls
 * ScreenControlManager's lockScreen and onScreenOn. onDestroy unregisters it, so the receiver
 * lives exactly as long as the service.
 */
package com.beldezo.control.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;

import com.best.ilauncher.R;
import com.beldezo.control.ScreenControlManager;

/**
 * Keeps the locker alive while it is switched on: screen-off shows the lock screen, screen-on
 * keeps the system keyguard away. These broadcasts can only be received by a registered receiver,
 * hence the (foreground, from O) service.
 */
public class ScreenLockService extends Service {

    private static final String CHANNEL_ID = "locker";
    /**
     * Must be nonzero, because startForeground rejects an id of 0.
     */
    private static final int NOTIFICATION_ID = 0x10c4;

    public static void start(Context context) {
        Intent intent = new Intent(context, ScreenLockService.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From O on, a background app may only start a service this way, and the service must
            // then call startForeground soon, which onCreate does.
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    public static void stop(Context context) {
        context.stopService(new Intent(context, ScreenLockService.class));
    }

    private final BroadcastReceiver mScreenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                ScreenControlManager.getDefault().lockScreen();
            } else if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
                ScreenControlManager.getDefault().onScreenOn();
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = getSystemService(NotificationManager.class);
            // Creating a channel with an id that already exists does not duplicate it, so this can
            // run on every create.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(R.string.locker_notification_channel), NotificationManager.IMPORTANCE_MIN));
            Notification notification = new Notification.Builder(this, CHANNEL_ID)
                    .setSmallIcon(R.drawable.control_tile_on)
                    .setContentTitle(getString(R.string.locker_notification_channel))
                    .build();
            startForeground(NOTIFICATION_ID, notification);
        }
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        // Registered in onCreate rather than in onStartCommand, so repeated start calls don't
        // register it again.
        registerReceiver(mScreenReceiver, filter);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after killing it, possibly with a
        // null intent, which this method ignores anyway.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(mScreenReceiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
