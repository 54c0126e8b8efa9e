/*
 * Decides whether to post a morning or evening weather report notification for the location city,
 * and posts each report at most once per day. checkConditionChanged runs every required condition,
 * then fetches the location city's weather through an asynchronous callback. It runs the
 * conditions again, then shows today's forecast in the morning window or tomorrow's in the evening
 * window. timeCondition both checks the hour and records which window matched, and the callback
 * reads that back. The per-day state, an end-of-day timestamp and an alerted flag for each report,
 * lives in the "brief_report" SharedPreferences file.
 */
package com.android.launcher3.weather.util;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.renrafen.lib.report.ReportManger;
import com.renrafen.lib.statistical.StatisticalManager;
import com.renrafen.lib.weatherdata.core.module.cityWeather.CityWeather;
import com.renrafen.lib.weatherdata.core.module.cityWeather.CityWeatherManager;
import com.renrafen.lib.weatherdata.core.module.weather.WeatherData;
import com.renrafen.lib.weatherdata.interf.IDataResult;
import com.android.launcher3.R;
import com.android.launcher3.weather.ui.WeatherActivity;
import com.zentelin.prefs.AppPreferences;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public final class NotificationDispatcher {

    /**
     * Request code of the PendingIntent that opens WeatherActivity. With FLAG_UPDATE_CURRENT, a
     * repeated request updates the same PendingIntent.
     */
    private static final int REQUEST_CODE = 3111;

    private static final int TYPE_MORNING = 0; //7:00-9:59
    private static final int TYPE_EVENING = 1; //18:00-20:59

    /**
     * SharedPreferences file holding both reports' end-of-day timestamps and alerted flags.
     */
    private static final String SP_BRIEF_REPORT = "brief_report";

    private static final NotificationDispatcher sImpl = new NotificationDispatcher();

    /**
     * Checked in insertion order by matchesConditions, which stops at the first false entry.
     */
    private final List<Condition> requiredConditions = new ArrayList<>();

    /**
     * Starts false, so no report can be posted until setSplashCondition(context, true) is called.
     */
    private final SwitchCondition splashExceptCondition = new SwitchCondition();

    /**
     * Starts false, and it only matters while AppPreferences reports that the privacy page is
     * shown.
     */
    private final SwitchCondition avoidCondition = new SwitchCondition();

    /**
     * Matching has side effects: it records TYPE_MORNING or TYPE_EVENING for getResult, and the
     * alerted checks it calls may reset a day's flag. The morning window is tested first, and the
     * two windows never overlap.
     */
    private final ResultCondition timeCondition = new ResultCondition() {

        @Override
        public boolean matches(Context context) {
            if (isShowMorningReport(context)) {
                setValue(TYPE_MORNING);
                return true;
            }
            if (isShowEveningReport(context)) {
                setValue(TYPE_EVENING);
                return true;
            }
            return false;
        }
    };

    public static NotificationDispatcher getDefault() {
        return sImpl;
    }

    /**
     * Only a true flag triggers an immediate check; false just blocks later checks.
     */
    public void setAvoidCondition(Context context, boolean flag) {
        avoidCondition.setSwitchValue(flag);
        if (flag) {
            checkConditionChanged(context);
        }
    }

    public void setSplashCondition(Context context, boolean flag) {
        splashExceptCondition.setSwitchValue(flag);
        if (flag) {
            checkConditionChanged(context);
        }
    }

    /**
     * Conditions are checked before the fetch so no weather request is made when a report could
     * not be shown. They are checked again in the callback because the hour, screen or settings
     * may have changed while the data loaded.
     */
    public void checkConditionChanged(final Context context) {
        if (!matchesConditions(context)) {
            return;
        }
        CityWeatherManager.getInstance().getLocationCityWeather(new IDataResult<CityWeather>() {
            @Override
            public void onResult(final Context context, int i, final CityWeather cityWeather, Bundle bundle) {
                // Missing or unusable data returns without saving an alerted flag, so a later
                // trigger in the same window can try again.
                if (cityWeather == null) {
                    return;
                }
                if (!cityWeather.weatherData.canUse) {
                    return;
                }
                if (matchesConditions(context)) {
                    // Holds the window recorded by timeCondition during the matchesConditions call
                    // just above.
                    int result = timeCondition.getResult();
                    if (result == TYPE_MORNING) {
                        showMorningReport(context, cityWeather);
                    } else if (result == TYPE_EVENING) {
                        showEveningReport(context, cityWeather);
                    }
                }
            }
        });
    }

    private boolean matchesConditions(Context context) {
        for (Condition condition : requiredConditions) {
            if (!condition.matches(context)) {
                return false;
            }
        }
        return true;
    }

    /**
     * True at most once per local day for each report (key). The first call after the stored
     * end-of-day time saves a new one. The stored default of 0 makes the very first call a new day.
     */
    private boolean isNewDay(Context context, String key) {
        if (System.currentTimeMillis() > getTodayMaxMills(context, key)) {
            Calendar calendar = Calendar.getInstance();
            // Stores 23:59:59 of today. For example, a first call at 07:10 stores tonight's
            // 23:59:59 and returns true, and a call at 08:30 returns false. A call at 07:05 the
            // next day is past that time and returns true again.
            calendar.set(calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH),calendar.get(Calendar.DATE),23,59,59);
            saveTodayMaxMills(context, key, calendar.getTimeInMillis());
            return true;
        } else {
            return false;
        }
    }

    private boolean isMorningAlerted(Context context) {
        // Morning and evening use separate timestamp keys, so each report starts its own day on
        // its first check.
        if (isNewDay(context, "todayMaxMills")) {
            saveIsMorningAlerted(context, false);
            return false;
        }
        return context.getSharedPreferences(SP_BRIEF_REPORT, Context.MODE_PRIVATE).getBoolean("isMorningAlerted", false);
    }

    private boolean isShowMorningReport(Context context) {
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // Hours 7 to 9 inclusive cover 7:00 to 9:59 local time.
        boolean inAlertTime = hour >= 7 && hour <= 9;
        return inAlertTime && !isMorningAlerted(context);
    }

    private boolean isShowEveningReport(Context context) {
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        boolean inAlertTime = hour >= 18 && hour <= 20;
        return inAlertTime && !isEveningReportAlerted(context);
    }

    private void saveTodayMaxMills(Context context, String key, long todayMaxMills) {
        context.getSharedPreferences(SP_BRIEF_REPORT, Context.MODE_PRIVATE)
                .edit()
                .putLong(key, todayMaxMills)
                .apply();
    }

    private long getTodayMaxMills(Context context, String key) {
        return context.getSharedPreferences(SP_BRIEF_REPORT, Context.MODE_PRIVATE)
                .getLong(key, 0);
    }

    private void saveIsMorningAlerted(Context context, boolean isMorningAlerted) {
        context.getSharedPreferences(SP_BRIEF_REPORT, Context.MODE_PRIVATE)
                .edit()
                .putBoolean("isMorningAlerted", isMorningAlerted)
                .apply();
    }

    private void saveIsEveningReportAlerted(Context context, boolean isEveningReportAlerted) {
        context.getSharedPreferences(SP_BRIEF_REPORT, Context.MODE_PRIVATE)
                .edit()
                .putBoolean("isEveningReportAlerted", isEveningReportAlerted)
                .apply();
    }

    private boolean isEveningReportAlerted(Context context) {
        if (isNewDay(context, "eveningTodayMaxMills")) {
            saveIsEveningReportAlerted(context, false);
            return false;
        }
        return context.getSharedPreferences(SP_BRIEF_REPORT, Context.MODE_PRIVATE).getBoolean("isEveningReportAlerted", false);
    }

    private void showMorningReport(Context context, CityWeather cityWeather) {
        // The flag is saved before the try, so a failure while building the notification still
        // counts the morning report as shown for today.
        saveIsMorningAlerted(context, true);
        try {
            // Index 0 of the forecast list is used as today.
            WeatherData.Day todayForecast = cityWeather.weatherData.dayForecast.get(0);
            String title = context.getString(R.string.report_title_today, todayForecast.dayTime.showTxtShort(context));
            String desc = context.getString(R.string.report_desc,
                    todayForecast.dayTime.showHighTemperature(context),
                    todayForecast.dayTime.showLowTemperature(context));
            showNotification(context, title, desc);
            StatisticalManager.getInstance().sendAllEvent(context, "report_morning_show");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showEveningReport(Context context, CityWeather cityWeather) {
        saveIsEveningReportAlerted(context, true);
        try {
            // Index 1 is used as tomorrow. A list with fewer than two days throws and is caught
            // below, with the evening flag already set.
            WeatherData.Day tomorrowForecast = cityWeather.weatherData.dayForecast.get(1);
            String title = context.getString(R.string.report_title_tomorrow, tomorrowForecast.dayTime.showTxtShort(context));
            String desc = context.getString(R.string.report_desc,
                    tomorrowForecast.dayTime.showHighTemperature(context),
                    tomorrowForecast.dayTime.showLowTemperature(context));
            showNotification(context, title, desc);
            StatisticalManager.getInstance().sendAllEvent(context, "report_night_show");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void showNotification(Context context, String title, String desc) {
        Notification notification = new NotificationCompat.Builder(context, NotificationConstants.NOTIFICATION_CHANNEL_ID_REPORT)
                .setSmallIcon(R.drawable.ic_notify_icon)
                .setContentTitle(title)
                .setContentText(desc)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, REQUEST_CODE, WeatherActivity.newIntent(context), PendingIntent.FLAG_UPDATE_CURRENT))
                .build();
        // Both reports share one notification ID, so an evening report replaces a morning one that
        // is still shown.
        NotificationManagerCompat.from(context).notify(NotificationConstants.NOTIFICATION_ID_REPORT, notification);
    }

    /**
     * Because matchesConditions stops at the first false entry, the order below matters.
     * timeCondition runs, and may reset a daily flag, only after the setting and screen checks
     * pass.
     */
    private NotificationDispatcher() {
        //只在设置允许的情况下才弹通知栏
        requiredConditions.add(context -> ReportManger.getInstance().isNotificationReportOpen(context));
        //屏幕是开启的才显示
        requiredConditions.add(ScreenUtils::isScreenOn);
        //屏幕未锁屏的时候才显示
        requiredConditions.add(context -> !ScreenUtils.isScreenLock(context));
        //早上7点至9点、晚上18点至20点显示
        requiredConditions.add(timeCondition);

        //是不是wallpaper和闪屏两个界面
        requiredConditions.add(splashExceptCondition);

        //隐私页未显示，或已允许通知
        requiredConditions.add(context -> !AppPreferences.isShowPrivacyPage(context)
                || avoidCondition.matches(context));
    }


    interface Condition {
        boolean matches(Context context);
    }

    /**
     * A condition whose answer is set from outside rather than computed; it is false until set.
     */
    private static class SwitchCondition implements Condition {

        private boolean value;

        void setSwitchValue(boolean flag) {
            value = flag;
        }

        @Override
        public boolean matches(Context context) {
            return value;
        }
    }

    /**
     * For conditions that also yield a number. getResult is read only after matches returned true,
     * and before any setValue it returns 0, the same as TYPE_MORNING.
     */
    private abstract static class ResultCondition implements Condition {

        private int value;

        public void setValue(int value) {
            this.value = value;
        }

        public int getResult() {
            return value;
        }
    }


}
