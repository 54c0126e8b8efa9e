/*
 * Checks the foreground weather service that the application starts at launch. The test takes the
 * start intent the application issued and runs the service through Robolectric. It then reads the
 * remote views of notification 1001 to see the city and temperature, including how the temperature
 * changes when the unit is switched.
 */
package com.android.launcher3.weather.live;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.launcher3.R;
import com.renrafen.lib.weatherdata.WeatherTestServer;
import com.renrafen.lib.weatherdata.core.module.weather.WeatherDataUnitManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class WeatherServiceTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        WeatherTestServer.start();
    }

    /**
     * Inflates the notification's RemoteViews into a throwaway parent and returns one TextView's
     * text, or null while notification 1001 does not exist yet, so callers can poll it.
     */
    private String shown(int id) {
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(1001);
        if (notification == null) {
            return null;
        }
        View view = notification.contentView.apply(app, new FrameLayout(app));
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void startedWithTheAppItShowsTheLocationCityWeather() {
        // LauncherApplication.onCreate started it through AppLiveManager and ForegroundBooster.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(WeatherService.class.getName(), started.getComponent().getClassName());
        ServiceController<WeatherService> controller = Robolectric.buildService(WeatherService.class, started);
        // startCommand(0, 1) passes no flags and start id 1, as for a first start.
        WeatherService service = controller.create().startCommand(0, 1).get();
        // Promoted to the foreground at once (startForegroundService requires it).
        assertEquals(1001, shadowOf(service).getLastForegroundNotificationId());

        WeatherTestServer.await(() -> "London".equals(shown(R.id.weatherNotifyCityName)));
        String celsius = shown(R.id.weatherNotifyTemp);
        // After the unit switch, the same notification must show the value converted as 32 + C ×
        // 1.8 and truncated by the int cast. For example, a reading of 21 gives 69.8, which is
        // shown as 69.
        WeatherDataUnitManager.getInstance().setTempUnit("\u2109");
        assertEquals(String.valueOf((int) (32 + Integer.parseInt(celsius) * 1.8)), shown(R.id.weatherNotifyTemp));
        controller.destroy();
    }
}
