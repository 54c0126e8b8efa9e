/*
 * Covers two panel parts that depend on outside state: the flashlight tile and the music card. The
 * flashlight tile needs a camera with a flash registered in the shadow CameraManager. The music
 * card follows player broadcasts. Both tests open the panel with ControlTests.openPanel() and
 * check the tile's views and the shadow device state after each action.
 */
package com.beldezo.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.beldezo.control.service.FlashLightService;
import com.beldezo.control.view.CenterCollapsedView;
import com.beldezo.control.view.FullScreenRelativeLayout;
import com.best.ilauncher.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCameraCharacteristics;

import arch.talent.permissions.PermissionsActivity;

/** Job 4: the panel's music card and flashlight tile. */
@RunWith(RobolectricTestRunner.class)
public class MusicAndFlashTest {

    private Application mApp;

    @Rule
    public final ExternalResource mFresh = ControlTests.fresh();

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
    }

    @Test
    public void flashTileSwitchesTheTorch() {
        CameraCharacteristics flash = ShadowCameraCharacteristics.newCameraCharacteristics();
        // Without a camera reporting FLASH_INFO_AVAILABLE there is no torch to switch; id "0" is
        // the one queried later.
        shadowOf(flash).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        CameraManager cameras = mApp.getSystemService(CameraManager.class);
        shadowOf(cameras).addCamera("0", flash);
        FullScreenRelativeLayout panel = ControlTests.openPanel();
        View tile = panel.findViewById(R.id.flash_light_button);

        // The click goes to the icon inside the tile, not the tile itself; each click toggles both
        // the service's flag and the torch.
        tile.findViewById(R.id.iv_locker_flash_icon).performClick();
        assertTrue(FlashLightService.isLightScene());
        assertTrue(shadowOf(cameras).getTorchMode("0"));
        assertEquals(View.VISIBLE, tile.findViewById(R.id.tv_lockerlib_flash_desc_on).getVisibility());

        tile.findViewById(R.id.iv_locker_flash_icon).performClick();
        assertFalse(FlashLightService.isLightScene());
        assertFalse(shadowOf(cameras).getTorchMode("0"));
        assertEquals(View.VISIBLE, tile.findViewById(R.id.tv_lockerlib_flash_desc_off).getVisibility());
    }

    @Test
    public void musicCardFollowsPlayerBroadcastsAndFirstTapAsksForNotificationAccess() {
        FullScreenRelativeLayout panel = ControlTests.openPanel();
        // A metachanged broadcast with playing set to true is expected to show the album name and
        // switch the play button to its stop icon.
        Intent meta = new Intent("com.android.music.metachanged")
                .putExtra("album", "Blue Album").putExtra("playing", true);
        mApp.sendBroadcast(meta);
        ControlTests.idle();
        assertEquals("Blue Album", ((TextView) panel.findViewById(R.id.musicName)).getText().toString());
        ImageButton play = panel.findViewById(R.id.playAction);
        assertEquals(R.drawable.ic_menu_stop, shadowOf(play.getDrawable()).getCreatedFromResId());

        // Without notification access, the first tap asks for it through PermissionsActivity and
        // the panel collapses to its handle.
        play.performClick();
        assertEquals(PermissionsActivity.class.getName(),
                shadowOf(mApp).getNextStartedActivity().getComponent().getClassName());
        assertTrue(ControlTests.window(CenterCollapsedView.class) != null);
    }
}
