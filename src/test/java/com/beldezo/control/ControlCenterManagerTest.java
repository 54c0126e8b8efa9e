/*
 * Drives the edge handle and the full-screen panel with synthetic touch and key events, then
 * checks which overlay window is attached. Each test starts from the manager state that
 * ControlTests.fresh() resets. It opens the panel either through openPanel() or through a drag
 * built by hand. It then advances the main looper so the slide animation finishes before anything
 * is asserted. The handle and the panel are never attached together: opening detaches the handle,
 * and closing puts it back.
 */
package com.beldezo.control;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.view.KeyEvent;
import android.view.MotionEvent;

import com.beldezo.control.view.CenterCollapsedView;
import com.beldezo.control.view.FullScreenRelativeLayout;
import com.best.ilauncher.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;

import java.util.concurrent.TimeUnit;

/** Job 2: a drag from the edge opens the panel; a tap outside or Back slides it away. */
@RunWith(RobolectricTestRunner.class)
public class ControlCenterManagerTest {

    @Rule
    public final ExternalResource mFresh = ControlTests.fresh();

    @Before
    public void setUp() {
        // Overlay permission is granted up front so that switchControlCenter can add the handle
        // window; openPanel sets it again, but the hand-built drag in the second test relies on
        // this line.
        ShadowSettings.setCanDrawOverlays(true);
    }

    @Test
    public void dragOpensPanelAndTapOutsideOrBackClosesIt() {
        FullScreenRelativeLayout panel = ControlTests.openPanel();
        assertNotNull(panel);
        assertNull(ControlTests.window(CenterCollapsedView.class));

        panel.findViewById(R.id.spaceClick).dispatchTouchEvent(
                MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 500, 100, 0));
        // 400 ms of looper time lets the close animation end before the windows are checked.
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        assertNull(ControlTests.window(FullScreenRelativeLayout.class));
        assertNotNull(ControlTests.window(CenterCollapsedView.class));

        panel = ControlTests.openPanel();
        assertNotNull(panel);
        panel.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        assertNull(ControlTests.window(FullScreenRelativeLayout.class));
        assertNotNull(ControlTests.window(CenterCollapsedView.class));
    }

    @Test
    public void releaseBeforeThresholdSlidesBack() {
        ScreenControlManager.getDefault().switchControlCenter(true);
        CenterCollapsedView handle = ControlTests.window(CenterCollapsedView.class);
        // This drag starts at x=20 and is released at x=-30, only 50 px inward; openPanel's drag
        // reaches 320 px and opens, so the opening threshold lies between those two distances.
        handle.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, 100, 0));
        handle.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, -20, 100, 0));
        // The panel window is added as soon as the drag moves, before the finger lifts.
        assertNotNull(ControlTests.window(FullScreenRelativeLayout.class));
        handle.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, -30, 100, 0));
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        assertNull(ControlTests.window(FullScreenRelativeLayout.class));
        assertNotNull(ControlTests.window(CenterCollapsedView.class));

        // A tap on blank space while the panel still slides back closes it too.
        handle.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, 100, 0));
        handle.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, -20, 100, 0));
        handle.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, -30, 100, 0));
        // No looper time passes between the release and this tap, so the panel is still sliding
        // back when its blank space is touched.
        ControlTests.window(FullScreenRelativeLayout.class).findViewById(R.id.spaceClick).dispatchTouchEvent(
                MotionEvent.obtain(0, 30, MotionEvent.ACTION_UP, 500, 100, 0));
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        assertNull(ControlTests.window(FullScreenRelativeLayout.class));
        assertNotNull(ControlTests.window(CenterCollapsedView.class));
    }
}
