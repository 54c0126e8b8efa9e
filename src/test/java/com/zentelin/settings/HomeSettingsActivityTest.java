/*
 * Opens HomeSettingsActivity and checks its RecyclerView rows: which label comes first and which
 * activity each later row starts. The first row depends on whether this app's Launcher component
 * is the default home. Here it is, so system settings lead. Once the Launcher component is
 * disabled, a pause and resume rebuilds the list with the "set default launcher" row on top.
 */
package com.zentelin.settings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.launcher3.Launcher;
import com.android.launcher3.wallpaper.WallpaperPickActivity;
import com.android.launcher3.weather.ui.WeatherActivity;
import com.beldezo.control.ControlCenterSettingsActivity;
import com.best.ilauncher.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class HomeSettingsActivityTest {

    private static TextView row(RecyclerView list, int position) {
        // Measuring with 0 (unspecified) and laying out at 1080 by 4000 makes the list bind its
        // view holders, so the position lookup finds one. Each row must be a plain TextView for
        // the cast to hold.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        return (TextView) list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String clickRow(HomeSettingsActivity activity, RecyclerView list, int position) {
        row(list, position).performClick();
        // getNextStartedActivity also removes the intent it returns, so each click's started
        // activity is read exactly once.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void rowsOpenWhatTheyNameAndTheDefaultRowFollowsTheState() {
        ActivityController<HomeSettingsActivity> controller = Robolectric.buildActivity(HomeSettingsActivity.class).setup();
        HomeSettingsActivity activity = controller.get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        ShadowLooper.idleMainLooper();

        // This app is the default home: no "set default" row, system settings first.
        assertEquals(activity.getString(R.string.system_settings), row(list, 0).getText().toString());
        // With no default row, positions 4, 5 and 6 open the wallpaper picker, weather and
        // control-centre settings.
        assertEquals(WallpaperPickActivity.class.getName(), clickRow(activity, list, 4));
        assertEquals(WeatherActivity.class.getName(), clickRow(activity, list, 5));
        assertEquals(ControlCenterSettingsActivity.class.getName(), clickRow(activity, list, 6));

        // Another home app takes over: coming back shows the row on top.
        activity.getPackageManager().setComponentEnabledSetting(new ComponentName(activity, Launcher.class),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        // After the component is disabled, pausing and resuming is enough for the list to change
        // its first row.
        controller.pause().resume();
        assertEquals(activity.getString(R.string.set_default_launcher), row(list, 0).getText().toString());
    }
}
