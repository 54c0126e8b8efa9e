/*
 * Checks the dialogs a page can trigger through its WebChromeClient and WebViewClient, and the
 * hand-offs to other apps. The clients are taken from the WebView shadow and called directly with
 * handlers built in the test. Each answer is then checked on the handler: JS results, auth, SSL
 * and geolocation, external schemes, and the file chooser's returned Uri. Closing a dialog with
 * back must still answer the page, which is why several steps dismiss with onBackPressed().
 */
package com.garralia.core;

import static com.garralia.core.BrowserActivityTest.open;
import static com.garralia.core.BrowserActivityTest.type;
import static com.garralia.core.BrowserActivityTest.webView;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.webkit.HttpAuthHandler;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;

import com.best.ilauncher.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** Dialogs and hand-offs a page asks for, shown through SafariModuleImpl (the manifest's com.safari.module). */
@RunWith(RobolectricTestRunner.class)
public class PageDialogsTest {
    /**
     * Idles so a posted dialog is shown, then returns the newest one.
     */
    private static Dialog shown() {
        ShadowLooper.idleMainLooper();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void jsAlertConfirmAndPromptAreAnsweredEvenWhenClosedWithBack() throws Exception {
        BrowserActivity activity = open(new Intent(Intent.ACTION_MAIN));
        type(activity, "https://site.example/");
        SafariWebView web = webView(activity);
        WebChromeClient chrome = shadowOf(web).getWebChromeClient();

        // The receivers are no-ops; the outcome is read back from the result object or its shadow.
        JsResult alert = new JsResult(r -> { });
        chrome.onJsAlert(web, "https://site.example/", "Hello", alert);
        Dialog alertDialog = shown();
        assertEquals("Hello", ((TextView) alertDialog.findViewById(R.id.txt_msg)).getText().toString());
        alertDialog.findViewById(R.id.btn_pos).performClick();
        assertTrue(alert.getResult());

        JsResult confirm = new JsResult(r -> { });
        chrome.onJsConfirm(web, "https://site.example/", "Sure?", confirm);
        // Back must cancel the confirm, and the idle lets the dismissal reach the result;
        // otherwise the page's JS call would never be answered.
        shown().onBackPressed();
        ShadowLooper.idleMainLooper();
        assertTrue(shadowOf(confirm).wasCancelled());

        JsPromptResult prompt = new JsPromptResult(r -> { });
        chrome.onJsPrompt(web, "https://site.example/", "Name?", "", prompt);
        Dialog input = shown();
        ((EditText) input.findViewById(R.id.inputEdit)).setText("Ann");
        input.findViewById(R.id.btn_pos).performClick();
        assertEquals("Ann", prompt.getStringResult());

        JsPromptResult unanswered = new JsPromptResult(r -> { });
        chrome.onJsPrompt(web, "https://site.example/", "Name?", "", unanswered);
        shown().onBackPressed();
        ShadowLooper.idleMainLooper();
        assertTrue(shadowOf(unanswered).wasCancelled());
    }

    @Test
    public void loginSslOtherSchemesLocationAndUploadsAreHandedOn() throws Exception {
        BrowserActivity activity = open(new Intent(Intent.ACTION_MAIN));
        type(activity, "https://site.example/");
        SafariWebView web = webView(activity);
        WebViewClient client = shadowOf(web).getWebViewClient();
        WebChromeClient chrome = shadowOf(web).getWebChromeClient();

        // Records each handler answer in order, so the final assertion also checks that each
        // dialog answered its own request.
        List<String> handled = new ArrayList<>();
        client.onReceivedHttpAuthRequest(web, new HttpAuthHandler() {
            @Override public void proceed(String user, String password) { handled.add(user + ":" + password); }
        }, "host.example", "realm");
        Dialog login = shown();
        ((EditText) login.findViewById(R.id.username)).setText("ann");
        ((EditText) login.findViewById(R.id.password)).setText("secret");
        login.findViewById(R.id.btn_pos).performClick();

        client.onReceivedSslError(web, new SslErrorHandler() {
            @Override public void proceed() { handled.add("ssl proceed"); }
            @Override public void cancel() { handled.add("ssl cancel"); }
        }, new SslError(SslError.SSL_UNTRUSTED, (SslCertificate) null, "https://bad.example/"));
        shown().onBackPressed();

        chrome.onGeolocationPermissionsShowPrompt("https://maps.example", (origin, allow, retain) -> handled.add(origin + " " + allow));
        shown().findViewById(R.id.btn_pos).performClick();
        assertEquals(List.of("ann:secret", "ssl cancel", "https://maps.example true"), handled);

        // tel: links are handled outside the WebView right away, with no confirm dialog.
        assertEquals(true, client.shouldOverrideUrlLoading(web, "tel:123"));
        assertEquals("tel:123", shadowOf(activity).getNextStartedActivity().getDataString());
        // Registers an app that handles the "other" scheme, so the URL resolves to something
        // outside the browser.
        ComponentName other = new ComponentName("com.other.app", "com.other.app.Main");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(other);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addDataScheme("other");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(other, filter);
        // For such an app the browser first asks whether to leave, and starts the activity only
        // after the positive button.
        assertEquals(true, client.shouldOverrideUrlLoading(web, "other://open"));
        shown().findViewById(R.id.btn_pos).performClick(); // leave the app? yes
        assertEquals("other://open", shadowOf(activity).getNextStartedActivity().getDataString());

        List<Uri> picked = new ArrayList<>();
        // The chooser wraps an ACTION_GET_CONTENT intent; receiveResult feeds the picked Uri back
        // through the callback as a one-element array.
        chrome.onShowFileChooser(web, (ValueCallback<Uri[]>) uris -> picked.add(uris[0]), null);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://files/a.txt")));
        assertArrayEquals(new Uri[]{Uri.parse("content://files/a.txt")}, picked.toArray());
    }
}
