/*
 * Connects the system notification listener service to one static listener. While the service is
 * bound, the instance is kept in sConnectedInstance, and posts and removals are forwarded as they
 * arrive. The full list of active notifications is sent on connect, and also when a listener is
 * set while already connected. Connect and disconnect are also reported to ScreenControlManager.
 * Setting a listener replaces the previous one; removing it only clears the field, so later events
 * are dropped.
 */
package com.android.launcher3.notification;

import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import com.beldezo.control.ScreenControlManager;

import java.util.Arrays;
import java.util.List;

/**
 * The app's notification listener: it tells ScreenControlManager when it connects or goes, and
 * hands the notifications to the one listener set (the lock screen's list), starting with the
 * full list of those already posted.
 */
public class NotificationListener extends NotificationListenerService {

    public interface NotificationsChangedListener {
        void onNotificationPosted(StatusBarNotification sbn);

        void onNotificationRemoved(StatusBarNotification sbn);

        void onNotificationFullRefresh(List<StatusBarNotification> notifications);
    }

    /**
     * Non-null only between connect and disconnect; isConnected and the refresh in
     * setNotificationsChangedListener rely on it.
     */
    private static NotificationListener sConnectedInstance;
    private static NotificationsChangedListener sListener;

    public static boolean isConnected() {
        return sConnectedInstance != null;
    }

    public static void setNotificationsChangedListener(NotificationsChangedListener listener) {
        sListener = listener;
        if (sConnectedInstance != null && listener != null) {
            // Gives a listener set after connection the current list at once, instead of waiting
            // for the next post.
            sConnectedInstance.refreshAll();
        }
    }

    public static void removeNotificationsChangedListener() {
        sListener = null;
    }

    private void refreshAll() {
        StatusBarNotification[] active = null;
        try {
            active = getActiveNotifications();
        } catch (RuntimeException ignored) {
            // not bound any more
        }
        // A null array, left by the caught failure, skips the refresh rather than reporting an
        // empty list.
        if (sListener != null && active != null) {
            sListener.onNotificationFullRefresh(Arrays.asList(active));
        }
    }

    @Override
    public void onListenerConnected() {
        super.onListenerConnected();
        // Stored before refreshAll, so isConnected is already true for any code those calls reach.
        sConnectedInstance = this;
        ScreenControlManager.getDefault().performCallNotificationConnected();
        refreshAll();
    }

    @Override
    public void onListenerDisconnected() {
        super.onListenerDisconnected();
        sConnectedInstance = null;
        ScreenControlManager.getDefault().performCallNotificationDisConnected();
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        if (sListener != null) {
            sListener.onNotificationPosted(sbn);
        }
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        if (sListener != null) {
            sListener.onNotificationRemoved(sbn);
        }
    }
}
