/*
 * Sits between the WebView and an optional delegate client. It blocks ad requests, sends non-web
 * links to other apps, asks the user about certificate errors, HTTP login and form resubmission,
 * and keeps page-visibility state. Most callbacks do their own handling first, then pass the same
 * event to the delegate set through setWebViewClient; with no delegate they fall back to the
 * platform defaults. Page state comes from two URL sets: onPageStarted fills one, the error
 * callbacks fill the other, and onPageFinished reads and then clears both. Dialogs are shown
 * through the designer object, and the user's choice comes back as a Message whose what field
 * holds the dialog button.
 */
package com.garralia.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ClientCertRequest;
import android.webkit.HttpAuthHandler;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.SafeBrowsingResponse;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import java.io.ByteArrayInputStream;
import java.util.HashSet;
import java.util.Set;

public class SafariWebViewClient extends WebViewClient {

    /**
     * Largest allowed jump in zoom scale in onScaleChanged. A single increase bigger than this is
     * cut back.
     */
    private static final int CONSTANTS_ABNORMAL_BIG = 7;

    private final Context mContext;

    private final SafariWebView mWebView;

    private final SafariUIDesigner mDesigner;

    /**
     * Failing URLs recorded by onMainFrameError since the last onPageFinished. Any entry makes the
     * next finished page take the plain-visibility branch, and the set is emptied on every finish.
     */
    private final Set<String> mErrorUrlsSet = new HashSet<>();

    /**
     * URLs whose onPageStarted has arrived but whose onPageFinished has not. onPageFinished shows
     * content only for a URL found here.
     */
    private final Set<String> mWaitingFinishSet = new HashSet<>();

    private final AdBlock adBlock;
    private final Cookie cookie;

    /**
     * Optional delegate client that gets each callback after this class's own handling. When it is
     * null, callbacks fall back to the WebViewClient defaults.
     */
    private WebViewClient mImpl;
    /**
     * Gates ad blocking in both shouldInterceptRequest variants. While false, every request goes
     * on to the delegate or the default handling.
     */
    private boolean enable = true;

    /**
     * Gets the UI designer from the Safari singleton, and the ad-block list and cookie hosts from
     * the wrapped view. It must run after that view has built them.
     */
    SafariWebViewClient(SafariWebView webView) {
        mWebView = webView;
        final Safari browser = Safari.getSafari();
        mDesigner = browser.getUIController();
        mContext = mWebView.getContext();
        adBlock = webView.getAdBlock();
        cookie = webView.getCookieHosts();
    }

    /**
     * Replaces the delegate. Passing null brings back the default behaviour for the callbacks that
     * fall back to super.
     */
    void setWebViewClient(WebViewClient client) {
        mImpl = client;
    }

    @Deprecated
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // A true result from handleUrl stops the WebView loading the URL. Otherwise the delegate
        // decides, and with no delegate the result is false, so the page loads normally.
        if (handleUrl(view, url)) return true;
        return mImpl != null && mImpl.shouldOverrideUrlLoading(view, url);
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // The request-based variant turns the URI into a string so that both variants go through
        // the same handleUrl and delegate logic.
        final String url = request.getUrl().toString();
        if (handleUrl(view, url)) return true;
        return mImpl != null && mImpl.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // The URL is recorded before anything else so that onPageFinished can pair the finish with
        // this start.
        mWaitingFinishSet.add(url);
        mWebView.onPageStarted(url, favicon);
        if (mImpl == null) {
            super.onPageStarted(view, url, favicon);
        } else {
            mImpl.onPageStarted(view, url, favicon);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (!mErrorUrlsSet.contains(url) && mWaitingFinishSet.contains(url)) {
            showContent(view);
        } else {
            view.setVisibility(View.VISIBLE);
        }
        mWaitingFinishSet.remove(url);
        // The error set is emptied after every finished page, so an error only affects the first
        // finish after it.
        if (!mErrorUrlsSet.isEmpty()) mErrorUrlsSet.clear();
        mWebView.onPageFinished(url);
        if (mImpl != null) mImpl.onPageFinished(view, url);
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        if (mImpl == null) {
            super.onLoadResource(view, url);
        } else {
            mImpl.onLoadResource(view, url);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onPageCommitVisible(WebView view, String url) {
        if (mImpl == null) {
            super.onPageCommitVisible(view, url);
        } else {
            mImpl.onPageCommitVisible(view, url);
        }
    }

    @Deprecated
    @Nullable
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        // A URL on the ad-block list is answered with a zero-byte text/plain response, so the page
        // gets an empty resource and no network request is made.
        if(enable && adBlock.contains(url)){
            return new WebResourceResponse("text/plain",
                    "UTF-8", new ByteArrayInputStream("".getBytes()));
        }

        if (mImpl != null) {
            return mImpl.shouldInterceptRequest(view, url);
        }
        return super.shouldInterceptRequest(view, url);
    }

    @Nullable
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        final String url = request.getUrl().toString();
        if(enable && adBlock.contains(url)){
            return new WebResourceResponse("text/plain",
                    "UTF-8", new ByteArrayInputStream("".getBytes()));
        }

        // With no delegate this returns null, which lets the WebView load the resource itself. A
        // delegate is asked through its URL-string variant.
        return mImpl != null ? mImpl.shouldInterceptRequest(view, url) : null;
    }

