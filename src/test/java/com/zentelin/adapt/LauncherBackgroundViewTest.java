/*
 * Checks the overlay HomeSettingsActivity shows when it opens. The R.id.recognize text reads the
 * settings string, and its parent view sits directly in the content frame. The icon clips to its
 * outline. After the main looper advances 1.5 s, the overlay has been detached.
 */
package com.zentelin.adapt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.TextView;

import com.best.ilauncher.R;
import com.zentelin.settings.HomeSettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class LauncherBackgroundViewTest {

    /** Opening a screen from the home screen shows its title and icon for a moment. */
    @Test
    public void settingsScreenShowsItsTitleOverlayThenRemovesIt() {
        HomeSettingsActivity activity = Robolectric.buildActivity(HomeSettingsActivity.class).setup().get();
        TextView title = activity.findViewById(R.id.recognize);
        assertEquals(activity.getString(R.string.settings), title.getText().toString());
        // The overlay is taken to be the title's parent, and it must be a direct child of
        // android.R.id.content.
        View overlay = (View) title.getParent();
        assertEquals(activity.findViewById(android.R.id.content), overlay.getParent());
        assertEquals(true, activity.findViewById(R.id.icon).getClipToOutline());

        // Advancing the looper clock by 1500 ms runs any removal scheduled within that time; a
        // longer delay would fail the next assertion.
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        assertNull(overlay.getParent());
    }
}
