/*
 * A WebView subclass that wires browser pages into a BrowserController, a history store and a
 * parent that scrolls with it. Both constructors build the wrapping web and chrome clients, the
 * click handler and the gesture detector before initialize runs, because initialize installs those
 * objects. loadUrl remembers a pending URL, and onPageStarted or onPageFinished clears it when the
 * same URL comes back. onPageStarted creates a WebSite record for recordable URLs, update(String)
 * and the icon setters fill it in, and onPageFinished posts it to the history DAO on a worker.
 * Calls to the controller are made only between attach() and detach().
 */
package com.garralia.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.core.view.MotionEventCompat;
import androidx.core.view.NestedScrollingChild;
import androidx.core.view.NestedScrollingChildHelper;
import androidx.core.view.ViewCompat;

import com.garralia.core.database.HistoryDao;
import com.garralia.core.database.HistoryEntity;

import java.util.HashMap;
import java.util.Map;

/*
 * Browser Kernel
 */
public class SafariWebView extends WebView implements NestedScrollingChild {

    private static final String TAG = "SafariWebView";
    /**
     * Becomes true only inside initialize; clearHistory and destroy skip the superclass calls
     * while it is still false.
     */
    private boolean mIsInited = false;
    private WebIndicatorController mWebIndicatorController;
    /**
     * Wrapping clients that are always the ones installed on the WebView; any outside client
     * passed to the setters becomes their delegate.
     */
    private final SafariWebViewClient mWebClient;
    private final SafariWebChromeClient mWebChromeClient;
    private final SafariClickHandler mClickHandler;
    private final GestureDetector mGestureDetector;
    private final AdBlock mAdBlock;
    private final Cookie mCookie;
    private final JavaScript mJavaScript;
    private BrowserController browserController = null;
    /**
     * Cleared by loadUrl and onPageStarted and set by update(String); update(int) checks it to
     * fall back to getTitle() when a load finishes without a title callback.
     */
    private volatile boolean isTitleReceived = false;
    /**
     * URL requested but not yet echoed by onPageStarted or onPageFinished; isPendingLoading reads
     * it and goBack/goForward clear it.
     */
    private String mPendingLoadUrl;
    private boolean isAttached;


    /**
     * Record for the current page, replaced on each onPageStarted and left null for URLs that
     * isUrlUnRecord rejects.
     */
    private WebSite mWebSite;

    public SafariWebView(Context context) {
        // The superclass gets the adjusted context from getFixedContext, while the gesture
        // detector below is built on the caller's context.
        super(getFixedContext(context));
        mAdBlock = AdBlock.getDefault();
        mCookie = Cookie.getDefault();
        mJavaScript = JavaScript.getDefault();
        mWebClient = new SafariWebViewClient(this);
        mWebChromeClient = new SafariWebChromeClient(this);
        mClickHandler = new SafariClickHandler(this);
        mGestureDetector = new GestureDetector(context, new SafariGestureListener(SafariWebView.this));
        initialize(context);
    }

    public SafariWebView(Context context, AttributeSet attrs) {
        super(getFixedContext(context), attrs);
        mAdBlock = AdBlock.getDefault();
        mCookie = Cookie.getDefault();
        mJavaScript = JavaScript.getDefault();
        mWebClient = new SafariWebViewClient(this);
        mWebChromeClient = new SafariWebChromeClient(this);
        mClickHandler = new SafariClickHandler(this);
        mGestureDetector = new GestureDetector(context, new SafariGestureListener(SafariWebView.this));
        initialize(context);
    }

    @Override
    public void loadUrl(final String url) {
        // A null, empty or whitespace-only URL only shows a bad-URL toast and loads nothing.
        if (url == null || url.trim().isEmpty()) {
            Toast.makeText(Safari.getSafari().getAppContext(), android.R.string.httpErrorBadUrl, Toast.LENGTH_SHORT).show();
        } else {
            // Title state and the pending URL are reset before the request so that later callbacks
            // belong to this load.
            isTitleReceived = false;
            mPendingLoadUrl = url;
            WebIndicatorController indicatorController = mWebIndicatorController;
            // The indicator is null until setWebIndicator is called, so the load made inside
            // initialize reports no progress.
            if (indicatorController != null) {
                indicatorController.progress(this, 0);
                indicatorController.progress(this, 1);
            }
            // Calling super bypasses the two-argument override below; every URL loaded this way
            // carries the DNT header.
            super.loadUrl(url, getRequestHeaders());
        }
    }

