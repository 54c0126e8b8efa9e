/*
 * Runs PermissionsDog's overlay-permission flow under Robolectric, from a request made on the
 * application context to the single result it reports through the shared callbacks. Each callback
 * appends to outcome, so a test checks the whole string once: an empty string means nothing was
 * reported, and two reports fail the equality. startHost takes the host launch the request made
 * and drives it, and settingsPage then takes the overlay settings screen that host opened for
 * result, so tests call them in that order before feeding a result back. ShadowSettings' overlay
 * flag is what the permission check reads, so each test sets it before requesting.
 */
package arch.talent.permissions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.res.Configuration;
import android.provider.Settings;

import androidx.annotation.NonNull;

import com.best.ilauncher.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;

import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PermissionsDogTest {

    /**
     * Drawing over other apps is granted from a system settings screen, not the runtime permission
     * dialog, which is why these tests drive a settings page instead of a permission prompt.
     */
    private static final String OVERLAY = Manifest.permission.SYSTEM_ALERT_WINDOW;

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * One report gives, for example, "granted [android.permission.SYSTEM_ALERT_WINDOW] true",
     * which the tests build the same way from Collections.singletonList.
     */
    private final StringBuilder outcome = new StringBuilder();

    private final PermissionCallbacks callbacks = new PermissionCallbacks() {
        @Override
        public void onPermissionGranted(int requestCode, @NonNull List<String> granted, boolean allGranted) {
            outcome.append("granted ").append(granted).append(' ').append(allGranted);
        }

        @Override
        public void onPermissionDenied(int requestCode, @NonNull List<String> denied, @NonNull List<String> permanentlyDenied) {
            // An empty second list prints as "[]", which is what the tests expect for an ordinary
            // refusal.
            outcome.append("denied ").append(denied).append(' ').append(permanentlyDenied);
        }
    };

    /** The request starts from the application context and runs in the library's host activity. */
    private ActivityController<PermissionsActivity> startHost() {
        // Robolectric hands out each recorded launch once, so this must run exactly once per
        // request and before anything else reads the application's launch queue.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(PermissionsActivity.class.getName(), intent.getComponent().getClassName());
        // Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK, so this
        // checks that a request from the application context can really start the host.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // setup() takes the host through create, start and resume, so whatever it does on start, a
        // rationale dialog or the settings page, has already happened when this returns.
        return Robolectric.buildActivity(PermissionsActivity.class, intent).setup();
    }

    private static Intent settingsPage(Activity host) {
        // The recorded intent is kept because receiveResult delivers a result only for an intent
        // that was started for result.
        Intent page = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, page.getAction());
        assertEquals("package:" + host.getPackageName(), page.getDataString());
        return page;
    }

    @Test
    public void grantsAtOnceWhenTheOverlayPermissionIsHeld() {
        ShadowSettings.setCanDrawOverlays(true);
        assertTrue(PermissionsDog.hasPermission(app, 0, OVERLAY));
        PermissionsDog.getDefault().newChain(app).requestPermissions(OVERLAY).callback(callbacks).build().request();
        assertEquals("granted " + Collections.singletonList(OVERLAY) + " true", outcome.toString());
        // A null launch proves the grant was reported synchronously, without starting the host at
        // all.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void rationaleLeadsToTheSettingsPageAndARefusalIsReported() {
        ShadowSettings.setCanDrawOverlays(false);
        // As ScreenControlManager.requestRequirePermissions builds it.
        PermissionsDog.getDefault().newChain(app).requestPermissions(OVERLAY)
                .maxRationCount(1).maxRetryCount(0).addFlags(64)
                .rationaleBundle("Overlay", "Grant", "Cancel", "Needed to draw the control center", 0)
                .callback(callbacks).build().request();
        Activity host = startHost().get();

        // The positive button of the rationale dialog makes the host open the settings page, which
        // settingsPage reads next.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
        Intent page = settingsPage(host);
        // The flag is still false and no retries are allowed, so the test expects an immediate
        // denial and no second settings page.
        shadowOf(host).receiveResult(page, Activity.RESULT_CANCELED, null);

        assertEquals("denied " + Collections.singletonList(OVERLAY) + " []", outcome.toString());
        assertTrue(host.isFinishing());
    }

    @Test
    public void cancellingTheRationaleIsReportedAsARefusal() {
        ShadowSettings.setCanDrawOverlays(false);
        PermissionsDog.getDefault().newChain(app).requestPermissions(OVERLAY)
                .maxRationCount(1).callback(callbacks).build().request();
        Activity host = startHost().get();

        ShadowDialog.getLatestDialog().cancel(); // back, or a tap outside the panel
        // Dialog.cancel sends its cancel message through the main looper, so the looper is idled
        // before the outcome is read.
        ShadowLooper.idleMainLooper();

        assertEquals("denied " + Collections.singletonList(OVERLAY) + " []", outcome.toString());
        assertTrue(host.isFinishing());
    }

    @Test
    public void settingsPageReopensOnceAndAGrantIsReported() {
        ShadowSettings.setCanDrawOverlays(false);
        // As SettingsReceiverMenu builds it: no rationale, one retry.
        PermissionsDog.getDefault().newChain(app).requestPermissions(OVERLAY)
                .maxRationCount(0).maxRetryCount(1).callback(callbacks).build().request();
        // With maxRationCount(0) no dialog is shown, so the host has already opened the settings
        // page when startHost returns.
        ActivityController<PermissionsActivity> controller = startHost();
        Activity host = controller.get();

        // The first return still finds the flag false; with one retry left the host must stay open
        // and open the page again.
        shadowOf(host).receiveResult(settingsPage(host), Activity.RESULT_CANCELED, null);
        assertFalse(host.isFinishing());
        Intent page = settingsPage(host);
        // Night mode turned on meanwhile keeps the same host, which holds the request.
        Configuration night = new Configuration(host.getResources().getConfiguration());
        night.uiMode = Configuration.UI_MODE_TYPE_NORMAL | Configuration.UI_MODE_NIGHT_YES;
        host = controller.configurationChange(night).get();
        // The flag turns true before the second result arrives, so a grant is expected even though
        // the result code is still cancelled.
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(host).receiveResult(page, Activity.RESULT_CANCELED, null);

        assertEquals("granted " + Collections.singletonList(OVERLAY) + " true", outcome.toString());
    }

    @Test
    public void doNotDisturbAccessIsCheckedUnderTheNameNoDisturbMenuUses() {
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        String name = Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS;
        // Notifications stay enabled throughout, so only the policy-access flag differs between
        // the two checks.
        shadowOf(manager).setNotificationsEnabled(true);
        shadowOf(manager).setNotificationPolicyAccessGranted(false);
        assertFalse(PermissionsDog.hasPermission(app, 0, name));
        shadowOf(manager).setNotificationPolicyAccessGranted(true);
        assertTrue(PermissionsDog.hasPermission(app, 0, name));
    }
}
