/*
 * Checks two screenshot paths. The first part points the global config's events host at a local
 * StatisticsServer, starts analytics, then adds a current-time image to Pictures/Screenshots
 * through FakeMediaStore and waits until a "screenshots_take" event reaches the server. The second
 * part resolves the screenshot action within the package to ScreenShotActivity, which asks for
 * media projection consent and finishes when that request is cancelled. The server is stopped in a
 * finally block, so it also stops when an assert fails.
 */
package selfie.camera.photo.snap.instagram.filter.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.os.Looper;

import com.android.launcher3.analytics.Analytics;
import com.renrafen.lib.config.GlobalConfig;
import com.renrafen.lib.statistical.server.StatisticsServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import selfie.camera.photo.snap.instagram.filter.camera.utils.screenshot.ScreenShotActivity;

@RunWith(RobolectricTestRunner.class)
public class ScreenShotTest {

    @Test
    public void screenshotIsReportedAndTheShotActionOpensScreenShotActivityThatARefusalCloses() throws Exception {
        Application app = CameraTest.startModule();
        StatisticsServer server = new StatisticsServer(0);
        try {
            // The config key is pointed at the local server before analytics start, so the events
            // they send reach takeEvent below.
            GlobalConfig.getInstance().init(app)
                    .setGlobalConfig("global_config_host_ecs.events.example", server.getBaseUrl());
            Analytics.initializeAnalytics(app);

            FakeMediaStore mediaStore = FakeMediaStore.install();
            File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            // Uses the current time, unlike the fixed times in the other tests, and the
            // Screenshots bucket and folder.
            mediaStore.addImage(new File(pictures, "Screenshots/Screenshot_20261215.jpg"), "Screenshots",
                    System.currentTimeMillis());
            // Runs the change notification that addImage posted, so observers of the images URI
            // react.
            shadowOf(Looper.getMainLooper()).idle();

            Map<String, String> event;
            // Skips any other events. Each wait lasts up to 10 seconds, and a null means no event
            // arrived in time, which fails the test.
            do {
                event = server.takeEvent(10, TimeUnit.SECONDS);
                assertNotNull("the screenshot was not reported", event);
            } while (!"screenshots_take".equals(event.get("event_name")));
        } finally {
            server.stop();
        }

        Intent shot = new Intent(ScreenShotActivity.ACTION_SCREENSHOT).setPackage("com.best.ilauncher");
        // setPackage limits resolution to that package, so this proves its manifest maps the
        // action to ScreenShotActivity.
        ResolveInfo target = app.getPackageManager().resolveActivity(shot, 0);
        assertEquals(ScreenShotActivity.class.getName(), target.activityInfo.name);
        ScreenShotActivity activity = Robolectric.buildActivity(ScreenShotActivity.class, shot).setup().get();
        // It first asks the user's consent to capture the screen.
        ShadowActivity.IntentForResult consent = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ScreenShotActivity.REQUEST_MEDIA_PROJECTION, consent.requestCode);
        // Refusing it closes the transparent screen.
        shadowOf(activity).receiveResult(consent.intent, Activity.RESULT_CANCELED, null);
        assertTrue(activity.isFinishing());
    }
}
