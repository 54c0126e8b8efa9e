/*
 * Checks ExternalIntentHandler once initialized(launcher) has run. A launch intent for a delegated
 * browser component is claimed and redirected to an in-app browser activity, and a launch for any
 * other component is declined. A "settings" intent is claimed only when it carries an extra_action
 * extra.
 */
package com.zentelin.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;

import com.android.launcher3.Launcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExternalIntentHandlerTest {

    @Test
    public void delegatedAppsOpenTheLauncherScreenAndSettingsIntentsAreClaimed() {
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        ExternalIntentHandler.initialized(launcher);

        Intent browser = new Intent(Intent.ACTION_MAIN).setComponent(new ComponentName("com.android.chrome", "com.google.android.apps.chrome.Main"));
        // True means the handler took over the launch. The redirect shows up as the launcher's
        // next started activity.
        assertTrue(ExternalIntentHandler.handleIntent(launcher, null, browser, null));
        assertEquals("com.garralia.core.BrowserActivity",
                shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
        Intent other = new Intent(Intent.ACTION_MAIN).setComponent(new ComponentName("com.example.app", "com.example.app.Main"));
        assertFalse(ExternalIntentHandler.handleIntent(launcher, null, other, null));

        // extra_action that is not a String still counts as handled.
        assertTrue(ExternalIntentHandler.handleIntent(launcher, new Intent("settings").putExtra("extra_action", 1)));
        // With the extra absent, the two-argument overload returns false, so the int extra above
        // counts as handled only because it is present.
        assertFalse(ExternalIntentHandler.handleIntent(launcher, new Intent("settings")));
    }
}
