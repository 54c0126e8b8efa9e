/*
 * Exercises ControlCenterSettingsActivity: its on/off switch, the edge radio group that the switch
 * reveals, and the handle window that follows both. The first test reaches the activity the way a
 * user would, through the home settings row. It then shows that choosing a new edge changes the
 * gravity of the handle already on screen, with no new window. The second test shows the switch
 * refusing to turn on while overlays are not allowed.
 */
package com.beldezo.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.RadioGroup;
import android.widget.Switch;

import com.beldezo.control.view.CenterCollapsedView;
import com.best.ilauncher.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

import arch.talent.permissions.PermissionsActivity;

/** Job 1: the control-center settings switch the panel's edge handle on and off and pick its edge. */
@RunWith(RobolectricTestRunner.class)
public class ControlCenterSettingsActivityTest {

    @Rule
    public final ExternalResource mFresh = ControlTests.fresh();

    @Test
    public void switchShowsHandleOnChosenEdgeAndHidesIt() {
        ShadowSettings.setCanDrawOverlays(true);
        ScreenLockSettingsTest.clickHomeSettingsRow(R.string.control_center);
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ControlCenterSettingsActivity activity =
                Robolectric.buildActivity(ControlCenterSettingsActivity.class, open).setup().get();
        Switch panelSwitch = activity.findViewById(R.id.control_switch);
        RadioGroup edges = activity.findViewById(R.id.positionGroup);
        // The edge choices stay hidden while the switch is off.
        assertEquals(View.GONE, edges.getVisibility());

        panelSwitch.performClick();
        assertTrue(ScreenControlManager.getDefault().isControlCenterSwitchOn());
        assertEquals(View.VISIBLE, edges.getVisibility());
        CenterCollapsedView handle = ControlTests.window(CenterCollapsedView.class);
        assertNotNull(handle);
        // The default edge is the right one, centred vertically.
        assertEquals(Gravity.RIGHT | Gravity.CENTER_VERTICAL,
                ((WindowManager.LayoutParams) handle.getLayoutParams()).gravity);

        // The same handle object is checked after the change, so its layout params are updated in
        // place; position 1 is the bottom edge.
        activity.findViewById(R.id.bottomRadio).performClick();
        assertEquals(1, ScreenControlManager.getDefault().getControlMenuPosition());
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
                ((WindowManager.LayoutParams) handle.getLayoutParams()).gravity);

        // Turning the switch off detaches the handle window.
        panelSwitch.performClick();
        assertFalse(ScreenControlManager.getDefault().isControlCenterSwitchOn());
        assertNull(ControlTests.window(CenterCollapsedView.class));
    }

    @Test
    public void withoutOverlayPermissionSwitchStaysOffAndAsksForIt() {
        ShadowSettings.setCanDrawOverlays(false);
        ControlCenterSettingsActivity activity =
                Robolectric.buildActivity(ControlCenterSettingsActivity.class).setup().get();
        Switch panelSwitch = activity.findViewById(R.id.control_switch);

        panelSwitch.performClick();
        // The switch is forced back to unchecked and the manager flag stays off, while
        // PermissionsActivity is started to ask for overlay access.
        assertFalse(panelSwitch.isChecked());
        assertFalse(ScreenControlManager.getDefault().isControlCenterSwitchOn());
        assertEquals(PermissionsActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }
}
