/*
 * On first run, the launcher starts SplashActivity, which shows a privacy page flagged in
 * AppPreferences. The test checks that Back does not close the page and that the start button
 * finishes the activity and clears the flag. It also checks that no further activity starts,
 * because the app is already the default home.
 */
package com.zentelin.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.android.launcher3.Launcher;
import com.best.ilauncher.R;
import com.zentelin.prefs.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void privacyPageStaysUntilItsStartButton() {
        // First run: the launcher opens the privacy page.
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        // Launching the launcher on first run queues the splash start, which is read back here.
        Intent splash = shadowOf(launcher).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        // The splash is built from the captured intent, so it sees the same extras the launcher
        // sent.
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class, splash).setup().get();
        assertTrue(AppPreferences.isShowPrivacyPage(activity));

        // Back is swallowed while the privacy page shows, so the activity does not start
        // finishing.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());

        activity.findViewById(R.id.splash_start_button).performClick();
        assertTrue(activity.isFinishing());
        assertFalse(AppPreferences.isShowPrivacyPage(activity));
        // Already the default home here, so no chooser was opened.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