    @Deprecated
    @Override
    public void onTooManyRedirects(WebView view, Message cancelMsg, Message continueMsg) {
        if (mImpl != null) {
            mImpl.onTooManyRedirects(view, cancelMsg, continueMsg);
        } else {
            super.onTooManyRedirects(view, cancelMsg, continueMsg);
        }
    }

    @Deprecated
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // The failing URL is recorded before the delegate is told, so the following onPageFinished
        // sees the error.
        onMainFrameError(view, errorCode, description, failingUrl);

        if (mImpl != null) mImpl.onReceivedError(view, errorCode, description, failingUrl);
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        // The newer error object is turned into the code, description and URL that the shared
        // error path takes.
        onMainFrameError(view, error.getErrorCode(),
                error.getDescription().toString(), request.getUrl().toString());

        if (mImpl != null) mImpl.onReceivedError(view, request, error);
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request,
                                    WebResourceResponse errorResponse) {
        if (mImpl == null) {
            super.onReceivedHttpError(view, request, errorResponse);
        } else {
            mImpl.onReceivedHttpError(view, request, errorResponse);
        }
    }

    @Override
    public void onFormResubmission(WebView view, final Message dontResend, final Message resend) {
        // The dialog needs a live Activity. Without one the method returns without sending either
        // message and without telling the delegate.
        Activity activity = ActivityUtils.getWebActivity(mContext);
        if (!ActivityUtils.isActivityValid(activity)) return;

        mDesigner.showConfirmDialog(activity, activity.getString(R.string.title_confirm),
                activity.getString(R.string.dialog_content_resubmission), new Handler.Callback() {
                    @Override
                    public boolean handleMessage(@NonNull Message msg) {
                        // The positive button resends the form data. Any other button, or
                        // dismissal through the same callback, sends the don't-resend message.
                        if (msg.what == AlertDialog.BUTTON_POSITIVE) {
                            resend.sendToTarget();
                        } else {
                            dontResend.sendToTarget();
                        }
                        return false;
                    }
                });

        // The delegate is told as well, after the dialog has already been queued.
        if (mImpl != null) {
            mImpl.onFormResubmission(view, dontResend, resend);
        }
    }

    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        if (mImpl == null) {
            super.doUpdateVisitedHistory(view, url, isReload);
        } else {
            mImpl.doUpdateVisitedHistory(view, url, isReload);
        }
    }

    @Override
    public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
        Activity activity = ActivityUtils.getWebActivity(mContext);
        // With no valid Activity to host a dialog, the connection is cancelled at once rather than
        // left pending.
        if (!ActivityUtils.isActivityValid(activity)) {
            handler.cancel();
            return;
        }

        String message;
        // Each known primary error gets a fixed quoted English phrase. Any other code uses the
        // generic phrase.
        switch (error.getPrimaryError()) {
            case SslError.SSL_DATE_INVALID:
                message = "\"Certificate date is invalid.\"";
                break;
            case SslError.SSL_EXPIRED:
                message = "\"Certificate has expired.\"";
                break;
            case SslError.SSL_IDMISMATCH:
                message = "\"Certificate Hostname mismatch.\"";
                break;
            case SslError.SSL_INVALID:
                message = "\"Certificate is invalid.\"";
                break;
            case SslError.SSL_UNTRUSTED:
                message = "\"Certificate authority is not trusted.\"";
                break;
            case SslError.SSL_NOTYETVALID:
                message = "\"Certificate is not yet valid.\"";
                break;
            default:
                message = "\"SSL Certificate error.\"";
                break;
        }
        // The localized explanation is appended after the phrase, for example "\"Certificate has
        // expired.\" - " followed by the ssl_error text.
        message += " - " + mContext.getString(R.string.ssl_error);

        String title = mContext.getString(android.R.string.dialog_alert_title);
        mDesigner.showAlertDialog(activity, title, message, new Handler.Callback() {
            @Override
            public boolean handleMessage(@NonNull Message msg) {
                // Only the positive button continues the load despite the certificate problem. Any
                // other result cancels it.
                if (msg.what == AlertDialog.BUTTON_POSITIVE) {
                    handler.proceed();
                } else {
                    handler.cancel();
                }
                return true;
            }
        });

        if (mImpl != null) {
            mImpl.onReceivedSslError(view, handler, error);
        }
    }

    @Override
    public void onReceivedClientCertRequest(WebView view, ClientCertRequest request) {
        if (mImpl == null) {
            super.onReceivedClientCertRequest(view, request);
        } else {
            mImpl.onReceivedClientCertRequest(view, request);
        }
    }

    @Override
    public void onReceivedHttpAuthRequest(WebView view, final HttpAuthHandler handler,
                                          String host, String realm) {
        Activity activity = ActivityUtils.getWebActivity(mContext);
        // Without a host Activity the authentication request is cancelled, so the page gets no
        // credentials.
        if (!ActivityUtils.isActivityValid(activity)) {
            handler.cancel();
            return;
        }

        final String message = mContext.getString(R.string.auth_messages, host);
        mDesigner.showLoginDialog(activity, mContext.getString(R.string.auth_title), message,
                new Handler.Callback() {
            @Override
            public boolean handleMessage(@NonNull Message msg) {
                if (msg.what == AlertDialog.BUTTON_POSITIVE) {
                    // The login dialog is expected to return the user name and password, in that
                    // order, as a String array in msg.obj. A null or one-element array cancels.
                    String[] auths = (String[]) msg.obj;
                    if (auths != null && auths.length >= 2) {
                        handler.proceed(auths[0], auths[1]);
                    } else {
                        handler.cancel();
                    }
                } else {
                    handler.cancel();
                }
                return false;
            }
        });

        if (mImpl != null) {
            mImpl.onReceivedHttpAuthRequest(view, handler, host, realm);
        }
    }

    @Override
    public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
        if (mImpl == null) {
            return super.shouldOverrideKeyEvent(view, event);
        } else {
            return mImpl.shouldOverrideKeyEvent(view, event);
        }
    }

    @Override
    public void onUnhandledKeyEvent(WebView view, KeyEvent event) {
        if (mImpl == null) {
            super.onUnhandledKeyEvent(view, event);
        } else {
            mImpl.onUnhandledKeyEvent(view, event);
        }
    }

    @Override
    public void onScaleChanged(WebView view, float oldScale, float newScale) {
        // Undo an abnormally large zoom jump
        if (newScale - oldScale > CONSTANTS_ABNORMAL_BIG) {
            view.setInitialScale((int) (oldScale / newScale * 100));
        }

        if (mImpl != null) {
            mImpl.onScaleChanged(view, oldScale, newScale);
        }
    }

    @Override
    public void onReceivedLoginRequest(WebView view, String realm,
                                       @Nullable String account, String args) {
        if (mImpl == null) {
            super.onReceivedLoginRequest(view, realm, account, args);
        } else {
            mImpl.onReceivedLoginRequest(view, realm, account, args);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
        return mImpl == null
                ? super.onRenderProcessGone(view, detail) : mImpl.onRenderProcessGone(view, detail);
    }

    @RequiresApi(api = Build.VERSION_CODES.O_MR1)
    @Override
    public void onSafeBrowsingHit(WebView view, WebResourceRequest request,
                                  int threatType, SafeBrowsingResponse callback) {
        if (mImpl == null) {
            super.onSafeBrowsingHit(view, request, threatType, callback);
        } else {
            mImpl.onSafeBrowsingHit(view, request, threatType, callback);
        }
    }

    /**
     * Decides whether a URL leaves the WebView. It returns false for http and https, when there is
     * no valid Activity, or when parsing throws; it returns true once the URL has been handed to
     * an app, a fallback, a store page or a confirm dialog.
     */
    private boolean handleUrl(WebView view, final String urlOld) {
        Activity activity = ActivityUtils.getWebActivity(view.getContext());
        if (!ActivityUtils.isActivityValid(activity)) return false;
        if (urlOld.startsWith("http://") || urlOld.startsWith("https://")) return false;
        try {
            Uri uri = Uri.parse(urlOld);
            final Intent browseIntent = new Intent(Intent.ACTION_VIEW).setData(uri);
            // Phone, SMS, mail and map-query links are launched directly with no confirmation.
            if (isCommonLink(urlOld)) {
                ActivityUtils.startActivity(activity, browseIntent);
                return true;
            }

            final PackageManager pm = activity.getPackageManager();
            if (urlOld.startsWith("intent://")) {
                // Parses an intent URI. Adding the browsable category and clearing the component
                // and selector limits the match to activities that accept browsable intents,
                // rather than a component named in the link.
                Intent intent = Intent.parseUri(urlOld, Intent.URI_INTENT_SCHEME);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                intent.setSelector(null);
                if (intent.resolveActivity(pm) != null) {
                    ActivityUtils.startActivity(activity, intent);
                    return true;
                }

                // If no app handles the intent, a fallback URL is loaded in this view, but only
                // when it uses http or https.
                String btmUrl = intent.getStringExtra("browser_fallback_url");
                if (btmUrl != null && (btmUrl.startsWith("http://") || btmUrl.startsWith("https://"))) {
                    view.loadUrl(btmUrl);
                    return true;
                }

                // Last fallback for intent links: open the store page of the package the intent
                // names. It is skipped when the intent has no package or no app resolves the
                // market URI.
                String packageName = intent.getPackage();
                Uri storeUri = Uri.parse("market://details?id=" + packageName);
                Intent storeIntent = new Intent(Intent.ACTION_VIEW).setData(storeUri);
                if (packageName != null && storeIntent.resolveActivity(pm) != null) {
                    ActivityUtils.startActivity(activity, storeIntent);
                    return true;
                }
            }

            // For any other scheme an app that can view the raw URI exists, so the user is asked
            // before leaving. The launch happens only on the positive button.
            if (browseIntent.resolveActivity(pm) != null) {
                mDesigner.showAlertDialog(activity,
                        activity.getString(android.R.string.dialog_alert_title),
                        activity.getString(R.string.safari_leave_app_and_go_other_page,
                                WebUtils.getApplicationName(activity)),
                        new Handler.Callback() {
                    @Override
                    public boolean handleMessage(@NonNull Message msg) {
                        if (msg.what == AlertDialog.BUTTON_POSITIVE) {
                            ActivityUtils.startActivity(activity, browseIntent);
                        }
                        return true;
                    }
                }
                );
            }
            // Returns true even when nothing resolved, so a non-web URL is never passed on to the
            // WebView or the delegate.
            return true;
        } catch (Throwable ignored) { }
        return false;
    }

    /**
     * Matches only by prefix. "tel:123" matches, while "geo:" without the "0,0?q=" query does not
     * and goes on to the later checks in handleUrl.
     */
    private static boolean isCommonLink(String link) {
        String[] commonScheme = new String[]{
                "tel:", "sms:", "mailto:", "geo:0,0?q="
        };
        boolean isCommon = false;
        for (String scheme : commonScheme) {
            if (link.startsWith(scheme)) {
                isCommon = true;
                break;
            }
        }
        return isCommon;
    }

    private void onMainFrameError(WebView view, int errorCode, String description, String failingUrl) {
        // Records the URL so that onPageFinished skips showContent for it, then shows the error
        // state for the view.
        mErrorUrlsSet.add(failingUrl);
        showError(view, errorCode, description, failingUrl);
    }

    private void showContent(WebView view) {}

    private void showError(WebView view, int errorCode, String description, String failingUrl) {}

}
