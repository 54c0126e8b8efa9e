/*
 * Drives the bookmarks sheet from the browser's bookmark button through its three pages:
 * bookmarks, reading list and history. Two visits are loaded and their history rows written on
 * WebWorker's looper, and an older row is inserted straight through the DAO. Folders are added and
 * deleted, the favourites are reordered through the ItemTouchHelper callback, and history is
 * searched and partly cleared. Because the list filter publishes from its own thread, every read
 * goes through settle(), which mixes real sleeps with main-looper time.
 */
package com.garralia.core.bookmark;

import static com.garralia.core.BrowserActivityTest.open;
import static com.garralia.core.BrowserActivityTest.pageLoads;
import static com.garralia.core.BrowserActivityTest.type;
import static com.garralia.core.BrowserActivityTest.webView;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.garralia.core.BrowserActivity;
import com.garralia.core.R;
import com.garralia.core.Safari;
import com.garralia.core.WebWorker;
import com.garralia.core.database.BookmarkEntity;
import com.garralia.core.database.HistoryEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The bookmarks sheet: folders, new folder, delete, reorder; the reading list; history recorded, searched, cleared. */
@RunWith(RobolectricTestRunner.class)
public class BookmarkDialogFragmentTest {

    /** Lets the list filter (run on its own thread) publish, and the lists lay out. */
    private static void settle() throws InterruptedException {
        // Twenty rounds of a 10 ms real sleep followed by 50 ms of looper time give the filter
        // thread real time to finish, and the main looper a chance to deliver its result and lay
        // out.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    private static <T extends Fragment> T page(BookmarkDialogFragment sheet, Class<T> type) {
        ShadowLooper.idleMainLooper();
        // Idles first so child fragments are attached, then returns the first child fragment of
        // the type; it throws, naming the class, when none is found.
        for (Fragment fragment : sheet.getChildFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) return type.cast(fragment);
        }
        throw new AssertionError(type);
    }

    private static List<String> titles(RecyclerView list) throws InterruptedException {
        settle();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Reads the views on screen, so it needs every row laid out; a row that is not laid
            // out gives a null holder.
            titles.add(((TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.title)).getText().toString());
        }
        return titles;
    }

    private static List<String> bookmarks(RecyclerView list) throws InterruptedException {
        settle();
        List<String> titles = new ArrayList<>();
        // Reads the adapter's data rather than views, so rows that are off screen are counted as
        // well.
        for (BookmarkEntity entity : ((BookmarkAdapter) list.getAdapter()).getData()) titles.add(entity.getTitle());
        return titles;
    }

    private static void click(RecyclerView list, int position) throws InterruptedException {
        settle();
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        settle();
    }

    private static Dialog shown() {
        ShadowLooper.idleMainLooper();
        return ShadowDialog.getLatestDialog();
    }

    private static void drag(RecyclerView list, int from, int to) throws Exception {
        settle();
        for (int i = 0; i < list.getItemDecorationCount(); i++) {
            // Finds the ItemTouchHelper among the decorations and calls its private callback's
            // onMove directly, which stands in for a drag without touch events.
            if (list.getItemDecorationAt(i) instanceof ItemTouchHelper) {
                Field callback = ItemTouchHelper.class.getDeclaredField("mCallback");
                callback.setAccessible(true);
                ((ItemTouchHelper.Callback) callback.get(list.getItemDecorationAt(i))).onMove(list,
                        list.findViewHolderForAdapterPosition(from), list.findViewHolderForAdapterPosition(to));
            }
        }
    }

    @Test
    public void bookmarksFoldersReadingListAndHistory() throws Exception {
        BrowserActivity activity = open(new Intent(Intent.ACTION_MAIN));
        type(activity, "https://one.example/");
        pageLoads(webView(activity), "https://one.example/", "One");
        // Idles the worker looper so the first visit's row is written before the next load.
        shadowOf(WebWorker.getWorkHandler().getLooper()).idle(); // history rows are written there
        // Advancing one second keeps the two visits' times apart, so history lists Two before One.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        type(activity, "https://two.example/");
        pageLoads(webView(activity), "https://two.example/", "Two");
        shadowOf(WebWorker.getWorkHandler().getLooper()).idle();
        // A row two days old, so clearing rows older than one day removes it.
        Safari.getSafari().getHistoryDao().insertHistory(new HistoryEntity(0, "https://old.example/", "Old", null,
                System.currentTimeMillis() - TimeUnit.DAYS.toMillis(2)));

        activity.findViewById(R.id.bookmarkAction).performClick();
        ShadowLooper.idleMainLooper();
        BookmarkDialogFragment sheet = (BookmarkDialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(BookmarkDialogFragment.class.getName());
        View bookmarks = page(sheet, BookMarkFragment.class).requireView();
        RecyclerView list = bookmarks.findViewById(R.id.recyclerView);
        // At top level only the Favorites folder is listed.
        assertEquals(List.of("Favorites"), bookmarks(list));

        // Edit mode shows the new-folder action; the folder is named through the input dialog.
        bookmarks.findViewById(R.id.editAction).performClick();
        bookmarks.findViewById(R.id.newAction).performClick();
        Dialog name = shown();
        ((EditText) name.findViewById(com.best.ilauncher.R.id.inputEdit)).setText("Work");
        name.findViewById(com.best.ilauncher.R.id.btn_pos).performClick();
        assertEquals(List.of("Favorites", "Work"), bookmarks(list));
        click(list, 1); // in edit mode: delete it?
        shown().findViewById(com.best.ilauncher.R.id.btn_pos).performClick();
        assertEquals(List.of("Favorites"), bookmarks(list));
        bookmarks.findViewById(R.id.doneAction).performClick();

        click(list, 0); // open the favourites folder
        assertEquals("Google", bookmarks(list).get(0));
        // The folder holds the eight seeded favourites, with Google first.
        assertEquals(8, bookmarks(list).size());
        TextView sheetTitle = sheet.requireView().findViewById(R.id.sheetTitle);
        assertEquals("Favorites", sheetTitle.getText().toString());
        bookmarks.findViewById(R.id.editAction).performClick();
        ShadowLooper.idleMainLooper();
        // Moving row 0 onto row 1 swaps Google and Facebook; Done keeps the new order, and
        // Safari's stored favourites follow it.
        drag(list, 0, 1);
        bookmarks.findViewById(R.id.doneAction).performClick(); // the order is kept
        assertEquals(List.of("Facebook", "Google"), bookmarks(list).subList(0, 2));
        assertEquals("Facebook", Safari.getSafari().getFavorites().get(0).getTitle());
        sheet.requireView().findViewById(R.id.backAction).performClick();
        // Back returns from the folder to the list of folders.
        assertEquals(List.of("Favorites"), bookmarks(list));

        sheet.requireView().findViewById(R.id.indicatorRead).performClick();
        View reading = page(sheet, WebReadFragment.class).requireView();
        assertEquals(View.VISIBLE, reading.getVisibility());

        sheet.requireView().findViewById(R.id.indicatorHistory).performClick();
        View history = page(sheet, WebHistoryFragment.class).requireView();
        RecyclerView visited = history.findViewById(R.id.recyclerView);
        // History is listed newest first, including the inserted older row.
        assertEquals(List.of("Two", "One", "Old"), titles(visited));
        ((EditText) history.findViewById(R.id.searchInput)).setText("one.example");
        assertEquals(List.of("One"), titles(visited));
        ((EditText) history.findViewById(R.id.searchInput)).setText("");
        history.findViewById(R.id.clearBtn).performClick();
        ShadowLooper.idleMainLooper();
        ((android.view.ViewGroup) shown().findViewById(com.best.ilauncher.R.id.sheetItems)).getChildAt(1).performClick(); // older than 1 day
        // Only the two-day-old row is removed.
        assertEquals(List.of("Two", "One"), titles(visited));
        // Tapping a history row loads its URL in the current WebView.
        click(visited, 1);
        assertEquals("https://one.example/", shadowOf(webView(activity)).getLastLoadedUrl());
    }
}
