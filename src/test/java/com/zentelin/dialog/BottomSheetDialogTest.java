/*
 * Builds a real activity under Robolectric and lets SafariModuleImpl fill a SafariConfigModule
 * builder. It then uses the built module's mUIDesigner to show a bottom-sheet selection dialog
 * with four options. ShadowDialog finds the shown dialog, and the test clicks the second of its
 * four item rows. It checks that the callback's what field carries that row's zero-based index and
 * that the choice dismisses the dialog.
 */
package com.zentelin.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.LinearLayout;

import com.best.ilauncher.R;
import com.garralia.core.SafariConfigModule;
import com.zentelin.browser.SafariModuleImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BottomSheetDialogTest {

    @Test
    public void browserSheetReportsTheChosenItemCountedFromZero() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SafariConfigModule.Builder builder = SafariConfigModule.newBuilder();
        new SafariModuleImpl().onConfig(activity, builder);
        List<CharSequence> options = Arrays.asList("All", "Last day", "Last 3 days", "Last week");
        // A one-element array lets the lambda write the result, and -1 marks "never called". A
        // callback that never ran therefore fails the later assert with -1 rather than passing on
        // a default 0.
        int[] what = {-1};
        builder.build().mUIDesigner.showBottomSheetSelectDialog(activity, "Clear history", options, msg -> {
            what[0] = msg.what;
            return true;
        });

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        LinearLayout items = dialog.findViewById(R.id.sheetItems);
        assertEquals(4, items.getChildCount());
        // Row 1 is "Last day", and what must come back as 1, so the index counts from zero and not
        // from one.
        items.getChildAt(1).performClick();

        assertEquals(1, what[0]);
        assertFalse(dialog.isShowing());
    }
}
