/*
 * Exercises three dialog classes against a Robolectric activity: an AlertDialog given no buttons,
 * an InputDialog with a length cap, and a LoginDialog that checks its fields. Each test reaches
 * the dialog's views by id and drives them with clicks and text. It then checks what reached the
 * positive-button listener and whether the dialog is still showing.
 */
package com.zentelin.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.best.ilauncher.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    /**
     * JUnit builds a new test instance for each test method, so every test gets its own freshly
     * set-up activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void alertWithoutButtonsShowsOneOkThatCloses() {
        new AlertDialog(activity).setTitle("Title").setMsg("Message").show();
        Dialog dialog = ShadowDialog.getLatestDialog();
        Button ok = dialog.findViewById(R.id.btn_pos);
        // With no buttons set, the negative button is hidden and the positive one falls back to an
        // "OK" label that still dismisses the dialog.
        assertEquals(View.GONE, dialog.findViewById(R.id.btn_neg).getVisibility());
        assertEquals("OK", ok.getText().toString());
        ok.performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void inputDialogCutsTheTextToMaxLengthAndHandsItOn() {
        InputDialog dialog = new InputDialog(activity);
        List<String> results = new ArrayList<>();
        dialog.setMaxLength(4);
        dialog.setPositiveButton(R.string.ok, v -> results.add(dialog.getInputText()));
        dialog.show();
        ((EditText) dialog.findViewById(R.id.inputEdit)).setText("abcdefgh");
        // The eight typed characters against a cap of 4 must reach the listener as the first four,
        // "abcd". The dialog closes after the positive click.
        dialog.findViewById(R.id.btn_pos).performClick();
        assertEquals("abcd", results.get(0));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void loginDialogRefusesAnEmptyNameOrPassword() {
        LoginDialog dialog = new LoginDialog(activity);
        List<String> results = new ArrayList<>();
        dialog.setPositiveButton(R.string.ok, v -> results.add(dialog.getUserName() + ":" + dialog.getPassword()));
        dialog.show();
        EditText name = dialog.findViewById(R.id.username);
        EditText password = dialog.findViewById(R.id.password);
        Button ok = dialog.findViewById(R.id.btn_pos);

        // The first click, with both fields empty, flags the name field. The second, with a name
        // but no password, flags the password field. In neither case does the listener run or the
        // dialog close; only the third click, with both filled, passes "user:secret" on and
        // dismisses.
        ok.performClick();
        assertNotNull(name.getError());
        name.setText("user");
        ok.performClick();
        assertNotNull(password.getError());
        assertTrue(dialog.isShowing());
        assertTrue(results.isEmpty());

        password.setText("secret");
        ok.performClick();
        assertEquals("user:secret", results.get(0));
        assertFalse(dialog.isShowing());
    }
}
