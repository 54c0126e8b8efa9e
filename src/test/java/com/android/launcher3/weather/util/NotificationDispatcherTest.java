/*
 * Checks that the weather reports are posted on unlock at the right local hours. setUp starts the
 * test weather server, fixes the local hour, launches the Launcher past its privacy page and
 * registers the unlock monitor. Each unlock is then simulated with a USER_PRESENT broadcast, and
 * the title of notification 1000 is read.
 */
package com.android.launcher3.weather.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.android.launcher3.Launcher;
import com.renrafen.lib.weatherdata.WeatherTestServer;
import com.renrafen.lib.weatherdata.core.module.cityWeather.CityWeatherManager;
import com.renrafen.lib.weatherdata.core.module.weather.WeatherData;
import com.zentelin.prefs.AppPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class NotificationDispatcherTest {
    /**
     * Captured when the test instance is created, before setUp runs, so tearDown can put back the
     * zone that was in effect.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private Application app;
    private ShadowNotificationManager notifications;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        WeatherTestServer.start();
        notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        WeatherTestServer.setLocalHour(13);
        // LauncherApplication made the channels and switched the report on (first install); the
        // privacy page was accepted earlier, so the Launcher starts without the splash screen.
        AppPreferences.setShowPrivacyPage(app, false);
        Robolectric.buildActivity(Launcher.class).setup();
        UnlockActionMonitor.init(app);
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
        // Both conditions are reset to false so that state from one test does not carry into the
        // next.
        NotificationDispatcher.getDefault().setSplashCondition(app, false);
        NotificationDispatcher.getDefault().setAvoidCondition(app, false);
    }

    private String unlockAt(int hour) {
        WeatherTestServer.setLocalHour(hour);
        ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        WeatherTestServer.await(() -> notifications.getNotification(1000) != null);
        return notifications.getNotification(1000).extras.getString(Notification.EXTRA_TITLE);
    }

    @Test
    public void morningAndEveningReportsComeOnUnlockTheDayAfterBothWereShown() {
        long yesterday = System.currentTimeMillis() - 86_400_000L;
        // Both reports are marked as shown, with their day marks one day (86,400,000 ms) in the
        // past, so the current day counts as new for both. commit writes synchronously, before the
        // unlock is sent.
        app.getSharedPreferences("brief_report", Context.MODE_PRIVATE).edit()
                .putBoolean("isMorningAlerted", true).putBoolean("isEveningReportAlerted", true)
                .putLong("todayMaxMills", yesterday).putLong("eveningTodayMaxMills", yesterday).commit();

        String morning = unlockAt(8);
        WeatherData data = CityWeatherManager.getInstance().getLocationCityWeatherSync().weatherData;
        // At 08:00 the morning report titles today's forecast, day 0.
        assertEquals("Today: " + data.dayForecast.get(0).dayTime.showTxtShort(app), morning);
        // The morning report does not use up the evening's new day.
        String evening = unlockAt(19);
        // At 19:00 the evening report titles day 1; it still appears after the morning one, so the
        // morning report left the evening's day mark alone.
        assertEquals("Tomorrow: " + data.dayForecast.get(1).dayTime.showTxtShort(app), evening);
    }
}
