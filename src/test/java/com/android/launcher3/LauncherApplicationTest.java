/*
 * Checks what LauncherApplication does at Robolectric start-up. It stores a first-open time in
 * default preferences under firstOpen and mirrors it as a string in GlobalConfig. It also tracks
 * the resumed activity in ActivityStack.
 */
package com.android.launcher3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;

import com.renrafen.lib.config.GlobalConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LauncherApplicationTest {

    @Test
    public void startUpPublishesFirstOpenTimeAndFollowsActivities() {
        LauncherApplication app = (LauncherApplication) RuntimeEnvironment.getApplication();
        // A default of -1 makes a missing value fail the check that follows.
        long stored = PreferenceManager.getDefaultSharedPreferences(app).getLong("firstOpen", -1);
        assertTrue(stored > 0);
        assertEquals(String.valueOf(stored),
                GlobalConfig.getInstance().getGlobalConfig("global_config_first_open_time"));
        // A later call returns the stored time rather than saving a new one.
        assertEquals(stored, LauncherApplication.getOrSaveFirstOpenTime(app));
        assertTrue(LauncherProvider.isUIThread());

        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        // The just-resumed Launcher must be both the current activity and in the foreground.
        assertSame(launcher, ActivityStack.getDefault().currentActivity());
        assertTrue(ActivityStack.getDefault().isForeground());
    }
}
