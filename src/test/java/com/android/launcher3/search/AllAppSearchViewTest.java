/*
 * Drives the launcher's app search overlay under Robolectric. One test opens it from the hi-board
 * search bar, filters by typed and spoken text, launches a result and closes it with Back. The
 * other opens it on the workspace and closes it with a Home intent. Both check which parent the
 * overlay is attached to and whether a BlurView sits in that same parent. The main looper is idled
 * after each step so posted work and animations finish before the assertions.
 */
package com.android.launcher3.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.android.launcher3.BubbleTextView;
import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherTest;
import com.android.launcher3.R;
import com.android.launcher3.ShortcutInfo;
import com.android.launcher3.blur.BlurView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class AllAppSearchViewTest {

    /**
     * Scans only the direct children of parent and returns the first BlurView, or null when there
     * is none; the tests use this to tell an added blur from a removed one.
     */
    private static BlurView blurIn(ViewGroup parent) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            if (parent.getChildAt(i) instanceof BlurView) return (BlurView) parent.getChildAt(i);
        }
        return null;
    }

    @Test
    public void findsTypedAndSpokenAppsOverBlurLaunchesAndClosesOnBack() {
        LauncherTest.installApps("com.example.mail", "com.example.maps", "com.example.music");
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        ShadowLooper.idleMainLooper();

        // The hi-board's search bar opens the overlay above the hi-board, over the blur.
        launcher.getHiBoard().findViewById(R.id.hiboardSearchBar).performClick();
        AllAppSearchView search = launcher.getSearchView();
        // Identity check: when opened from the hi-board, the overlay is attached to the window
        // root, not the drag layer that the workspace test expects.
        assertTrue(search.getParent() == launcher.getWindowRoot());
        assertNotNull(blurIn(launcher.getWindowRoot()));
        RecyclerView list = search.findViewById(R.id.search_view_app_list);
        // Before any query the list holds the launcher's apps capped at eight, so min picks
        // whichever is smaller.
        assertEquals(Math.min(8, LauncherTest.launcherApps()), list.getAdapter().getItemCount());

        SearchBar bar = search.findViewById(R.id.search_view_search_bar);
        // The query is upper case yet all three installed com.example packages must match, so the
        // filter cannot depend on letter case.
        bar.setSearchText("EXAMPLE.M");
        ShadowLooper.idleMainLooper();
        assertEquals(3, list.getAdapter().getItemCount());

        // The mic asks for speech with request code 15; the spoken text becomes the query.
        search.onVoiceSearch();
        // receiveResult hands a recognizer reply back to the launcher; its first result, music,
        // must narrow the list to the single matching app.
        ShadowActivity shadow = shadowOf(launcher);
        ShadowActivity.IntentForResult request = shadow.getNextStartedActivityForResult();
        assertEquals(15, request.requestCode);
        ArrayList<String> spoken = new ArrayList<>();
        spoken.add("music");
        shadow.receiveResult(request.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, spoken));
        ShadowLooper.idleMainLooper();
        assertEquals(1, list.getAdapter().getItemCount());

        // getChildAt only returns a row once the list is measured and laid out; 480 wide by up to
        // 800 tall is enough for the one result.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 480, list.getMeasuredHeight());
        BubbleTextView result = (BubbleTextView) list.getChildAt(0);
        result.performClick();
        assertEquals("com.example.music",
                shadow.getNextStartedActivity().getComponent().getPackageName());
        // Launching through the row also increments the clicks counter on the row's ShortcutInfo
        // tag, so one tap leaves it at 1.
        assertEquals(1, ((ShortcutInfo) result.getTag()).clicks);

        launcher.onBackPressed();
        // Advancing the looper a full second lets the close and the blur fade-out finish; after
        // that the overlay is detached and the blur removed.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertFalse(search.isAttached());
        assertEquals(null, blurIn(launcher.getWindowRoot()));
    }

    @Test
    public void homeClosesTheOverlayShownOnTheWorkspace() {
        LauncherTest.installApps("com.example.mail");
        ActivityController<Launcher> controller = Robolectric.buildActivity(Launcher.class).setup();
        Launcher launcher = controller.get();
        ShadowLooper.idleMainLooper();

        launcher.onSearchRequested();
        AllAppSearchView search = launcher.getSearchView();
        // Opened from the workspace, the overlay and its blur go into the drag layer instead.
        assertTrue(search.getParent() == launcher.getDragLayer());
        assertNotNull(blurIn(launcher.getDragLayer()));

        controller.newIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME));
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertFalse(search.isAttached());
        assertEquals(null, blurIn(launcher.getDragLayer()));

        // Opened again while the blur still fades out, the overlay keeps its blur.
        launcher.onSearchRequested();
        // Home arrives between two open requests with no idling in between, so the second open
        // happens while the first close is still running; after a second of idle time the blur
        // must still be there.
        controller.newIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME));
        launcher.onSearchRequested();
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertNotNull(blurIn(launcher.getDragLayer()));
    }
}
