/*
 * Drives PinCodeSettingsActivity in the three modes chosen by the referrer extra: 1 sets a new
 * PIN, 0 checks the stored one, 2 asks for the old PIN before setting a new one. Digits go in
 * through type(), which feeds the PIN pad's action listener. Progress is read from the prompt
 * text, the vibrator and the manager's stored values. A new PIN must be entered twice and is saved
 * only after a security question is answered.
 */
package com.beldezo.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.inputmethodservice.KeyboardView;
import android.os.Vibrator;
import android.widget.EditText;
import android.widget.TextView;

import com.best.ilauncher.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;

/** Job 7: setting the PIN (twice, then question and answer), verifying it, and changing it. */
@RunWith(RobolectricTestRunner.class)
public class PinCodeSettingsActivityTest {

    private ScreenControlManager mManager;

    @Rule
    public final ExternalResource mFresh = ControlTests.fresh();

    @Before
    public void setUp() {
        mManager = ScreenControlManager.getDefault();
    }

    private static PinCodeSettingsActivity start(int referrer) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PinCodeSettingsActivity.class)
                .putExtra("referrer", referrer);
        // The referrer extra picks the activity's mode; setup() runs the activity through create,
        // start and resume.
        return Robolectric.buildActivity(PinCodeSettingsActivity.class, intent).setup().get();
    }

    /** Presses the PIN pad's keys, as KeyboardView hands them to its action listener. */
    static void type(KeyboardView pad, String digits) {
        try {
            // getOnKeyboardActionListener is not public, so it is reached by reflection.
            Method listener = KeyboardView.class.getDeclaredMethod("getOnKeyboardActionListener");
            listener.setAccessible(true);
            for (char c : digits.toCharArray()) {
                ((KeyboardView.OnKeyboardActionListener) listener.invoke(pad)).onKey(c, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static String description(PinCodeSettingsActivity activity) {
        return ((TextView) activity.findViewById(R.id.inputDescriptionTex)).getText().toString();
    }

    private static void answerQuestion(PinCodeSettingsActivity activity, String answer) {
        activity.findViewById(R.id.questionSelect).performClick();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        // The picker's positive button is pressed without choosing a row, so its preselected
        // question is the one saved.
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling lets the dialog's dismissal run before the answer field is filled.
        ShadowLooper.idleMainLooper();
        ((EditText) activity.findViewById(R.id.answer_content)).setText(answer);
        activity.findViewById(R.id.doneAction).performClick();
    }

    @Test
    public void setPinTwiceThenQuestionSavesIt() {
        // The digit count is set before the activity starts; it decides how many keys make one
        // entry.
        mManager.setPassWordsNumber(4);
        PinCodeSettingsActivity activity = start(1);
        KeyboardView pad = activity.findViewById(R.id.keyboardView);
        assertEquals(activity.getString(R.string.enter_your_new_password), description(activity));

        type(pad, "1234");
        assertEquals(activity.getString(R.string.verify_your_password), description(activity));
        type(pad, "1299");
        // A mismatched second entry returns to the first prompt and vibrates.
        assertEquals(activity.getString(R.string.enter_your_new_password), description(activity));
        assertTrue(shadowOf(activity.getSystemService(Vibrator.class)).isVibrating());

        type(pad, "1234");
        type(pad, "1234");
        // Two matching entries are not enough: nothing is stored until the question is answered.
        assertNull(mManager.getScreenLockPassword4());
        answerQuestion(activity, "Rex");

        assertEquals("1234", mManager.getScreenLockPassword4());
        assertEquals(3, mManager.getQuestionPosition());
        assertEquals("Rex", mManager.getQuestionAnswer());
        // The activity finishes after a delay, so five seconds of looper time are run.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void verifyRejectsWrongPinAndOpensLockerSettingsOnRightOne() {
        mManager.setPassWordsNumber(4);
        mManager.setScreenLockPassWord4("2580");
        PinCodeSettingsActivity activity = start(0);
        KeyboardView pad = activity.findViewById(R.id.keyboardView);

        type(pad, "1111");
        assertTrue(shadowOf(activity.getSystemService(Vibrator.class)).isVibrating());
        assertEquals(activity.getString(R.string.enter_pass_password), description(activity));
        // A wrong PIN starts nothing and keeps the prompt.
        assertNull(shadowOf(activity).getNextStartedActivity());

        type(pad, "2580");
        assertEquals(LockScreenSettingsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void changeAsksOldPinThenSetsNewOne() {
        mManager.setPassWordsNumber(6);
        // With six digits the PIN is kept in the six-digit slot, and each entry is six keys long.
        mManager.setScreenLockPassWord6("135790");
        PinCodeSettingsActivity activity = start(2);
        KeyboardView pad = activity.findViewById(R.id.keyboardView);
        assertEquals(activity.getString(R.string.enter_your_old_password), description(activity));

        type(pad, "135790");
        assertEquals(activity.getString(R.string.enter_your_new_password), description(activity));
        type(pad, "246800");
        type(pad, "246800");
        // After the new PIN is confirmed, the question step appears, as it does when setting a
        // PIN.
        assertNotNull(activity.findViewById(R.id.questionSelect));
        answerQuestion(activity, "Paris");
        assertEquals("246800", mManager.getScreenLockPassword6());
    }
}
