/*
 * Shows a TSnackbar on the decor view and steps the main looper's clock. After 500 ms the text
 * must be present, its parent at translationY 0, and no dismissal reported. After 2000 ms more the
 * view must be gone and the callback must have received DISMISS_EVENT_TIMEOUT. findText searches
 * the view tree depth-first for a TextView with the given text.
 */
package com.zentelin.snackbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class TSnackbarTest {

    @Test
    public void showsItsTextAtTheTopThenGoesAndReportsIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // As PinCodeSettingsActivity calls it: from the decor view, short, from the top.
        TSnackbar snackbar = TSnackbar.make(activity.getWindow().getDecorView(), "Password set", -1, 0);
        snackbar.setPromptThemeBackground(Prompt.SUCCESS);
        // -1 means onDismissed has not been called yet; it is kept apart from any real event code.
        int[] dismissed = {-1};
        snackbar.setCallback(new TSnackbar.Callback() {
            @Override
            public void onDismissed(TSnackbar s, int event) {
                dismissed[0] = event;
            }
        });
        snackbar.show();
        // At 500 ms the snackbar is on screen: its parent sits at translation 0 and it has not
        // been dismissed.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);

        TextView text = findText(activity.getWindow().getDecorView(), "Password set");
        assertNotNull(text);
        assertEquals(0f, ((View) text.getParent()).getTranslationY(), 0f);
        assertEquals(-1, dismissed[0]);

        // At 2500 ms in total, the snackbar has been removed and the callback has reported a
        // timeout dismissal.
        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
        assertNull(findText(activity.getWindow().getDecorView(), "Password set"));
        assertEquals(TSnackbar.Callback.DISMISS_EVENT_TIMEOUT, dismissed[0]);
    }

    private static TextView findText(View view, String text) {
        // contentEquals compares against any CharSequence, so styled text with the same characters
        // also matches; the first match in tree order wins.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
