/*
 * Hosts the browser screen. It builds a WebViewRootLayout with a toolbar and a bottom bar, keeps
 * an ordered list of BrowserPage tabs with one current page, and sends toolbar, bottom-bar,
 * tab-overview and page callbacks to that current page. Incoming view intents load their URL into
 * the current tab, and a tab is created only when none is current. Lifecycle events go to every
 * tab. The download receiver and the ActivityUtils registration are set in onCreate and undone in
 * onDestroy. A pending file-chooser request is held in one callback field, which is answered,
 * possibly with null, before it is replaced or cleared.
 */
package com.garralia.core;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.garralia.core.bookmark.BookmarkDialogFragment;
import com.garralia.core.share.ShareDialogFragment;

import java.util.ArrayList;
import java.util.List;

public class SafariActivity extends AppCompatActivity implements
        SafariToolBar.OnLoadListener, SafariBottomBar.BottomBarMenuClickListener,
        SafariToolBar.OnStateChangedListener, WebViewRootLayout.Callback,
        BrowserController {

    /**
     * Lets onActivityResult match the file chooser result to the request started by
     * showFileChooser.
     */
    private static final int INPUT_FILE_REQUEST_CODE = 0x01;

    /**
     * Tabs in display order. selectTab(int) and the tab overview use indices into this list.
     */
    @NonNull
    private final List<BrowserPage> mTabPages = new ArrayList<>();

    /**
     * Tab that receives loads, navigation and reloads. It is null until the first tab is added. It
     * can still point to a tab removed in the overview until onComplete picks another.
     */
    private BrowserPage mCurrentPage;
    private WebViewRootLayout mRootLayout;
    private SafariToolBar mToolBar;
    private SafariBottomBar mBottomBar;
    /**
     * Pending WebView file chooser callback. showFileChooser sets it, and onActivityResult or
     * handleIntent answers it and clears it.
     */
    private ValueCallback<Uri[]> mFilePathCallback;
    /**
     * Created on the first bookmark tap and reused for later shows.
     */
    private BookmarkDialogFragment mBookmarkFragment;

    private final VideoViewController mVideoController = new VideoViewController(this);

    /**
     * Passes DownloadManager completion broadcasts to DownloadListenerImpl. It is registered in
     * onCreate and unregistered in onDestroy.
     */
    private final BroadcastReceiver mDownloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            DownloadListenerImpl.onDownloadCompleted(context, intent);
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this activity with ActivityUtils. onDestroy resets the registration to null.
        ActivityUtils.setBrowser(this);

        Window window = getWindow();
        window.setStatusBarColor(Safari.getSafari().getPrimaryColor());
        // The light status bar flag exists only from API 23, so older devices keep the default
        // status bar icons.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        registerReceiver(mDownloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));

        mRootLayout = new WebViewRootLayout(this, this);
        mRootLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // The toolbar and bottom bar come from the root layout, so the layout must be built first.
        // This activity listens to both bars.
        mToolBar = mRootLayout.visitToolBar();
        mToolBar.setOnRefreshListener(this);
        mToolBar.setOnStateChangedListener(this);

        mBottomBar = mRootLayout.visitBottomBar();
        mBottomBar.setMenuClickListener(this);

        setContentView(mRootLayout);
        // A tab is created on every start. Tabs are not restored from saved state, so recreation
        // also adds one here.
        addNewTab();

        // Runs after the first tab exists, so a launch URL loads into that tab instead of creating
        // another.
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        if (intent == null) return;

        Uri data = intent.getData();
        // Only intents that carry a data URI are loaded. Other intents are ignored.
        if (data == null) return;

        // A new URL that arrives while a file chooser is open cancels that request by answering it
        // with null. The page is then not left waiting.
        if (mFilePathCallback != null) {
            mFilePathCallback.onReceiveValue(null);
            mFilePathCallback = null;
        }

        // newTab=true only matters when no tab is current. Otherwise the URL replaces the page in
        // the current tab.
        loadUrl(data.toString(), true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Tabs resume after the activity has resumed.
        for (BrowserPage page : mTabPages) {
            page.onResume();
        }
    }

    @Override
    protected void onPause() {
        // Tabs are paused before super.onPause().
        for (BrowserPage page : mTabPages) {
            page.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Other request codes, and results that arrive with no pending callback, go to the
        // superclass.
        if (requestCode == INPUT_FILE_REQUEST_CODE && mFilePathCallback != null) {
            Uri[] results = null;
            // Check that the response is a good one
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    String dataString = data.getDataString();
                    if (dataString != null) {
                        results = new Uri[]{Uri.parse(dataString)};
                    }
                }
            }
            // A cancelled pick, a null intent or an intent with no data string all deliver null.
            // The field is then cleared, so the callback is answered only once.
            mFilePathCallback.onReceiveValue(results);
            mFilePathCallback = null;
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == PermissionHelper.REQUEST_CODE_ASK_PERMISSIONS_STORAGE) {
            // An empty result array counts as granted, which skips the follow-up below.
            int result = grantResults.length > 0 ? grantResults[0] : PackageManager.PERMISSION_GRANTED;
            // The follow-up runs only for a denial on API 23 or later when the system reports that
            // no rationale should be shown.
            if (result == PackageManager.PERMISSION_DENIED
                    && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                    && !shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            ) {
                PermissionHelper.grantStoragePermission(true);
            }
        }
        else if (requestCode == PermissionHelper.REQUEST_CODE_ASK_PERMISSIONS_LOCATION) {
            // The same rule applies to the location request.
            int resultSet = grantResults.length > 0 ? grantResults[0] : PackageManager.PERMISSION_GRANTED;
            if (resultSet == PackageManager.PERMISSION_DENIED
                    && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                    && !shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)
            ) {
                PermissionHelper.grantPermissionsLoc(true);
            }
        }
        else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onDestroy() {
        // Undoes the registration made in onCreate.
        unregisterReceiver(mDownloadReceiver);

        DownloadListenerImpl.clearPendingTasks();

        // Cleared before the tabs are destroyed.
        ActivityUtils.setBrowser(null);
        for (BrowserPage page : mTabPages) {
            page.onDestroy();
        }

        super.onDestroy();
    }

    @Override
    public void updateAutoComplete() {
    }

    @Override
    public void updateProgress(int value) {
    }

    public void loadUrl(String url) {
        loadUrl(url, false);
    }

    public void loadUrl(String url, boolean newTab) {
        // Any load makes the root layout visible again, undoing an earlier setRootVisibility call.
        if (mRootLayout.getVisibility() != View.VISIBLE) mRootLayout.setVisibility(View.VISIBLE);
        if (newTab && mCurrentPage == null) addNewTab();
        if (mCurrentPage != null) mCurrentPage.loadUrl(url);
    }

    public void selectTab(int index) {
        // Out-of-range indices are ignored, including -1 from an empty list.
        if (index < 0 || index >= mTabPages.size()) return;
        BrowserPage page = mTabPages.get(index);
        selectTab(page);
    }

    public void selectTab(BrowserPage page) {
        // Reselecting the current tab only re-attaches it when its view was detached, as happens
        // when tabs() opens the overview.
        if (page == mCurrentPage) {
            if (!page.isAttachedUI()) {
                page.attach();
            }
            return;
        }
        if (mCurrentPage != null) {
            mCurrentPage.detach();
        }
        page.attach();
        // Moves the bottom bar back to its laid-out position for the newly selected tab.
        mBottomBar.setTranslationY(0F);
        mCurrentPage = page;
    }

    public void addNewTab() {
        // New tabs are appended at the end and become current at once.
        BrowserPage page = new BrowserPage(this, mRootLayout);
        mTabPages.add(page);
        selectTab(page);
    }

    @Override
    public void onReload() {
        if (mCurrentPage != null) {
            mCurrentPage.reload();
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes, in this order, the tab overview, the toolbar's input mode and then anything
        // the page intercepts. Default back handling runs only if none of these consumes it.
        if (mRootLayout.isTabShown()) {
            mRootLayout.completeTabs();
            return;
        }
        if (!mToolBar.isInDisplayState()) {
            mToolBar.closeInput();
            return;
        }
        if (mCurrentPage != null && mCurrentPage.isInterceptBack()) return;
        super.onBackPressed();
    }

    @Override
    public void startLoad(String url) {
        loadUrl(url);
    }

    @Override
    public void stopLoad() {
        if (mCurrentPage != null) {
            mCurrentPage.stopLoading();
        }
    }

    @Override
    public void forward(SafariBottomBar menuRoot) {
        if (mCurrentPage != null) mCurrentPage.goForward();
    }

    @Override
    public void backward(SafariBottomBar menuRoot) {
        if (mCurrentPage != null) mCurrentPage.goBack();
    }

    @Override
    public void share(SafariBottomBar menuRoot) {
        if (mCurrentPage != null) {
            final WebSite site = mCurrentPage.getWebSite();
            if (site != null) {
                ShareDialogFragment.newInstance(site).show(getSupportFragmentManager(), "ShareDialogFragment");
            }
        }
    }

    @Override
    public void bookmark(SafariBottomBar menuRoot) {
        if (mBookmarkFragment == null) mBookmarkFragment = new BookmarkDialogFragment();
        mBookmarkFragment.show(getSupportFragmentManager(), BookmarkDialogFragment.class.getName());
    }

    @Override
    public void tabs(SafariBottomBar menuRoot) {
        // The current tab is detached so the overview can show it. With no current tab the last
        // index is marked, which is -1 when the list is empty.
        int selectedIndex;
        if (mCurrentPage != null) {
            mCurrentPage.detach();
            selectedIndex = mTabPages.indexOf(mCurrentPage);
        }
        else {
            selectedIndex = mTabPages.size() - 1;
        }
        // The status bar stays black while the overview is shown. onAddTab, onComplete and
        // onSelectTab restore the primary color.
        getWindow().setStatusBarColor(Color.BLACK);
        mRootLayout.showTabs(mTabPages, selectedIndex);
    }

    @Override
    public void onStateChanged(int state) {
        if (mCurrentPage != null) {
            mCurrentPage.checkFavoriteVisibility();
        }
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public void onAddTab() {
        // Adds and selects a tab from the overview, then restores the primary status bar color.
        addNewTab();
        Window window = getWindow();
        window.setStatusBarColor(Safari.getSafari().getPrimaryColor());
    }

    @Override
    public void onComplete() {
        Window window = getWindow();
        window.setStatusBarColor(Safari.getSafari().getPrimaryColor());
        // With no current tab, the overview closes without selecting anything.
        if (mCurrentPage == null) {
            return;
        }
        // Every tab was removed in the overview, so a fresh tab is created and selected.
        if (mTabPages.isEmpty()) {
            addNewTab();
            return;
        }
        // A negative index means the current tab was removed, so the last remaining tab becomes
        // current. For example, with tabs A, B, C, B current and B removed, the list is A, C and
        // the index is -1, so selectTab(1) picks C.
        int index = mTabPages.indexOf(mCurrentPage);
        if (index < 0) selectTab(mTabPages.size() - 1);
        else selectTab(mCurrentPage);
    }

    @Override
    public void onRemoveTab(BrowserPage tabPage) {
        // Only tabs still in the list are detached and destroyed, so a second removal of the same
        // tab does nothing. mCurrentPage is left unchanged here, and onComplete replaces it.
        if (mTabPages.remove(tabPage)) {
            tabPage.detach();
            tabPage.onDestroy();
        }
    }

    @Override
    public void onSelectTab(BrowserPage tabPage) {
        Window window = getWindow();
        window.setStatusBarColor(Safari.getSafari().getPrimaryColor());
        // The overview closes before the selection is made. A tab that is no longer in the list is
        // not selected.
        mRootLayout.closeTabs();
        if (mTabPages.contains(tabPage)) {
            selectTab(tabPage);
        }
    }

    // Extra actions.

    public void refreshFavorites() {
        // Every tab receives the same favorites list.
        List<WebSite> list = Safari.getSafari().getFavorites();
        for (BrowserPage page : mTabPages) {
            page.setFavorites(list);
        }
    }

    public void setRootVisibility(int visibility) {
        mRootLayout.setVisibility(visibility);
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public void showFileChooser(ValueCallback<Uri[]> filePathCallback) {
        // An earlier pending request is answered with null before it is replaced, so it is not
        // left unanswered.
        if (mFilePathCallback != null) {
            mFilePathCallback.onReceiveValue(null);
        }
        mFilePathCallback = filePathCallback;

        // Offers any openable content type through the system chooser. The pick comes back in
        // onActivityResult.
        Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
        contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
        contentSelectionIntent.setType("*/*");
        Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
        chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);

        startActivityForResult(chooserIntent, INPUT_FILE_REQUEST_CODE);
    }

    @Override
    public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        // Full-screen custom views from the page are handled by VideoViewController.
        mVideoController.onShowCustomView(view, callback);
    }

    @Override
    public boolean onHideCustomView() {
        return mVideoController.onHideCustomView();
    }

    @Override
    public void onLongPress(String imgHits) {
        if (mCurrentPage == null) return;

        WebView.HitTestResult result = mCurrentPage.getHitTestResult();

        if (imgHits == null && result.getType() != WebView.HitTestResult.IMAGE_TYPE
                && result.getType() != WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
            result.getType();
        }
    }

    @Override
    public void setDisplayUrl(String url) {
        mToolBar.setDisplayUrl(url);
    }

    @Override
    public void setDisplayTitle(String title) {
        mToolBar.setDisplayTitle(title);
    }

    @Override
    public void setBackButton(boolean hasBackHistory) {
        // Each navigation state update also switches that button's tint in SafariBottomBar.
        mBottomBar.setBackwardActionEnable(hasBackHistory);
    }

    @Override
    public void setForwardButton(boolean hasForwardHistory) {
        mBottomBar.setForwardActionEnable(hasForwardHistory);
    }

    @Override
    public void setShareButton(boolean canShare) {
        mBottomBar.setShareActionEnable(canShare);
    }

    @Override
    public void setRefreshButton(boolean canRefresh) {
        mToolBar.setEndActionState(canRefresh
                ? 1
                : 2);
    }

    public void completeProgressBar() {
        if (mCurrentPage != null) {
            mCurrentPage.completedUrlForce();
        }
    }

    @Nullable
    public String getCurrentUrl() {
        if (mCurrentPage == null) return null;
        String url = mCurrentPage.getUrl();
        // about:blank counts as no URL, so callers get null both when there is no tab and when the
        // page is blank.
        return "about:blank".equals(url) ? null : url;
    }
}
