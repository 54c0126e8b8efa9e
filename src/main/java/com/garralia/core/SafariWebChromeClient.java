/*
 * WebChromeClient wrapper installed on a SafariWebView. Each callback first does this library's
 * own handling: progress, title and icon go to the view; full-screen video and file choosing go to
 * the view's BrowserController; JavaScript dialogs and the geolocation prompt go through the
 * SafariUIDesigner. The same call is then forwarded to an optional delegate set by
 * setWebChromeClient. Without a delegate, most callbacks fall back to the WebChromeClient
 * defaults. The designer is read once in the constructor, so replacing it on Safari later does not
 * reach an existing client.
 */
package com.garralia.core;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebStorage;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 默认的chrome事件实现 部分事件交给{@link BrowserController}处理 其余转发给 {@link #setWebChromeClient(WebChromeClient)}设置的代理<br>
 * 例如 文件选择 {@link BrowserController#showFileChooser(ValueCallback)} <br>
 * {@link BrowserController#onShowCustomView(View, WebChromeClient.CustomViewCallback)}
 */
class SafariWebChromeClient extends WebChromeClient {

    /**
     * Owning view; receives progress, title and icon updates and supplies the BrowserController.
     */
    private final SafariWebView mWebView;
    /**
     * Optional delegate; when it is null, pass-through callbacks use the base WebChromeClient
     * behaviour.
     */
    private WebChromeClient mImpl;
    private final SafariUIDesigner mDesigner;

    SafariWebChromeClient(SafariWebView webView) {
        this.mWebView = webView;
        mDesigner = Safari.getSafari().getUIController();
    }

    void setWebChromeClient(WebChromeClient webChromeClient) {
        this.mImpl = webChromeClient;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        String url = view.getUrl();
        // Progress while the page is about:blank is dropped before the view update and before the
        // delegate, so neither sees it.
        if ("about:blank".equals(url)) {
            return;
        }
        mWebView.update(newProgress);
        if (mImpl == null) {
            super.onProgressChanged(view, newProgress);
        } else {
            mImpl.onProgressChanged(view, newProgress);
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        // The title always reaches the view before the delegate or the base class.
        mWebView.update(title);
        if (mImpl == null) {
            super.onReceivedTitle(view, title);
        } else {
            mImpl.onReceivedTitle(view, title);
        }
    }

    @Override
    public void onReceivedIcon(WebView view, Bitmap icon) {
        String url = view.getUrl();
        // The icon is stored under whatever URL the WebView reports when this callback runs.
        mWebView.setIcon(url, icon);
        if (mImpl == null) {
            super.onReceivedIcon(view, icon);
        } else {
            mImpl.onReceivedIcon(view, icon);
        }
    }

    @Override
    public void onReceivedTouchIconUrl(WebView view, String url, boolean precomposed) {
        mWebView.setIconUrl(url);
        if (mImpl == null) {
            super.onReceivedTouchIconUrl(view, url, precomposed);
        } else {
            mImpl.onReceivedTouchIconUrl(view, url, precomposed);
        }
    }

    // 显示视频等全视图
    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        // The controller and the delegate both get the custom view. Without a delegate, the base
        // implementation is not called.
        BrowserController controller = mWebView.getBrowserController();
        if (controller != null) {
            controller.onShowCustomView(view, callback);
        }
        if (mImpl == null) return;
        mImpl.onShowCustomView(view, callback);
    }

    @Override
    public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
        BrowserController controller = mWebView.getBrowserController();
        if (controller != null) {
            // The controller gets the two-argument form, so requestedOrientation reaches only the
            // delegate.
            controller.onShowCustomView(view, callback);
        }
        if (mImpl == null) return;
        mImpl.onShowCustomView(view, requestedOrientation, callback);
    }

    @Override
    public void onHideCustomView() {
        BrowserController controller = mWebView.getBrowserController();
        if (controller != null) {
            controller.onHideCustomView();
        }

        if (mImpl == null) {
            super.onHideCustomView();
        } else {
            mImpl.onHideCustomView();
        }
    }

    // 新窗口请求时 用外部应用打开点击的链接
    @Override
    public boolean onCreateWindow(WebView view, boolean dialog, boolean userGesture, Message resultMsg) {
        // The URL comes from the hit test at the touched point and opens in another app through an
        // ACTION_VIEW intent. Returning false tells the WebView that no window was created,
        // whatever the delegate does, so resultMsg is never sent from here.
        WebView.HitTestResult hitTestResult = view.getHitTestResult();
        String url = hitTestResult.getExtra();
        Activity activity = ActivityUtils.getWebActivity(view.getContext());
        // A script's window.open has no link under the finger, so there is no url to hand on.
        if (url != null && activity != null) {
            ActivityUtils.startActivity(activity, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
        if (mImpl != null) {
            mImpl.onCreateWindow(view, dialog, userGesture, resultMsg);
        }
        return false;
    }

    @Override
    public void onRequestFocus(WebView view) {
        if (mImpl == null) {
            super.onRequestFocus(view);
        } else {
            mImpl.onRequestFocus(view);
        }
    }

    @Override
    public void onCloseWindow(WebView window) {
        if (mImpl == null) {
            super.onCloseWindow(window);
        } else {
            mImpl.onCloseWindow(window);
        }
    }

    @Override
    public boolean onJsAlert(WebView view, String url, final String message, final JsResult result) {

        // The dialog is shown only when the context resolves to a valid activity. The positive
        // button confirms the result and any other button cancels it. Returning true claims the
        // alert, so the WebView shows no dialog of its own, and the delegate's return value is
        // ignored.
        Activity activity = ActivityUtils.getWebActivity(view.getContext());
        if (ActivityUtils.isActivityValid(activity)) {
            String title = activity.getString(android.R.string.dialog_alert_title);
            mDesigner.showAlertDialog(activity, title, message, new Handler.Callback() {
                @Override
                public boolean handleMessage(@NonNull Message msg) {
                    if (result == null) return false;
                    if (msg.what == Dialog.BUTTON_POSITIVE) {
                        result.confirm();
                    } else {
                        result.cancel();
                    }
                    return true;
                }
            });
        }

        if (mImpl != null) {
            mImpl.onJsAlert(view, url, message, result);
        }
        return true;
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
        Activity activity = ActivityUtils.getWebActivity(view.getContext());
        if (ActivityUtils.isActivityValid(activity)) {
            // Same flow as the alert, titled with the confirm string.
            String title = activity.getString(R.string.title_confirm);
            mDesigner.showConfirmDialog(activity, title, message, new Handler.Callback() {
                @Override
                public boolean handleMessage(@NonNull Message msg) {
                    if (result == null) return false;
                    if (msg.what == Dialog.BUTTON_POSITIVE) {
                        result.confirm();
                    } else {
                        result.cancel();
                    }
                    return true;
                }
            });
        }
        if (mImpl != null) {
            mImpl.onJsConfirm(view, url, message, result);
        }
        return true;
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, final JsPromptResult result) {
        Activity activity = ActivityUtils.getWebActivity(view.getContext());
        if (ActivityUtils.isActivityValid(activity)) {
            // The page's message becomes the dialog title, with no body. Positive with non-empty
            // text confirms with that text, so entering "ok" returns "ok" to the script. Positive
            // with empty text, or any other button, cancels.
            mDesigner.showInputDialog(activity, message, null, -1, defaultValue,
                    new Handler.Callback() {
                        @Override
                        public boolean handleMessage(@NonNull Message msg) {
                            if (result == null) return false;
                            if (msg.what == Dialog.BUTTON_POSITIVE) {
                                String text = ((String) msg.obj);
                                if (TextUtils.isEmpty(text)) {
                                    result.cancel();
                                } else {
                                    result.confirm(text);
                                }
                            } else {
                                result.cancel();
                            }
                            return true;
                        }
                    });
        }
        if (mImpl != null) {
            mImpl.onJsPrompt(view, url, message, defaultValue, result);
        }
        return true;
    }


    @Override
    public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
        // Pass-through: the delegate's answer if it is set, otherwise the default.
        return mImpl == null ? super.onJsBeforeUnload(view, url, message, result)
                : mImpl.onJsBeforeUnload(view, url, message, result);
    }

    @Override
    public void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota,
                                        long estimatedSize, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
        // Grants twice the quota already used, whatever estimatedSize is; for example, 5 MB used
        // gives a 10 MB quota. The delegate or base class is then still called with the same
        // updater.
        long quotaSize = totalUsedQuota * 2;
        quotaUpdater.updateQuota(quotaSize);
        if (mImpl == null) {
            super.onExceededDatabaseQuota(url, databaseIdentifier, currentQuota, estimatedSize, totalUsedQuota, quotaUpdater);
        } else {
            mImpl.onExceededDatabaseQuota(url, databaseIdentifier, currentQuota, estimatedSize, totalUsedQuota, quotaUpdater);
        }
    }

    @Override
    public void onReachedMaxAppCacheSize(long requiredStorage, long quota, WebStorage.QuotaUpdater quotaUpdater) {
        // Grants double the requested storage; for example, 3 MB required gives a 6 MB quota.
        long quotaSize = requiredStorage * 2;
        quotaUpdater.updateQuota(quotaSize);
        if (mImpl == null) {
            super.onReachedMaxAppCacheSize(requiredStorage, quota, quotaUpdater);
        } else {
            mImpl.onReachedMaxAppCacheSize(requiredStorage, quota, quotaUpdater);
        }
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin,
                                                   GeolocationPermissions.Callback callback) {
        PermissionHelper.grantPermissionsLoc(false);
        // Asks through the confirm dialog, using the origin as the message. Positive grants
        // access, any other button denies it, and the last argument of false means the answer is
        // not remembered. Without a valid activity the request is denied at once.
        Activity activity = ActivityUtils.getWebActivity(mWebView.getContext());
        if (ActivityUtils.isActivityValid(activity)) {
            String title = activity.getString(R.string.title_confirm);
            mDesigner.showConfirmDialog(activity, title, origin, new Handler.Callback() {
                @Override
                public boolean handleMessage(@NonNull Message msg) {
                    if (callback == null) return false;
                    callback.invoke(origin, msg.what == Dialog.BUTTON_POSITIVE, false);
                    return true;
                }
            });
        } else {
            callback.invoke(origin, false, false);
        }
        super.onGeolocationPermissionsShowPrompt(origin, callback);
        if (mImpl != null) {
            mImpl.onGeolocationPermissionsShowPrompt(origin, callback);
        }
    }

    @Override
    public void onGeolocationPermissionsHidePrompt() {
        if (mImpl == null) {
            super.onGeolocationPermissionsHidePrompt();
        } else {
            mImpl.onGeolocationPermissionsHidePrompt();
        }
    }

    @Override
    public void onPermissionRequest(PermissionRequest request) {
        if (mImpl == null) {
            super.onPermissionRequest(request);
        } else {
            mImpl.onPermissionRequest(request);
        }
    }

    @Override
    public void onPermissionRequestCanceled(PermissionRequest request) {
        if (mImpl == null) {
            super.onPermissionRequestCanceled(request);
        } else {
            mImpl.onPermissionRequestCanceled(request);
        }
    }

    @Override
    public boolean onJsTimeout() {
        return mImpl == null ? super.onJsTimeout() : mImpl.onJsTimeout();
    }

    @Override
    public void onConsoleMessage(String message, int lineNumber, String sourceID) {
        if (mImpl == null) {
            super.onConsoleMessage(message, lineNumber, sourceID);
        } else {
            mImpl.onConsoleMessage(message, lineNumber, sourceID);
        }
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        // Structured console messages are handled only by the delegate. Without one, this returns
        // false and leaves them to default handling.
        return mImpl != null && mImpl.onConsoleMessage(consoleMessage);
    }

    @Nullable
    @Override
    public Bitmap getDefaultVideoPoster() {
        // The video poster and loading view come from the delegate when it is set.
        return mImpl == null ? super.getDefaultVideoPoster() : mImpl.getDefaultVideoPoster();
    }

    @Nullable
    @Override
    public View getVideoLoadingProgressView() {
        return mImpl == null ? super.getVideoLoadingProgressView()
                : mImpl.getVideoLoadingProgressView();
    }

    @Override
    public void getVisitedHistory(ValueCallback<String[]> callback) {
        if (mImpl == null) {
            super.getVisitedHistory(callback);
        } else {
            mImpl.getVisitedHistory(callback);
        }
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                     FileChooserParams fileChooserParams) {
        // When a controller exists, it handles the chooser alone and the delegate is not
        // consulted; only the result callback is passed to it, not fileChooserParams.
        BrowserController controller = mWebView.getBrowserController();
        if (controller != null) {
            controller.showFileChooser(filePathCallback);
            return true;
        }
        return mImpl == null ? super.onShowFileChooser(webView, filePathCallback, fileChooserParams)
                : mImpl.onShowFileChooser(webView, filePathCallback, fileChooserParams);
    }
}
