package com.zentelin.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class InsertAdControllerTest {

    @Test
    public void noFillRemovesOverlayAndContinuesOnceEvenAfterStopAndTimeout() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        int[] enter = {0}, exit = {0}, proceed = {0};
        InsertAdController controller = new InsertAdController(AdConstants.AD_UNIT_WEATHER_INSERT, 0, 10_000, true,
                new LoadingPageSwitch() {
                    @Override
                    public void enter() {
                        enter[0]++;
                    }

                    @Override
                    public void exit() {
                        exit[0]++;
                    }
                });
        controller.setContinueCallback(() -> proceed[0]++);

        controller.startWork(activity);
        assertEquals(1, enter[0]);
        assertTrue("back is swallowed while the ad loads", controller.handleBackPressed());

        ShadowLooper.idleMainLooper();
        assertEquals(1, exit[0]);
        assertEquals(1, proceed[0]);
        assertFalse(controller.handleBackPressed());

        controller.stopWork();
        ShadowLooper.idleMainLooper(11, TimeUnit.SECONDS);
        assertEquals(1, exit[0]);
        assertEquals(1, proceed[0]);
    }
}
