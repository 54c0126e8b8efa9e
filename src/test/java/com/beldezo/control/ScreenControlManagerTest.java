package com.beldezo.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.provider.Settings;

import com.android.launcher3.Launcher;
import com.beldezo.control.service.ScreenLockService;
import com.beldezo.control.view.CenterCollapsedView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationListenerService;
import org.robolectric.shadows.ShadowSettings;

/**
 * The start check run by the launcher: after a restart the panel's handle and the locker come
 * back, and a PIN length whose PIN is broken is dropped with that PIN only. The locker's
 * notification listener, allowed but not connected, is asked to bind again.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenControlManagerTest {

    @Rule
    public final ExternalResource mFresh = ControlTests.fresh();

    @Test
    public void launcherStartRestoresPanelAndLockerAndDropsBrokenPin() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowSettings.setCanDrawOverlays(true);
        app.getSharedPreferences("s_screen_lock_center_config", Context.MODE_PRIVATE).edit()
                .putBoolean("control_center_switch", true)
                .putBoolean("locker_switch", true)
                .putInt("pass_words_nums", 6)
                .putString("pass_words_6", "12")
                .putString("pass_words_4", "1234")
                .commit();
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                app.getPackageName() + "/com.android.launcher3.notification.NotificationListener");

        shadowOf(app).clearStartedServices(); // the application's start-up starts the weather service
        Robolectric.buildActivity(Launcher.class).setup();

        assertNotNull(ControlTests.window(CenterCollapsedView.class));
        assertEquals(ScreenLockService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        ScreenControlManager manager = ScreenControlManager.getDefault();
        assertEquals(0, manager.getPassWordsNumber());
        assertNull(manager.getScreenLockPassword6());
        assertEquals("1234", manager.getScreenLockPassword4());
        assertEquals(1, ShadowNotificationListenerService.getRebindRequestCount());
    }
}
