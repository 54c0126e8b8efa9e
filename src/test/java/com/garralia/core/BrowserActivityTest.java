/*
 * Drives BrowserActivity under Robolectric by building it from an intent and then playing the
 * WebView's client callbacks by hand, since the shadow WebView loads nothing itself. open clears
 * state left by earlier tests in the same process, attaches the web-files provider and builds the
 * activity; webView reaches the page's SafariWebView; pageLoads replays one page load; type enters
 * text through the address bar. Tests read what the activity asked of the WebView from the
 * shadow's records: last loaded URL and headers, and reload, back and forward counts.
 */
package com.garralia.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garralia.core.database.SafariDatabaseOpenHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.time.Duration;

/** The browser as the host starts it: BrowserActivity, its pages and a WebView driven by hand. */
@RunWith(RobolectricTestRunner.class)
public class BrowserActivityTest {

    /**
     * A device attaches the manifest's providers (WebFileProvider sets up Safari) before the app runs,
     * each time in a fresh process; Robolectric keeps static fields from the tests before, so the
     * Safari set-up and the database helper of those are dropped first.
     */
    public static BrowserActivity open(Intent intent) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The reset runs only when the Safari singleton is set up on an application object other
        // than this test's, which happens after an earlier test in the same run; a first test
        // skips it.
        if (!Safari.getSafari().isNotInitialized() && Safari.getSafari().getAppContext() != app) {
            Field helper = SafariDatabaseOpenHelper.class.getDeclaredField("sInstance");
            helper.setAccessible(true);
            // The old helper is closed before its static is cleared, so its database connection is
            // not left open into the next test.
            if (helper.get(null) != null) ((SafariDatabaseOpenHelper) helper.get(null)).close();
            helper.set(null, null);
            Field config = Safari.class.getDeclaredField("mConfigModule");
            config.setAccessible(true);
            config.set(Safari.getSafari(), null);
        }
        // Acquiring a client makes Robolectric create and attach the provider registered for that
        // authority, as a device does at process start; the client itself is not used and is
        // closed at once.
        ContentProviderClient client = app.getContentResolver().acquireContentProviderClient("com.best.ilauncher.webfiles");
        client.close();
        intent.setClass(app, BrowserActivity.class);
        // The idle after setup() runs whatever the activity posted to the main looper while it
        // started.
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    public static SafariWebView webView(SafariActivity activity) {
        // The WebView is the first child of the first child of webContainer; the casts throw
        // ClassCastException if that nesting changes.
        ViewGroup page = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.webContainer)).getChildAt(0);
        return (SafariWebView) page.getChildAt(0);
    }

    /** What the WebView reports while it loads url and finds the title. */
    public static void pageLoads(SafariWebView web, String url, String title) {
        // The URL is pushed into the shadow's history first, so the WebView's history holds the
        // page as it would after a real navigation.
        shadowOf(web).pushEntryToHistory(url);
        // The calls follow a real load: started, half progress, title, full progress, finished;
        // the title arrives before finish, which is what the address bar then shows.
        shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 50);
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, title);
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
    }

    public static void type(SafariActivity activity, String text) {
        // Idling first finishes earlier posted work, so the click meets a settled address bar.
        ShadowLooper.idleMainLooper();
        // Tapping the shown address switches the bar into its editable input scene, where
        // selectableText lives.
        activity.findViewById(R.id.displayLayout).performClick();
        ShadowLooper.idleMainLooper(); // the input scene's transition runs
        EditText input = activity.findViewById(R.id.selectableText);
        input.setText(text);
        // IME_ACTION_GO submits the text, and the activity alone decides whether it is a URL or a
        // search.
        input.onEditorAction(EditorInfo.IME_ACTION_GO);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void opensFromItsLauncherIconAndLoadsTheUrlOfAnIntent() throws Exception {
        BrowserActivity activity = open(new Intent(Intent.ACTION_MAIN));
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertEquals(2, content.getChildCount()); // the page and the splash with the browser's icon
        // The splash leaves after 1500 ms of main-looper time, taking the content down to the page
        // alone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(1, content.getChildCount());
        // Started with MAIN and no data, the browser loads no URL.
        assertEquals(null, activity.getCurrentUrl());

        BrowserActivity viewing = open(new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com/Path?q=A")));
        // The intent's URL is loaded exactly, with its path case and query kept.
        assertEquals("https://example.com/Path?q=A", shadowOf(webView(viewing)).getLastLoadedUrl());

        AdBlock.getDefault().add("ads.example"); // its requests get an empty answer, others load
        WebViewClient client = shadowOf(webView(viewing)).getWebViewClient();
        // A non-null response means the request was answered by the client; null lets the WebView
        // fetch it normally.
        assertNotNull(client.shouldInterceptRequest(webView(viewing), "https://ads.example/a.js"));
        assertNull(client.shouldInterceptRequest(webView(viewing), "https://example.com/a.js"));
        // The block list is process-wide, so the entry is removed to keep it out of later tests.
        AdBlock.getDefault().remove("ads.example");
    }

    @Test
    public void addressBarTurnsWordsAndHostsIntoUrlsAndDrivesThePage() throws Exception {
        BrowserActivity activity = open(new Intent(Intent.ACTION_MAIN));
        type(activity, "hello world");
        SafariWebView web = webView(activity);
        // Text that is not a host becomes a search query with spaces turned into plus signs:
        // "hello world" gives q=hello+world.
        String search = "https://www.google.com/search?q=hello+world";
        assertEquals(search, shadowOf(web).getLastLoadedUrl());
        // Loads carry a "DNT" header set to "1".
        assertEquals("1", shadowOf(web).getLastAdditionalHttpHeaders().get("DNT"));
        // During a load the cancel button is shown.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cancelBtn).getVisibility());
        pageLoads(web, search, "Results");
        TextView display = activity.findViewById(R.id.displayTextView);
        assertEquals("Results", display.getText().toString());
        activity.findViewById(R.id.cancelBtn).performClick(); // stop: reload is offered instead
        assertEquals(View.VISIBLE, activity.findViewById(R.id.refresh).getVisibility());
        activity.findViewById(R.id.refresh).performClick();
        assertEquals(1, shadowOf(web).getReloadInvocations());

        type(activity, "example.com");
        assertEquals("http://example.com", shadowOf(web).getLastLoadedUrl());
        pageLoads(web, "http://example.com/", "Example");
        // With two pages now in the history, back is enabled.
        assertTrue(activity.findViewById(R.id.backwardAction).isEnabled());
        activity.findViewById(R.id.backwardAction).performClick();
        // The counts show the buttons call the WebView's goBack and goForward.
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        activity.findViewById(R.id.forwardAction).performClick();
        assertEquals(1, shadowOf(web).getGoForwardInvocations());
    }

    @Test
    public void aRecreatedBrowserStillLoadsTypedUrls() throws Exception {
        // This first open clears the earlier tests' state and attaches the provider before the
        // controller is built by hand.
        open(new Intent(Intent.ACTION_MAIN));
        ActivityController<BrowserActivity> controller =
                Robolectric.buildActivity(BrowserActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        // recreate destroys the activity and builds a new one from its saved state; typing
        // afterwards checks that the new instance still wires the address bar to its WebView.
        controller.recreate();
        type(controller.get(), "example.com");
        assertEquals("http://example.com", shadowOf(webView(controller.get())).getLastLoadedUrl());
    }

    @Test
    public void anIntentLinkNoAppHandlesOpensTheStoreOnlyForTheAppItNames() throws Exception {
        BrowserActivity activity = open(new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com/")));
        ComponentName store = new ComponentName("com.example.store", "com.example.store.Details");
        IntentFilter market = new IntentFilter(Intent.ACTION_VIEW);
        market.addCategory(Intent.CATEGORY_DEFAULT);
        market.addDataScheme("market");
        // An activity that answers VIEW for market links is registered so a store intent can
        // resolve.
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(store);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(store, market);
        SafariWebView web = webView(activity);
        WebViewClient client = shadowOf(web).getWebViewClient();

        // A link with no package names no app, so nothing is started.
        client.shouldOverrideUrlLoading(web, "intent://x#Intent;scheme=myapp;end");
        assertNull(shadowOf(activity).getNextStartedActivity());
        // With a package named and no app for the myapp scheme, a market details link for that
        // package is started.
        client.shouldOverrideUrlLoading(web, "intent://x#Intent;scheme=myapp;package=com.example.app;end");
        assertEquals("market://details?id=com.example.app",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void emptyPageShowsTheSeededFavoritesAndATapLoadsOne() throws Exception {
        BrowserActivity activity = open(new Intent(Intent.ACTION_MAIN));
        RecyclerView favorites = activity.findViewById(R.id.favorites);
        // A fresh browser shows 8 seeded favourites, few enough that the expand control stays
        // hidden.
        assertEquals(8, favorites.getAdapter().getItemCount());
        assertEquals(View.GONE, activity.findViewById(R.id.favorite_sites_expand).getVisibility());
        RecyclerView.ViewHolder first = favorites.findViewHolderForAdapterPosition(0);
        assertEquals("Google", ((TextView) first.itemView.findViewById(R.id.titleTex)).getText().toString());
        first.itemView.performClick();
        assertEquals("https://www.google.com", shadowOf(webView(activity)).getLastLoadedUrl());
        // Once a favourite loads, the favourites layout is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.favoriteLayout).getVisibility());
    }

    @Test
    public void tabOverviewAddsSwitchesAndClosesTabs() throws Exception {
        BrowserActivity activity = open(new Intent(Intent.ACTION_MAIN));
        type(activity, "https://one.example/");
        SafariWebView first = webView(activity);
        // The tab overview lists one card per open tab.
        activity.findViewById(R.id.tabAction).performClick();
        View overview = activity.findViewById(R.id.mTabView);
        RecyclerView stack = activity.findViewById(R.id.tabStack);
        assertEquals(View.VISIBLE, overview.getVisibility());
        assertEquals(1, stack.getAdapter().getItemCount());

        activity.findViewById(R.id.addAction).performClick(); // new tab: empty page, favourites
        assertFalse(overview.getVisibility() == View.VISIBLE);
        assertEquals(null, activity.getCurrentUrl());

        activity.findViewById(R.id.tabAction).performClick();
        // The idle lets the stack adapter pick up the new tab before it is counted.
        ShadowLooper.idleMainLooper();
        assertEquals(2, stack.getAdapter().getItemCount());
        stack.findViewHolderForAdapterPosition(0).itemView.performClick(); // switch to the first
        assertEquals("https://one.example/", activity.getCurrentUrl());

        activity.findViewById(R.id.tabAction).performClick();
        ShadowLooper.idleMainLooper();
        // Closing the first tab's card destroys that tab's WebView, the one taken before any tab
        // switch.
        stack.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.closeBtn).performClick();
        assertEquals(1, stack.getAdapter().getItemCount());
        assertTrue(shadowOf(first).wasDestroyCalled());
        // Leaving the overview returns to the remaining tab, the empty new one.
        activity.findViewById(R.id.completeAction).performClick(); // the remaining tab
        assertEquals(null, activity.getCurrentUrl());
    }
}
