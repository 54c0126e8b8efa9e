/*
 * Drives the browser's share sheet end to end under Robolectric. It first registers a mail compose
 * activity in the shadow package manager that accepts plain-text sends, then opens the browser and
 * loads a page. It opens the sheet once per action and checks, in turn, the started intent, the
 * clipboard, the bookmark table and the favourites. The helper share clicks the toolbar action and
 * hands over to sheet, which idles the main looper before it looks up the dialog fragment by tag
 * and returns its view.
 */
package com.garralia.core.share;

import static com.garralia.core.BrowserActivityTest.open;
import static com.garralia.core.BrowserActivityTest.pageLoads;
import static com.garralia.core.BrowserActivityTest.type;
import static com.garralia.core.BrowserActivityTest.webView;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.garralia.core.BrowserActivity;
import com.garralia.core.R;
import com.garralia.core.Safari;
import com.garralia.core.database.BookmarkEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The share sheet of a loaded page: share to an app, copy the link, add a bookmark, add to favourites. */
@RunWith(RobolectricTestRunner.class)
public class ShareDialogFragmentTest {

    /**
     * Fragment transactions commit on the main looper, so it must idle first. Without that,
     * findFragmentByTag returns null and requireView cannot reach the dialog's view.
     */
    private static View sheet(BrowserActivity activity, String tag) {
        ShadowLooper.idleMainLooper();
        DialogFragment fragment = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        return fragment.requireView();
    }

    /**
     * A fresh sheet is opened for every action, so each check starts from a newly shown dialog
     * rather than whatever the previous click left behind.
     */
    private static View share(BrowserActivity activity) {
        activity.findViewById(R.id.shareAction).performClick();
        return sheet(activity, "ShareDialogFragment");
    }

    @Test
    public void sharesCopiesAndBookmarksThePage() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ComponentName mail = new ComponentName("com.mail.app", "com.mail.app.Compose");
        // Registering the activity alone does not make it a share target; the ACTION_SEND filter
        // with DEFAULT and text/plain is what lets it resolve, so the app list has an entry at
        // position 0.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(mail);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("text/plain");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(mail, filter);

        BrowserActivity activity = open(new Intent(Intent.ACTION_MAIN));
        String url = "https://news.example/Story";
        type(activity, url);
        pageLoads(webView(activity), url, "Story");

        RecyclerView apps = share(activity).findViewById(R.id.shareAppListRv);
        // A second idle lets the RecyclerView bind and lay out its rows; before that
        // findViewHolderForAdapterPosition returns null.
        ShadowLooper.idleMainLooper();
        apps.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The chosen app is expected to receive the page URL as EXTRA_TEXT and to be started by
        // its explicit component.
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(mail, sent.getComponent());
        assertEquals(url, sent.getStringExtra(Intent.EXTRA_TEXT));

        share(activity).findViewById(R.id.shareItemCopyLayout).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(url, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        share(activity).findViewById(R.id.shareItemAddBookmarkLayout).performClick();
        // The add-bookmark editor opens as another dialog fragment, tagged with its class name, so
        // the same sheet helper finds it.
        View add = sheet(activity, AddBookmarkFragment.class.getName());
        ((EditText) add.findViewById(R.id.titleName)).setText("My story");
        add.findViewById(R.id.saveAction).performClick(); // to the top level, the first folder offered
        // Index 1 rather than 0 is read, so the new bookmark is expected to follow one entry
        // already stored under -1.
        BookmarkEntity saved = Safari.getSafari().getBookmarkDao().queryBookmark(-1).get(1);
        assertEquals("My story", saved.getTitle());
        assertEquals(url, saved.getUrl());

        share(activity).findViewById(R.id.shareItemAddFavorites).performClick();
        // The favourites action reuses the AddBookmarkFragment editor and saves it with its
        // prefilled values, without editing the title.
        sheet(activity, AddBookmarkFragment.class.getName()).findViewById(R.id.saveAction).performClick();
        // Idles so the favourites change and the expand control's visibility reach the UI before
        // the assertions.
        ShadowLooper.idleMainLooper();
        assertEquals(9, Safari.getSafari().getFavorites().size());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.favorite_sites_expand).getVisibility());
    }
}
