/*
 * Opens the panel, lays it out at a fixed size and presses single tiles. It then reads back the
 * state each tile should change: Settings.System values, audio volume, Wi-Fi and Bluetooth state,
 * the interruption filter, or the next activity started. A tile that needs a permission the app
 * lacks is expected to start PermissionsActivity and collapse the panel to its handle. Tiles that
 * launch another screen also collapse the panel, so each launch check reopens it first.
 */
package com.beldezo.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Process;
import android.provider.AlarmClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import com.beldezo.control.view.CenterCollapsedView;
import com.beldezo.control.view.FullScreenRelativeLayout;
import com.best.ilauncher.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import arch.talent.permissions.PermissionsActivity;

/** Job 3: each tile of the panel does what its class says, asking for a permission first where needed. */
@RunWith(RobolectricTestRunner.class)
public class ControlCenterMenusTest {

    /**
     * The Robolectric application, used for settings, system services and the queue of started
     * activities.
     */
    private Application mApp;

    @Rule
    public final ExternalResource mFresh = ControlTests.fresh();

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
    }

    private Intent nextStarted() {
        // getNextStartedActivity removes the intent it returns, so each call consumes one start
        // and consecutive calls see successive launches.
        return shadowOf(mApp).getNextStartedActivity();
    }

    private static void touch(View view, int action, float y) {
        // Every event uses x=10 and time 0; only y matters to the vertical progress bars.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10, y, 0));
    }

    @Test
    public void settingsTilesWriteTheSystemSettings() throws Exception {
        FullScreenRelativeLayout panel = ControlTests.openPanel();
        // Layout at 1080×1920 gives the bars a real height; without it every height-based touch
        // position would be zero.
        ControlTests.layout(panel);

        Settings.System.putInt(mApp.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
        // With rotation on (1), one click is expected to turn it off (0).
        panel.findViewById(R.id.rotationButton).performClick();
        assertEquals(0, Settings.System.getInt(mApp.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION));

        Settings.System.putInt(mApp.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
        View light = panel.findViewById(R.id.lightProgress);
        // The touch starts at the bar's top edge and ends a quarter of its height down. The test
        // expects that position to store brightness 191 and to switch the mode from automatic to
        // manual.
        touch(light, MotionEvent.ACTION_DOWN, 0);
        touch(light, MotionEvent.ACTION_MOVE, light.getHeight() / 4f);
        touch(light, MotionEvent.ACTION_UP, light.getHeight() / 4f);
        assertEquals(191, Settings.System.getInt(mApp.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS));
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL,
                Settings.System.getInt(mApp.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE));

        panel.findViewById(R.id.screen_time_out).performClick();
        RecyclerView choices = null;
        WindowManager wm = mApp.getSystemService(WindowManager.class);
        // The timeout picker is its own overlay window, so it is found by scanning every window
        // for the screen_values list instead of searching the panel; the last window holding it
        // wins.
        for (View window : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            if (window.findViewById(R.id.screen_values) != null) {
                choices = window.findViewById(R.id.screen_values);
            }
        }
        assertNotNull(choices);
        // The list must be laid out before its rows exist as children; the third row is expected
        // to store 60000 ms, one minute.
        ControlTests.layout(choices);
        ((RadioButton) choices.getChildAt(2)).performClick();
        assertEquals(60000, Settings.System.getInt(mApp.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT));

        NotificationManager nm = mApp.getSystemService(NotificationManager.class);
        // Policy access is granted here; without it the tile asks for permission instead, as the
        // next-but-one test shows.
        shadowOf(nm).setNotificationPolicyAccessGranted(true);
        panel.findViewById(R.id.disturbButton).performClick();
        assertEquals(NotificationManager.INTERRUPTION_FILTER_PRIORITY, nm.getCurrentInterruptionFilter());
    }

    @Test
    public void tileWithoutPermissionAsksThroughPermissionsCoreAndCollapses() {
        // Setting the WRITE_SETTINGS app-op to errored makes the app unable to write system
        // settings.
        shadowOf(mApp.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS,
                Process.myUid(), mApp.getPackageName(), AppOpsManager.MODE_ERRORED);
        FullScreenRelativeLayout panel = ControlTests.openPanel();
        panel.findViewById(R.id.rotationButton).performClick();
        assertEquals(PermissionsActivity.class.getName(), nextStarted().getComponent().getClassName());
        // After handing off to the permission screen, the panel collapses back to the handle.
        assertNotNull(ControlTests.window(CenterCollapsedView.class));
    }

    @Test
    public void doNotDisturbAsksForPolicyAccessByItsPermissionName() {
        FullScreenRelativeLayout panel = ControlTests.openPanel();
        panel.findViewById(R.id.disturbButton).performClick();
        Intent request = nextStarted();
        assertEquals(PermissionsActivity.class.getName(), request.getComponent().getClassName());
        // Running the requested activity shows its rationale dialog before any system page is
        // opened.
        Robolectric.buildActivity(PermissionsActivity.class, request).setup();
        // the rationale panel first, then its positive button opens the policy-access page
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
        assertEquals(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS, nextStarted().getAction());
    }

    @Test
    public void switchAndLaunchTiles() {
        FullScreenRelativeLayout panel = ControlTests.openPanel();
        ControlTests.layout(panel);

        AudioManager audio = mApp.getSystemService(AudioManager.class);
        View voice = panel.findViewById(R.id.voiceProgress);
        // Dragging from the bar's bottom edge to its top is expected to set music volume to the
        // stream maximum.
        touch(voice, MotionEvent.ACTION_DOWN, voice.getHeight());
        touch(voice, MotionEvent.ACTION_MOVE, 0);
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        WifiManager wifi = (WifiManager) mApp.getSystemService(WifiManager.class);
        // The prior state is read first, so the check holds whichever state the shadow starts in.
        boolean wifiOn = wifi.isWifiEnabled();
        panel.findViewById(R.id.wifi_button).performClick();
        assertEquals(!wifiOn, wifi.isWifiEnabled());

        BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
        boolean bluetoothOn = bluetooth.isEnabled();
        panel.findViewById(R.id.bluetooth_button).performClick();
        assertEquals(!bluetoothOn, bluetooth.isEnabled());

        // The tile with this id is expected to open location source settings, and the panel
        // collapses afterwards.
        panel.findViewById(R.id.mobile_data_button).performClick();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, nextStarted().getAction());
        assertNotNull(ControlTests.window(CenterCollapsedView.class));

        // Each launching tile collapsed the panel, so it is reopened before the next one.
        panel = ControlTests.openPanel();
        panel.findViewById(R.id.flight_mode_button).performClick();
        assertEquals(Settings.ACTION_AIRPLANE_MODE_SETTINGS, nextStarted().getAction());

        panel = ControlTests.openPanel();
        panel.findViewById(R.id.clockButton).performClick();
        assertEquals(AlarmClock.ACTION_SHOW_ALARMS, nextStarted().getAction());

        panel = ControlTests.openPanel();
        panel.findViewById(R.id.calendarButton).performClick();
        // This tile's intent carries a selector with the calculator category instead of a direct
        // component.
        assertTrue(nextStarted().getSelector().hasCategory(Intent.CATEGORY_APP_CALCULATOR));

        panel = ControlTests.openPanel();
        // The camera tile is expected to start a fixed activity named by its full class name.
        panel.findViewById(R.id.cameraButton).performClick();
        assertEquals("selfie.camera.photo.snap.instagram.filter.camera.StartCameraActivity",
                nextStarted().getComponent().getClassName());
    }
}
