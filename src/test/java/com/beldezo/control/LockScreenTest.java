/*
 * Creates ScreenLockService, sends a screen-off broadcast and checks which lock UI appears, then
 * unlocks by swipe, PIN or security answer. screenOff(), swipeUp() and child() build those steps,
 * and the PIN is typed through PinCodeSettingsActivityTest.type. Each check reads the manager's
 * isUserUnlock flag and whether the UserUnlockLayout window is still attached. Without the overlay
 * permission the lock falls back to LockScreenActivity, which finishes once the manager unlocks.
 */
package com.beldezo.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.content.Intent;
import android.inputmethodservice.KeyboardView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.beldezo.control.service.ScreenLockService;
import com.beldezo.control.view.PinCodeUnlockView;
import com.beldezo.control.view.ScreenLockView;
import com.beldezo.control.view.UserUnlockLayout;
import com.best.ilauncher.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;

import java.util.concurrent.TimeUnit;

/**
 * Job 8: screen-off shows the lock (overlay, or LockScreenActivity without the overlay
 * permission); a swipe up unlocks, or asks for the PIN when one is set, which can also be
 * forgotten with the security answer (job 7).
 */
@RunWith(RobolectricTestRunner.class)
public class LockScreenTest {

    private Application mApp;
    private ScreenControlManager mManager;
    private ServiceController<ScreenLockService> mService;

    @Rule
    public final ExternalResource mFresh = ControlTests.fresh();

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
        mManager = ScreenControlManager.getDefault();
        // The service is created before each test so that a screen-off broadcast has something to
        // react to.
        mService = Robolectric.buildService(ScreenLockService.class).create();
    }

    private UserUnlockLayout screenOff() {
        // Robolectric delivers broadcasts through the main looper, so idle() must run before the
        // window is looked up.
        mApp.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        ControlTests.idle();
        UserUnlockLayout lock = ControlTests.window(UserUnlockLayout.class);
        if (lock != null) {
            // The lock is laid out so that the swipe coordinates land inside it.
            ControlTests.layout(lock);
        }
        return lock;
    }

    /**
     * Returns the first direct child of the given type, or null; deeper views are not searched.
     */
    private static View child(UserUnlockLayout lock, Class<? extends View> type) {
        for (int i = 0; i < lock.getChildCount(); i++) {
            if (type.isInstance(lock.getChildAt(i))) {
                return lock.getChildAt(i);
            }
        }
        return null;
    }

    private static void swipeUp(UserUnlockLayout lock) {
        lock.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 500, 1800, 0));
        // After DOWN at y=1800, fifteen moves go from y=1700 to y=300 in 100 px steps, with event
        // times from 300 to 1700 ms; UP follows at y=300 at 1800 ms, a 1500 px upward swipe.
        for (int y = 1700; y >= 300; y -= 100) {
            lock.dispatchTouchEvent(MotionEvent.obtain(0, 2000 - y, MotionEvent.ACTION_MOVE, 500, y, 0));
        }
        lock.dispatchTouchEvent(MotionEvent.obtain(0, 1800, MotionEvent.ACTION_UP, 500, 300, 0));
        // 300 ms lets the unlock or PIN-reveal animation finish.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
    }

    @Test
    public void screenOffLocksAndSwipeUpUnlocks() {
        ShadowSettings.setCanDrawOverlays(true);
        UserUnlockLayout lock = screenOff();
        assertNotNull(lock);
        assertTrue(!mManager.isUserUnlock());
        swipeUp(lock);
        assertTrue(mManager.isUserUnlock());
        assertNull(ControlTests.window(UserUnlockLayout.class));
        mService.destroy();
    }

    @Test
    public void withPinSwipeAsksItWrongOneIsRefused() {
        ShadowSettings.setCanDrawOverlays(true);
        mManager.setPassWordsNumber(4);
        mManager.setScreenLockPassWord4("4321");
        UserUnlockLayout lock = screenOff();
        swipeUp(lock);
        View pinView = child(lock, PinCodeUnlockView.class);
        assertEquals(View.VISIBLE, pinView.getVisibility());
        // With a PIN set, the swipe swaps the slider view for the PIN view instead of unlocking.
        assertEquals(View.INVISIBLE, child(lock, ScreenLockView.class).getVisibility());

        KeyboardView pad = pinView.findViewById(R.id.keyboardView);
        PinCodeSettingsActivityTest.type(pad, "1234");
        assertNotNull(ControlTests.window(UserUnlockLayout.class));
        // A second wrong PIN still leaves the lock up; the right PIN after two failures unlocks.
        PinCodeSettingsActivityTest.type(pad, "1234");
        assertNotNull(ControlTests.window(UserUnlockLayout.class));
        PinCodeSettingsActivityTest.type(pad, "4321");
        assertTrue(mManager.isUserUnlock());
        assertNull(ControlTests.window(UserUnlockLayout.class));
    }

    @Test
    public void forgotPinWithRightAnswerRemovesItAndUnlocks() {
        ShadowSettings.setCanDrawOverlays(true);
        mManager.setPassWordsNumber(4);
        mManager.setScreenLockPassWord4("4321");
        mManager.setQuestionPosition(1);
        mManager.setKeyQuestionAnswer("Oslo");
        UserUnlockLayout lock = screenOff();
        swipeUp(lock);
        View pinView = child(lock, PinCodeUnlockView.class);
        pinView.findViewById(R.id.forget_password).performClick();

        ((EditText) pinView.findViewById(R.id.answerInput)).setText("oslo");
        pinView.findViewById(R.id.delBtn).performClick();
        assertEquals("4321", mManager.getScreenLockPassword4());

        ((EditText) pinView.findViewById(R.id.answerInput)).setText("Oslo");
        pinView.findViewById(R.id.delBtn).performClick();
        assertNull(mManager.getScreenLockPassword4());
        assertEquals(0, mManager.getPassWordsNumber());
        // The unlock after a correct answer is delayed, so five seconds of looper time are run.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertTrue(mManager.isUserUnlock());
    }

    @Test
    public void withoutOverlayPermissionLockScreenActivityShowsAndUnlockClosesIt() {
        ShadowSettings.setCanDrawOverlays(false);
        // The keyguard reports locked and overlays are denied, so no lock window can be added and
        // screenOff() returns null.
        shadowOf(mApp.getSystemService(KeyguardManager.class)).setKeyguardLocked(true);
        assertNull(screenOff());
        Intent started = shadowOf(mApp).getNextStartedActivity();
        assertEquals(LockScreenActivity.class.getName(), started.getComponent().getClassName());

        LockScreenActivity activity = Robolectric.buildActivity(LockScreenActivity.class, started).setup().get();
        assertTrue(activity.getFragmentManager().findFragmentById(android.R.id.content) instanceof ScreenLockFragment);
        // Unlocking through the manager, not through the fragment, is enough to finish the
        // activity.
        mManager.unlockScreen();
        ControlTests.idle();
        assertTrue(activity.isFinishing());
    }
}
