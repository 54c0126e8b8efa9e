package com.android.launcher3.weather.live;

import android.app.Notification;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * 解决8.0以上特有的禁止后台启动服务Service
 */
public final class ForegroundBooster {

    /** 与启动前台服务Service保持一致 */
    private static final Class<?> sForegroundServiceClass = WeatherService.class;
    /** 是否激活前台服务Service启动 */
    private static volatile int sActiveCount = 0;

    /**
     * 前台启动服务Service
     *
     * @param context 上下文
     * @param intent  意图
     * @return 是否启动成功
     */
    public static boolean startServiceCompat(Context context, Intent intent) {
        // On O and above, only WeatherService is started with startForegroundService, which
        // obliges it to call startForeground soon after; active() records that one promotion is
        // owed, before the start, as the service's callbacks may run before this call returns.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ComponentName componentName = intent.getComponent();
            /* 符合前台服务Service */
            if (componentName != null && sForegroundServiceClass.getName().equals(componentName.getClassName())) {
                // high version system should use "startForegroundService"
                active();
                context.startForegroundService(intent);
                return true;
            }
        }
        // Other services, and every service below O, use startService; false means the platform
        // refused the start, for example a background start on O and above.
        try {
            context.startService(intent);
            return true;
        } catch (Throwable t) {
            return false;
        }
    }

    /**
     * 尝试对前台服务Service进行提权操作
     *
     * @param fs       Service
     * @param notifyID 通知id
     */
    public static void levelUpForeground(ForegroundService fs, int notifyID) {
        // Promotes only while a foreground start is pending and consumes one count per call, so
        // repeated onCreate or onStartCommand calls do nothing extra.
        if (isActive()) {
            inactive();
            fs.getService().startForeground(notifyID, fs.makeNotification());
        }
    }

    /**
     * 激活
     */
    private static synchronized void active() {
        sActiveCount++;
    }

    /**
     * 取消激活
     */
    private static synchronized void inactive() {
        // The count never goes below zero.
        if (sActiveCount <= 0) {
            return;
        }
        sActiveCount--;
    }

    /**
     * 是否已激活
     *
     * @return 是否已激活
     */
    private static synchronized boolean isActive() {
        return sActiveCount > 0;
    }

    /**
     * 当前是否是前台服务接口
     */
    public interface ForegroundService {
        /**
         * @return 启动一个前台服务的通知
         */
        Notification makeNotification();

        /**
         * @return 获取服务
         */
        Service getService();
    }
}
