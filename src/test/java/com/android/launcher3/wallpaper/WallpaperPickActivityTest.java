/*
 * Covers the wallpaper picker end to end. The activity is reached through the Home settings row,
 * and its two thumbnails load from a local WallpaperServer whose URL is put in the global config.
 * Tapping one thumbnail sets the system wallpaper and finishes the activity. After the server
 * stops, the same thumbnails are expected from cache. Papers are compared by the colour of their
 * top-left pixel, so the served papers must differ there.
 */
package com.android.launcher3.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.beldezo.control.ScreenLockSettingsTest;
import com.best.ilauncher.R;
import com.renrafen.lib.config.GlobalConfig;
import com.renrafen.lib.weatherdata.WeatherTestServer;
import com.zentelin.utils.server.WallpaperServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WallpaperPickActivityTest {
    private static final String HOST_SETTING = "global_config_host_api.example";

    /** Opens the wallpaper screen through the Home settings wallpaper row. */
    private static WallpaperPickActivity openFromSettings() {
        // Under Robolectric the row click only records a start intent; the activity is then built
        // from that intent so it receives the same extras.
        ScreenLockSettingsTest.clickHomeSettingsRow(R.string.wallpaper_button_text);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(WallpaperPickActivity.class, started).setup().get();
    }

    /** The colour of a paper's thumbnail, once it has loaded (the preview fits the view, so it is shown as decoded). */
    private static int thumbnail(WallpaperPickActivity activity, int id) {
        ImageView view = activity.findViewById(id);
        // Polls until the drawable is a BitmapDrawable, which means the image has arrived; casting
        // earlier would fail on a placeholder or null.
        WeatherTestServer.await(() -> view.getDrawable() instanceof BitmapDrawable);
        return ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(0, 0);
    }

    @Test
    public void showsTheServersPapersSetsTheTappedOneAndShowsTheCachedOnesWhenTheServerIsDown() throws Exception {
        WallpaperServer server = new WallpaperServer(0);
        int first;
        int second;
        try {
            GlobalConfig.getInstance().setGlobalConfig(HOST_SETTING, server.getBaseUrl());
            WallpaperPickActivity activity = openFromSettings();
            first = thumbnail(activity, R.id.wallpaper_first);
            second = thumbnail(activity, R.id.wallpaper_second);
            assertNotEquals(first, second);

            activity.findViewById(R.id.wallpaper_first).performClick();
            // Setting the wallpaper completes asynchronously, and the activity finishing marks
            // that it is done, so the wallpaper is read only after that.
            WeatherTestServer.await(activity::isFinishing);
            assertEquals(first, shadowOf(WallpaperManager.getInstance(activity))
                    .getBitmap(WallpaperManager.FLAG_SYSTEM).getPixel(0, 0));
        } finally {
            server.stop();
        }

        // Nothing listens on port 1: the fetch fails and the cached papers stay shown.
        GlobalConfig.getInstance().setGlobalConfig(HOST_SETTING, "http://127.0.0.1:1");
        WallpaperPickActivity activity = openFromSettings();
        assertEquals(first, thumbnail(activity, R.id.wallpaper_first));
        assertEquals(second, thumbnail(activity, R.id.wallpaper_second));
    }
}
