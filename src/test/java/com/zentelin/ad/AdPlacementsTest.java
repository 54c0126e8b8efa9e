/*
 * Checks two ad placements when the ad SDK returns no ad. The first test starts WeatherActivity
 * after the SDK context is set up. It then checks that no InsertAdFragment overlay remains, that
 * fine location was requested, and that pausing and stopping make no new request. The second lays
 * out the Launcher hi-board card list, finds its AdWidget, and checks that resuming the hi-board
 * refreshes the card while the card stays without children.
 */
package com.zentelin.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.android.launcher3.Launcher;
import com.android.launcher3.R;
import com.android.launcher3.weather.ui.WeatherActivity;
import com.android.launcher3.widget.custom.AdWidget;
import com.renrafen.lib.weatherdata.core.SDKContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

/** The ad placements with the no-fill ad SDK stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AdPlacementsTest {

    @Test
    public void weatherGateRemovesOverlayAndAsksForLocationOnceWhenNoAd() {
        Application app = RuntimeEnvironment.getApplication();
        // The SDK context is set up before the activity is built; the two other arguments are
        // null.
        SDKContext.getInstance().init(app, null, null);
        ActivityController<WeatherActivity> controller = Robolectric.buildActivity(WeatherActivity.class).setup();
        WeatherActivity activity = controller.get();
        // Idles so work the activity posted during setup runs before the fragments and permission
        // requests are inspected.
        ShadowLooper.idleMainLooper();

        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            assertFalse("the loading overlay stays", fragment instanceof InsertAdFragment);
        }
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertNotNull(request);
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, request.requestedPermissions[0]);

        controller.pause().stop();
        ShadowLooper.idleMainLooper();
        // getLastRequestedPermission still returns the very same request object, so no permission
        // request happened during pause and stop.
        assertSame("onStop asked again", request, shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void hiBoardAdCardRefreshesAndStaysEmptyWhenNoAd() {
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        ShadowLooper.idleMainLooper();
        RecyclerView list = launcher.getHiBoard().findViewById(R.id.cardList);
        // The RecyclerView creates child views only after measure and layout. The tall exact size
        // lays out enough cards for the ad card to be among the children.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        AdWidget card = null;
        // The loop keeps the last AdWidget among the laid-out children, or null if none was laid
        // out.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i) instanceof AdWidget) {
                card = (AdWidget) list.getChildAt(i);
            }
        }
        assertNotNull("no ad card in the hi-board", card);
        assertFalse(card.isInvalidate());

        launcher.getHiBoard().callHiBoardResume();
        ShadowLooper.idleMainLooper();
        // isInvalidate goes from false to true only through callHiBoardResume, and the card still
        // has no children because no ad was filled.
        assertTrue("the card did not refresh", card.isInvalidate());
        assertEquals(0, ((ViewGroup) card).getChildCount());
    }
}
