/*
 * Drives the screen-lock settings the way a user would. One path goes through the home settings
 * row, the other through LockScreenSettingsActivity's switch and radio rows. Each action is
 * followed by checks on ScreenControlManager's stored state, the activity or service Robolectric
 * recorded as started or stopped, and view visibility. The "referrer" extra on the PIN screen
 * intent tells the three PIN flows apart: 0 when verifying on entry, 1 when setting a new PIN and
 * 2 when changing it. Each test gets its own ControlTests.fresh() rule.
 */
package com.beldezo.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.Switch;

import com.beldezo.control.service.ScreenLockService;
import com.best.ilauncher.R;
import com.zentelin.settings.HomeSettingsActivity;
import com.zentelin.settings.SettingsItem;
import com.zentelin.settings.SettingsListFactory;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Job 5: the screen-lock entry asks for the PIN first when one is set; job 6: the locker
 * settings switch the locker and choose no PIN, 4 or 6 digits, or change the PIN.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenLockSettingsTest {

    private Application mApp;
    private ScreenControlManager mManager;

    @Rule
    public final ExternalResource mFresh = ControlTests.fresh();

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
        mManager = ScreenControlManager.getDefault();
    }

    /**
     * Pops the next started activity from Robolectric's queue, so each call consumes one entry; it
     * returns null once the queue is empty.
     */
    private Intent nextStarted() {
        return shadowOf(mApp).getNextStartedActivity();
    }

    /** Clicks the home settings row with this title, as the user opens the area. */
    public static void clickHomeSettingsRow(int titleRes) {
        // Builds a new HomeSettingsActivity on every call, so repeated clicks each read the
        // current PIN state.
        HomeSettingsActivity home = Robolectric.buildActivity(HomeSettingsActivity.class).setup().get();
        for (SettingsItem item : SettingsListFactory.getSettingsList(home)) {
            if (item.titleRes == titleRes) {
                // Calls the row's listener directly with a null view, which only works while
                // listeners ignore their view argument.
                item.clickListener.onClick(null);
                return;
            }
        }
        // Fails loudly when no row carries the title, rather than passing silently without a
        // click.
        throw new AssertionError("no settings row " + titleRes);
    }

    @Test
    public void entryAsksPinFirstOnlyWhenOneIsSet() {
        // With no PIN set, the entry goes straight to the lock settings.
        clickHomeSettingsRow(R.string.screen_lock);
        assertEquals(LockScreenSettingsActivity.class.getName(), nextStarted().getComponent().getClassName());

        // Once a four-digit length and PIN exist, the same row opens the PIN screen to verify
        // first, with referrer 0.
        mManager.setPassWordsNumber(4);
        mManager.setScreenLockPassWord4("1234");
        clickHomeSettingsRow(R.string.screen_lock);
        Intent verify = nextStarted();
        assertEquals(PinCodeSettingsActivity.class.getName(), verify.getComponent().getClassName());
        assertEquals(0, verify.getIntExtra("referrer", -1));
    }

    @Test
    public void lockerSwitchAndPinLength() {
        LockScreenSettingsActivity activity =
                Robolectric.buildActivity(LockScreenSettingsActivity.class).setup().get();
        Switch locker = activity.findViewById(R.id.control_switch);
        // The position group is hidden while the locker is off; switching the locker on reveals
        // it.
        assertEquals(View.GONE, activity.findViewById(R.id.positionGroup).getVisibility());

        // Clearing the list makes getNextStartedService() return the locker service started by the
        // switch.
        shadowOf(mApp).clearStartedServices(); // the application's start-up starts the weather service
        locker.performClick();
        assertTrue(mManager.isLockerOn());
        assertEquals(ScreenLockService.class.getName(),
                shadowOf(mApp).getNextStartedService().getComponent().getClassName());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.positionGroup).getVisibility());
        // Drains every queued activity start, so the next nextStarted() returns the start caused
        // by the four-digit click.
        while (nextStarted() != null) {
            // the notification-access request of the switch
        }

        // Picking four digits stores the length at once and opens the PIN screen with referrer 1
        // to set the new PIN.
        activity.findViewById(R.id.four_digest_code).performClick();
        assertEquals(4, mManager.getPassWordsNumber());
        Intent set = nextStarted();
        assertEquals(PinCodeSettingsActivity.class.getName(), set.getComponent().getClassName());
        assertEquals(1, set.getIntExtra("referrer", -1));

        // Picking "no passcode" resets the length to 0.
        activity.findViewById(R.id.no_pass_code).performClick();
        assertEquals(0, mManager.getPassWordsNumber());

        // A six-digit PIN is stored first, so picking six digits leaves an existing PIN and shows
        // the change-password row, whose click sends referrer 2.
        mManager.setScreenLockPassWord6("123456");
        activity.findViewById(R.id.six_pass_code).performClick();
        assertEquals(6, mManager.getPassWordsNumber());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.changePassword).getVisibility());
        activity.findViewById(R.id.changePassword).performClick();
        assertEquals(2, nextStarted().getIntExtra("referrer", -1));

        // A second click turns the locker off and stops ScreenLockService.
        locker.performClick();
        assertFalse(mManager.isLockerOn());
        assertEquals(ScreenLockService.class.getName(),
                shadowOf(mApp).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void changePasscodeStaysHiddenWhileLockerOff() {
        // A stored six-digit PIN alone does not show the change-password row; the row also needs
        // the locker on, which stays off here.
        mManager.setPassWordsNumber(6);
        mManager.setScreenLockPassWord6("123456");
        LockScreenSettingsActivity activity =
                Robolectric.buildActivity(LockScreenSettingsActivity.class).setup().get();
        assertFalse(mManager.isLockerOn());
        assertEquals(View.GONE, activity.findViewById(R.id.changePassword).getVisibility());
    }
}
