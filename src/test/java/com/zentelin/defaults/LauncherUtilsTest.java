/*
 * Checks that setDefaultLauncher, on a device whose only settings screen is the standard home
 * settings, starts that screen. The app already counts as the default launcher beforehand.
 * Afterwards the FakeLauncher component is disabled and a toast has been shown.
 */
package com.zentelin.defaults;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.provider.Settings;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LauncherUtilsTest {

    /**
     * The ROM-specific screens are tried in order; on a device with none of the vendor screens the
     * AOSP home settings open. The placeholder home activity is disabled again and the tip shows.
     */
    @Test
    public void setDefaultLauncherFallsThroughToTheFirstScreenThatExists() {
        Application app = RuntimeEnvironment.getApplication();
        // With checkActivities on, starting an intent that no registered activity can handle
        // throws instead of being recorded. The vendor screens therefore fail, and the code falls
        // through to the next one.
        shadowOf(app).checkActivities(true);
        ComponentName homeSettings = new ComponentName("com.android.settings",
                "com.android.settings.Settings$HomeSettingsActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(homeSettings);
        // The ACTION_HOME_SETTINGS filter makes the home settings intent resolve to the registered
        // component, so that start is recorded.
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(homeSettings,
                new IntentFilter(Settings.ACTION_HOME_SETTINGS));
        // Precondition: the method under test runs while the app already reports itself as the
        // default launcher.
        assertTrue(LauncherUtils.isDefaultLauncher(app));

        LauncherUtils.setDefaultLauncher(app);

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(homeSettings, started.getComponent());
        // The component must read as disabled after the call, whatever enabled state it held
        // during it.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, app.getPackageManager()
                .getComponentEnabledSetting(new ComponentName(app, FakeLauncher.class)));
        assertNotNull(ShadowToast.getLatestToast());
    }
}