    @Override
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        mPendingLoadUrl = url;
        super.loadUrl(url, additionalHttpHeaders);
    }

    @Override
    public void goBack() {
        // History navigation has no URL to match in onPageStarted, so the pending marker is
        // dropped here.
        mPendingLoadUrl = null;
        super.goBack();
    }

    @Override
    public void goForward() {
        mPendingLoadUrl = null;
        super.goForward();
    }

    private static Context getFixedContext(Context context) {
        // Only API 21 and 22 get a context made from an empty Configuration; other levels use the
        // context as given.
        if (android.os.Build.VERSION.SDK_INT >= 21 && android.os.Build.VERSION.SDK_INT < 23) {
            context = context.createConfigurationContext(new Configuration());
        }
        return context;
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initialize(Context context) {
        setOverScrollMode(OVER_SCROLL_NEVER);
        setHorizontalFadingEdgeEnabled(false);
        setVerticalFadingEdgeEnabled(false);
        /*再没初始化的情况下直接销毁会出问题*/
        mIsInited = true;
        // The helper must exist before setNestedScrollingEnabled, because every nested-scrolling
        // method delegates to it.
        mChildHelper = new NestedScrollingChildHelper(this);
        setNestedScrollingEnabled(true);
        mHistoryDao = Safari.getSafari().getHistoryDao();
        // Goes through the overridden loadUrl, so mPendingLoadUrl becomes "about:blank", which
        // isPendingLoading does not count as pending.
        loadUrl("about:blank");
        // Passing the wrapper itself leaves its delegate unset, because the setters only delegate
        // to a client that differs from the wrapper.
        setWebViewClient(mWebClient);
        setWebChromeClient(mWebChromeClient);
        setDownloadListener(DownloadListenerImpl.getDefault());
        // 设置 WebView 触摸监听
        setOnTouchListener(new OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The detector sees every touch, and returning false lets onTouchEvent still
                // handle the event.
                mGestureDetector.onTouchEvent(event);
                return false;
            }
        });
        WebSettings webSettings = getSettings();
        // 支持缩放，当 BuiltInZoomControls 为 false，WebView 不可缩放
        webSettings.setBuiltInZoomControls(true);
        // 隐藏屏幕上的缩放控件
        webSettings.setDisplayZoomControls(false);
        // 是否支持缩放，必须 BuiltInZoomControls 为 true
        webSettings.setSupportZoom(true);
        // 支持多窗口模式，当 JavaScript 调用 window.open 时有效
        webSettings.setSupportMultipleWindows(true);
        // 打开页面时，自适应屏幕
        webSettings.setLoadWithOverviewMode(true);
        // 可任意比例缩放
        webSettings.setUseWideViewPort(true);
        // 是否启用安全浏览模式
        if (Build.VERSION.SDK_INT >= 26) {
            webSettings.setSafeBrowsingEnabled(true);
        }
        // 设置 UserAgent
        String ua = Safari.getSafari().getUserAgent();
        // A null or empty user agent from Safari keeps the WebView's default string.
        if (!TextUtils.isEmpty(ua)) {
            webSettings.setUserAgentString(ua);
        }
        // 设置文字放大倍数，默认是 100
        webSettings.setTextZoom(100);
        // 设置是否允许 File 协议页面访问其他本地文件
        webSettings.setAllowFileAccessFromFileURLs(false);
        // 设置是否允许跨域请求
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        // 启用 DOM 存储
        webSettings.setDomStorageEnabled(true);
        // 允许显示网络图片
        webSettings.setBlockNetworkImage(false);
        // 启用 JavaScript
        webSettings.setJavaScriptEnabled(true);
        // 支持通过 JavaScript 打开新窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // 允许访问定位
        webSettings.setGeolocationEnabled(true);
        // 设置 Cookie
        CookieManager cm = CookieManager.getInstance();
        cm.setAcceptCookie(true);
    }

    @Override
    public void setWebChromeClient(WebChromeClient client) {
        // Null clears the wrapper's delegate and uninstalls the wrapper; any other client becomes
        // the delegate while the wrapper stays installed.
        if (client == null) {
            mWebChromeClient.setWebChromeClient(null);
            super.setWebChromeClient(null);
        } else {
            if (client != mWebChromeClient) {
                mWebChromeClient.setWebChromeClient(client);
            }
            super.setWebChromeClient(mWebChromeClient);
        }
    }

    @Override
    public void setWebViewClient(WebViewClient client) {
        // Same rule as setWebChromeClient: null removes both, and otherwise mWebClient is
        // installed with the given client as its delegate.
        if (client == null) {
            mWebClient.setWebViewClient(null);
            super.setWebViewClient(null);
        } else {
            if (client != mWebClient) {
                mWebClient.setWebViewClient(client);
            }
            super.setWebViewClient(mWebClient);
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public void clearHistory() {
        // Skipped until initialize has run.
        if (mIsInited) {
            super.clearHistory();
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Only one listener is kept; a later setOnScrollChangedListener replaces it, and null
        // turns the callback off.
        if (null != listener) {
            listener.onScroll(l, t, oldl, oldt);
        }
    }

    /**
     * Interface definition for a callback to be invoked when the scroll
     * X or Y positions of a view change.
     */
    public interface OnScrollChangedListener {

        void onScroll(int l, int t, int oldl, int oldt);
    }

    private OnScrollChangedListener listener;

    public void setOnScrollChangedListener(OnScrollChangedListener listener) {
        this.listener = listener;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Nested-scroll handling for a vertically scrolling parent. MOVE events go to the WebView
        // as a shifted copy (vtev) so the parent's movement can be taken out of the coordinates;
        // DOWN, UP, CANCEL, POINTER_DOWN and POINTER_UP pass the original event through. Any other
        // action returns false and never reaches the WebView.
        MotionEvent vtev = MotionEvent.obtain(event);
        final int action = MotionEventCompat.getActionMasked(event);
        if (action == MotionEvent.ACTION_DOWN) {
            // Each gesture starts with no accumulated window offset, so the shift applied to vtev
            // begins at zero.
            mNestedYOffset = 0;
        }
        final int y = (int) event.getY();
        vtev.offsetLocation(0, mNestedYOffset);
        switch (action) {
            case MotionEvent.ACTION_MOVE:
                // A positive delta means the finger moved up and the content should scroll down.
                int deltaY = mLastMotionY - y;
                // Index 1 of each array is the vertical value; the parent's share is taken off
                // before this view scrolls.
                if (dispatchNestedPreScroll(0, deltaY, mScrollConsumed, mScrollOffset)) {
                    deltaY -= mScrollConsumed[1];
                    vtev.offsetLocation(0, mScrollOffset[1]);
                    mNestedYOffset += mScrollOffset[1];
                }
                // The window offset is taken out so the next MOVE's delta is measured in the same
                // frame as this one.
                mLastMotionY = y - mScrollOffset[1];
                int oldY = getScrollY();
                // Only the top edge is clamped; for example oldY 10 and deltaY -30 give newScrollY
                // 0, dyConsumed -10 and dyUnconsumed -20, which go to the parent.
                int newScrollY = Math.max(0, oldY + deltaY);
                int dyConsumed = newScrollY - oldY;
                int dyUnconsumed = deltaY - dyConsumed;
                // If the parent takes the unconsumed part and the view moves in the window, the
                // last Y and the event copy shift by the same amount.
                if (dispatchNestedScroll(0, dyConsumed, 0, dyUnconsumed, mScrollOffset)) {
                    mLastMotionY -= mScrollOffset[1];
                    vtev.offsetLocation(0, mScrollOffset[1]);
                    mNestedYOffset += mScrollOffset[1];
                }
                boolean returnValue = super.onTouchEvent(vtev);
                vtev.recycle();
                return returnValue;
            case MotionEvent.ACTION_DOWN:
                mLastMotionY = y;
                // Starts a vertical nested-scroll session that later MOVE events report to.
                startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL);
                return super.onTouchEvent(event);
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A second finger, a lift or a cancel ends the session.
                stopNestedScroll();
                return super.onTouchEvent(event);
            default:
                return false;
        }
    }

    /**
     * 嵌套滚动(NestedScrolling)实现所需的状态
     */
    private int mLastMotionY;
    /**
     * Total vertical window shift during the current gesture, added to each copied event.
     */
    private int mNestedYOffset;
    private NestedScrollingChildHelper mChildHelper;

    /**
     * Reused output arrays filled by the helper's dispatch calls.
     */
    private final int[] mScrollOffset = new int[2];
    private final int[] mScrollConsumed = new int[2];

    /**
     * 是否启用或禁用嵌套滚动
     */
    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        mChildHelper.setNestedScrollingEnabled(enabled);
    }

    /**
     * 返回此View当前是否启用嵌套滚动
     */
    @Override
    public boolean isNestedScrollingEnabled() {
        return mChildHelper.isNestedScrollingEnabled();
    }

    /**
     * 开始沿给定轴的嵌套滚动。
     */
    @Override
    public boolean startNestedScroll(int axes) {
        return mChildHelper.startNestedScroll(axes);
    }

    /**
     * 停止当前嵌套滚动会话。
     */
    @Override
    public void stopNestedScroll() {
        mChildHelper.stopNestedScroll();
    }

    /**
     * 这是当前正在进行的嵌套滚动吗?
     */
    @Override
    public boolean hasNestedScrollingParent() {
        return mChildHelper.hasNestedScrollingParent();
    }

    /**
     * 将进度报告为嵌套滚动。
     */
    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow) {
        return mChildHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
    }

    /**
     * dispatchNestedPreScroll将滚动偏移量报告给嵌套滚动。
     */
    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        return mChildHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }

    /**
     * 将惯性信息报告给嵌套操作。
     */
    @Override
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        return mChildHelper.dispatchNestedFling(velocityX, velocityY, consumed);
    }

    /**
     * 将原始扔动报告为嵌套动作。
     */
    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return mChildHelper.dispatchNestedPreFling(velocityX, velocityY);
    }

    @SuppressLint("NewApi")
    @Override
    public void destroy() {
        // Remove pending messages before destroying.
        if (getHandler() != null) {
            // Removes every queued callback and message on the view's handler, not only ones
            // posted by this class.
            getHandler().removeCallbacksAndMessages(null);
        }

        // Taken out of its parent before teardown so it is no longer laid out or drawn.
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
        }

        // Null clients clear both the wrappers' delegates and the installed wrappers, using the
        // rules in the setters above.
        setWebChromeClient(null);
        setWebViewClient(null);

        setTag(null);
        stopLoading();
        onPause(); // Pauses any extra processing associated with this WebView and its associated DOM.
        // Goes through the guarded override, so it does nothing if initialize never ran.
        clearHistory();

        setVisibility(View.GONE);
        removeAllViews();

        fixedStillAttached();
        if (mIsInited) {
            // The final WebView destroy runs only when initialization has completed.
            super.destroy();
        }
    }

    @Override
    public void setOverScrollMode(int mode) {
        // Any throwable from the superclass is discarded, so setting overscroll mode cannot abort
        // initialize.
        try {
            super.setOverScrollMode(mode);
        } catch (Throwable ignored) {
        }
    }

    private void fixedStillAttached() {
        // Clears the parent's children without a layout pass, if the parent is still a ViewGroup.
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeAllViewsInLayout();
        }
    }

    public boolean isPendingLoading() {
        return mPendingLoadUrl != null && !mPendingLoadUrl.equals("about:blank");
    }

    public void setBrowserController(final BrowserController browserController) {
        this.browserController = browserController;
    }

    public BrowserController getBrowserController() {
        return browserController;
    }


    public boolean isLoadFinish() {
        // Relies on WebView's 0–100 progress scale.
        return getProgress() >= 100;
    }

    /**
     * Progress reaches the indicator even while detached; the controller calls that follow need
     * attach() and a page that prepareRecord accepts.
     */
    public synchronized void update(int process) {
        if (null != mWebIndicatorController) {
            mWebIndicatorController.progress(this, process);
        }
        requestFocus();
        if (!isAttached) {
            return;
        }
        if (isLoadFinish()) {
            // On a finished load the refresh control is turned off and autocomplete refreshed,
            // then the page title is used if no title callback came.
            if (prepareRecord() && browserController != null) {
                browserController.updateAutoComplete();
                browserController.setRefreshButton(false);
                if (!isTitleReceived) {
                    String title = getTitle();
                    if (!TextUtils.isEmpty(title)) {
                        // Re-enters the synchronized update(String) on the same lock, which Java
                        // allows.
                        update(title);
                    }
                }
            }
        } else {
            // While loading, the controller is told to show the refresh control.
            if (prepareRecord() && browserController != null) {
                browserController.setRefreshButton(true);
            }
        }
    }

    public synchronized void update(String title) {
        // The title is stored on the record even while detached, so history keeps it.
        isTitleReceived = true;
        if (null != mWebSite) {
            mWebSite.setTitle(title);
        }
        if (!isAttached) {
            return;
        }
        // Pages that are not recorded, such as about: URLs, show a null title in the controller.
        if (isUrlUnRecord(getUrl())) {
            title = null;
        }
        if (null != browserController) {
            browserController.setDisplayTitle(title);
        }
    }

    public void onLongPress() {
        // requestFocusNodeHref fills this message with the focused link's url, title and src and
        // sends it to mClickHandler.
        Message msg = mClickHandler.obtainMessage();
        msg.setTarget(mClickHandler);
        requestFocusNodeHref(msg);
    }

    public HashMap<String, String> getRequestHeaders() {
        // A new map on each call, so callers may change it without side effects.
        HashMap<String, String> requestHeaders = new HashMap<String, String>();
        requestHeaders.put("DNT", "1");
        return requestHeaders;
    }

    public static boolean isUrlUnRecord(String url) {
        return url == null || url.isEmpty()
                || url.startsWith("about:")
                || url.startsWith("mailto:")
                || url.startsWith("intent://");
    }

    public boolean prepareRecord() {
        String url = getUrl();
        String title = getTitle();
        // A page is recordable only when it has a non-empty title and a URL that isUrlUnRecord
        // accepts.
        return !(title == null || title.isEmpty() || isUrlUnRecord(url));
    }

    public AdBlock getAdBlock() {
        return mAdBlock;
    }

    public Cookie getCookieHosts() {
        return mCookie;
    }

    public JavaScript getJavaHosts() {
        return mJavaScript;
    }

    public void onPageStarted(String url, Bitmap favicon) {
        isTitleReceived = false;
        // The pending marker clears only on an exact match, so a start with a different URL leaves
        // it set.
        if (TextUtils.equals(url, mPendingLoadUrl)) {

            mPendingLoadUrl = null;

        }

        // Holds isUrlUnRecord's result, so true means the page is not recorded.
        boolean isRecord = isUrlUnRecord(url);

        if (isAttached && browserController != null) {
            browserController.setDisplayUrl(isRecord ? null : url);
            browserController.setBackButton(canGoBack());
            browserController.setForwardButton(canGoForward());
        }

        // The previous page's record is dropped before deciding whether this URL gets a new one.
        mWebSite = null;
        if (isRecord) {
            return;
        }
        mWebSite = new WebSite();
        mWebSite.setUrl(url);
    }

    public void onPageFinished(String url) {
        // Same exact-match rule as in onPageStarted.
        if (TextUtils.equals(url, mPendingLoadUrl)) {
            mPendingLoadUrl = null;
        }

        boolean isRecord = isUrlUnRecord(url);

        if (isAttached && browserController != null) {
            // Sharing is enabled only for pages that are recorded.
            browserController.setShareButton(!isRecord);
            browserController.setForwardButton(canGoForward());
        }

        if (isRecord) {
            return;
        }

        if (null != mWebSite) {
            // The record takes the URL reported when the load finishes.
            mWebSite.setUrl(url);
            // Kept in a local so a later onPageStarted replacing mWebSite cannot change which
            // record is saved.
            final WebSite site = mWebSite;
            // The insert runs on the work handler's thread, once for each finished load that has a
            // record.
            WebWorker.getWorkHandler().post(new Runnable() {
                @Override
                public void run() {
                    mHistoryDao.insertHistory(new HistoryEntity(site));
                }
            });
        }
    }

    public void setIconUrl(String iconUrl) {
        if (null != mWebSite) {
            mWebSite.setIcon(iconUrl);
        }
    }

    public void setIcon(final String url, final Bitmap icon) {
        // Only the first non-null bitmap for a record is cached, and an empty page URL skips it.
        if (null != mWebSite && mWebSite.getIcon() == null && icon != null) {
            if (TextUtils.isEmpty(url)) {
                return;
            }
            final WebSite site = mWebSite;
            WebWorker.runOnWorkThread(new Runnable() {
                @Override
                public void run() {
                    // The icon is cached on the worker, and the record gets the returned shortcut
                    // id afterwards.
                    String shortcutId = ShortcutStore.cacheShortcuts(url, icon);
                    site.setIcon(shortcutId);
                }
            });
        }
    }

    public WebSite getWebSite() {
        return mWebSite;
    }

    /**
     * Set in initialize from Safari's history DAO and used only by the insert that onPageFinished
     * posts.
     */
    private HistoryDao mHistoryDao;

    public void setWebIndicator(WebIndicatorController webIndicatorController) {
        mWebIndicatorController = webIndicatorController;
    }

    /**
     * Enables controller updates from page callbacks and takes focus.
     */
    public void attach() {
        isAttached = true;
        requestFocus();
    }

    /**
     * Stops controller updates; records and progress are still kept up to date.
     */
    public void detach() {
        isAttached = false;
        clearFocus();
    }
}
