/*
 * Checks when the brief report guide appears and what its buttons do. With local time set to 8:30,
 * the first screen-off broadcast starts nothing and the second starts BriefReportGuideDialog,
 * leaving the report day at 1. Both buttons of the dialog then open WeatherActivity, and the check
 * button also finishes the dialog. setUp clears the screen manager's registration flag and
 * attaches a listener, and tearDown restores the time zone that setLocalHour replaced.
 */
package com.renrafen.lib.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.android.launcher3.weather.ui.WeatherActivity;
import com.renrafen.lib.report.impl.R;
import com.renrafen.lib.screen.OnScreenStatusListener;
import com.renrafen.lib.screen.ScreenStatusManager;
import com.renrafen.lib.weatherdata.WeatherTestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class BriefReportGuideTest {
    /**
     * Captured when JUnit builds the test instance, before the test changes the default, so
     * tearDown can put back the zone the run started with.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The screen receiver belongs to the application of the test that loaded the manager first.
        ReflectionHelpers.setField(ScreenStatusManager.getInstance(), "mRegistered", false);
        // The callbacks are empty; the test needs only that a listener is attached after
        // mRegistered was cleared.
        ScreenStatusManager.getInstance().addScreenStatusListener(new OnScreenStatusListener() {
            @Override
            public void onScreenOn(Context context) {
            }

            @Override
            public void onScreenOff(Context context) {
            }
        });
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void secondScreenOffInTheMorningShowsTheGuideWhoseButtonsOpenTheWeather() {
        // LauncherApplication.initReport configured the reports and started both on the first install.
        WeatherTestServer.setLocalHour(8);

        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // Each broadcast is followed by an idle so its receivers run before checking for a started
        // activity.
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(app).getNextStartedActivity());
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        ShadowLooper.idleMainLooper();
        // getNextStartedActivity removes the entry it returns, so this reads the start caused by
        // the second screen-off only.
        Intent guide = shadowOf(app).getNextStartedActivity();
        assertEquals(BriefReportGuideDialog.class.getName(), guide.getComponent().getClassName());
        assertEquals(1, ReportUtil.getReportDay(0));

        // The dialog is built from the very intent that started it, so it sees the same extras.
        BriefReportGuideDialog dialog = Robolectric.buildActivity(BriefReportGuideDialog.class, guide).setup().get();
        dialog.findViewById(R.id.lib_report_img_guide_settings).performClick();
        assertEquals(WeatherActivity.class.getName(), shadowOf(dialog).getNextStartedActivity().getComponent().getClassName());
        // The earlier getNextStartedActivity call consumed the settings button's start, so this
        // assertion sees only the start made by the check button.
        dialog.findViewById(R.id.lib_report_guide_check_btn).performClick();
        assertEquals(WeatherActivity.class.getName(), shadowOf(dialog).getNextStartedActivity().getComponent().getClassName());
        assertTrue(dialog.isFinishing());
    }
}
