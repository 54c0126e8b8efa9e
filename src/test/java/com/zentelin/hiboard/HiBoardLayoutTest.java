/*
 * Walks the launcher's hi-board page end to end, starting with five installed apps and paging to
 * page 0 to fill the card list. The edit row opens a HiBoardWidgetLayout editor, where the test
 * deletes a card and saves, then adds it back through the add scene's picker. A second Launcher
 * must then read the same board from the HiBoardWidgets content provider. The helpers lay views
 * out at a fixed width so RecyclerView binds children to click, find the editor on the window
 * root, and count stored rows.
 */
package com.zentelin.hiboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherSettings;
import com.android.launcher3.LauncherTest;
import com.android.launcher3.widget.custom.SuggestWidget;
import com.android.launcher3.widget.custom.WeatherWidget;
import com.best.ilauncher.R;
import com.zentelin.ad.AdEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class HiBoardLayoutTest {

    private static void layout(View view) {
        // RecyclerView only creates and binds children during layout. A 480-pixel exact width with
        // up to 4000 pixels of height gives room for every card, so getChildAt can reach them.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, 480, view.getMeasuredHeight());
    }

    private static HiBoardWidgetLayout editor(Launcher launcher) {
        ViewGroup root = launcher.getWindowRoot();
        // Searched from the last child down, so the most recently added editor is the one
        // returned; null if none is attached.
        for (int i = root.getChildCount() - 1; i >= 0; i--) {
            if (root.getChildAt(i) instanceof HiBoardWidgetLayout) {
                return (HiBoardWidgetLayout) root.getChildAt(i);
            }
        }
        return null;
    }

    private static int storedCards(Launcher launcher) {
        // The cursor is closed by try-with-resources; its row count is the number of stored cards.
        try (Cursor c = launcher.getContentResolver().query(
                LauncherSettings.HiBoardWidgets.CONTENT_URI, null, null, null, null)) {
            return c.getCount();
        }
    }

    @Test
    public void showsCardsAndEditsThemAcrossRestart() {
        LauncherTest.installApps("com.example.a", "com.example.b", "com.example.c",
                "com.example.d", "com.example.e");
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        // Lets the work that setup posted to the main thread run before the board is read.
        ShadowLooper.idleMainLooper();

        // Paging to the hi-board resumes its cards: the suggested apps fill in.
        launcher.getWorkspace().setCurrentItem(0, false);
        RecyclerView cards = launcher.getHiBoard().findViewById(R.id.cardList);
        layout(cards);
        // Expected order: items 0 and 1 are custom widgets (suggest, then weather, per the child
        // checks below). Items 2 to 5 are the first four AmberWidget values, item 6 is the ad, and
        // item 7 is the edit row, eight in all.
        List<Object> items = ((androidx.arch.ui.recycler.adapter.RecyclerAdapter<Object>) cards.getAdapter()).getCollections();
        assertTrue(items.get(0) instanceof CustomWidgetItem);
        assertTrue(items.get(1) instanceof CustomWidgetItem);
        // The feature cards follow the launcher's own widgets, then the ad card and the edit row.
        for (int i = 0; i < 4; i++) {
            assertEquals(AmberWidget.values()[i], ((SimpleAmberWidgetItem) items.get(2 + i)).widget);
        }
        // Child 2 shows the first AmberWidget card, whose title reads "Junk cleaner".
        assertEquals("Junk cleaner", ((TextView) cards.getChildAt(2).findViewById(R.id.title)).getText().toString());
        assertTrue(items.get(6) instanceof AdEntity);
        assertTrue(items.get(7) instanceof ActionWidgetItem);
        assertTrue(((ViewGroup) cards.getChildAt(1)).getChildAt(0) instanceof WeatherWidget);
        SuggestWidget suggest = (SuggestWidget) ((ViewGroup) cards.getChildAt(0)).getChildAt(0);
        RecyclerView apps = suggest.findViewById(R.id.appViews);
        // Five apps were installed, yet the suggest card's list holds four items.
        assertEquals(4, apps.getAdapter().getItemCount());

        // The edit row opens the editor; deleting the card and Done keep the board without it.
        layout(cards);
        cards.getChildAt(7).performClick();
        HiBoardWidgetLayout editor = editor(launcher);
        RecyclerView editList = editor.findViewById(R.id.cardView);
        layout(editList);
        // The editor lists six cards. Deleting the first and pressing Done leaves five stored
        // rows, and the board drops from eight items to seven.
        assertEquals(6, editList.getAdapter().getItemCount());
        editList.getChildAt(0).findViewById(R.id.actionDelete).performClick();
        editor.findViewById(R.id.actionCompleteBtn).performClick();
        assertEquals(5, storedCards(launcher));
        assertEquals(7, cards.getAdapter().getItemCount());
        editor.back();

        // Adding it back through the add scene's picker.
        HiBoardWidgetLayout.show(launcher);
        // show() attaches a fresh editor to the window root, so it is looked up again.
        editor = editor(launcher);
        // A scene change waits for the frame that ends the running transition.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The add button starts a scene change, and the wait lets the picker sheet be in place
        // before it is read.
        editor.findViewById(R.id.actionAddTex).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        HiBoardWidgetSheet sheet = editor.getSheetLayout();
        RecyclerView picker = sheet.findViewById(R.id.recyclerView);
        layout(picker);
        picker.getChildAt(0).performClick();
        // Done is pressed twice with a transition wait between the presses. After the second press
        // the store holds six rows again.
        editor.findViewById(R.id.actionCompleteBtn).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        editor.findViewById(R.id.actionCompleteBtn).performClick();
        assertEquals(6, storedCards(launcher));

        // A new Launcher shows the stored board.
        Launcher second = Robolectric.buildActivity(Launcher.class).setup().get();
        RecyclerView secondCards = second.getHiBoard().findViewById(R.id.cardList);
        // The second launcher reads the six stored cards and adds the ad and edit rows, for eight
        // items.
        assertEquals(8, secondCards.getAdapter().getItemCount());
    }
}
