/*
 * One browser tab view that creates its own web view on the first load and borrows the toolbar,
 * bottom bar and web container held by a WebViewRootLayout. attach puts the page in the container
 * and pushes its URL, title and navigation state into the shared bars. detach empties the
 * container and detaches the web view. The toolbar text updates in loadUrl, goBack and stopLoading
 * are skipped while the page is detached. A favorites grid above the web view is shown or hidden
 * from the toolbar state and the web history, and lifecycle calls reach the web view only once it
 * exists.
 */
package com.garralia.core;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebBackForwardList;
import android.webkit.WebHistoryItem;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/*
 * A page displayed in BrowserActivity
 * Here separate ui operate & logic operate via "attach" & "detach"
 */
public final class BrowserPage extends FrameLayout implements WebLifeCycle, WebSiteAdapter.Callback {

  /**
   * Shared layout that owns the toolbar, bottom bar and web container; this page uses them but
   * does not create them.
   */
  private final WebViewRootLayout mRootLayout;
  private final SafariToolBar mToolBar;

  // Data source
  private final BrowserController mBrowserController;

  // Web part
  private final WebIndicatorController webIndicatorController;

  private final String loadingText;
  /**
   * Null until the first loadUrl, where it is created inside a synchronized block; every web-view
   * operation checks it for null first.
   */
  private volatile SafariWebView mWebView;

  // Favorite part
  private final ViewGroup mFavoriteLayout;
  private final TextView mFavoriteExpandAction;
  private final WebSiteAdapter mFavoriteAdapter;

  // Current ui state
  private boolean isAttachedUI = false;

  BrowserPage(Context context, WebViewRootLayout rootLayout) {
    super(context);
    // The context has to implement BrowserController, otherwise this cast throws
    // ClassCastException.
    mBrowserController = (BrowserController) context;
    loadingText = context.getString(R.string.loading);

    // Create root layout
    mRootLayout = rootLayout;
    mToolBar = rootLayout.visitToolBar();

    // Create indicator
    final SafariWebIndicator indicator = new SafariWebIndicator(context);
    final int indicatorSize = context.getResources()
        .getDimensionPixelSize(R.dimen.dimension_indicator_size);
    indicator.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, indicatorSize));
    addView(indicator);
    indicator.setVisibility(GONE);
    this.webIndicatorController = new WebIndicatorController(indicator);

    // About favorite part
    mFavoriteLayout =
        (ViewGroup) LayoutInflater.from(context).inflate(R.layout.favorite_layout, this, false);
    addView(mFavoriteLayout);
    final RecyclerView favoriteView = findViewById(R.id.favorites);
    final TextView favoriteTitleTex = findViewById(R.id.favoriteTitle);
    mFavoriteExpandAction = findViewById(R.id.favorite_sites_expand);
    final Safari safari = Safari.getSafari();
    final int primaryColor = safari.getPrimaryColor();
    final int primaryDarkColor = safari.getPrimaryDarkColor();
    final ColorDrawable lightDrawable = new ColorDrawable(primaryColor);
    final ColorDrawable darkDrawable = new ColorDrawable(primaryDarkColor);
    // LayerDrawable draws its layers in array order, so the dark color is painted over the primary
    // color.
    mFavoriteLayout.setBackground(new LayerDrawable(new Drawable[] { lightDrawable, darkDrawable }));
    favoriteTitleTex.setTextColor(safari.getPrimaryTextColor());
    mFavoriteExpandAction.setTextColor(safari.getAccentColor());

    // Favorites are laid out in a vertical grid of four columns.
    final GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 4);
    gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
    favoriteView.setLayoutManager(gridLayoutManager);
    mFavoriteAdapter = new WebSiteAdapter(BrowserPage.this);
    favoriteView.setAdapter(mFavoriteAdapter);
    final int space =
        (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, Resources.getSystem().getDisplayMetrics());
    favoriteView.addItemDecoration(new SpaceItemDecoration(RecyclerView.VERTICAL, space));
    // Rows are spaced 16dp apart and columns half that.
    favoriteView.addItemDecoration(new SpaceItemDecoration(RecyclerView.HORIZONTAL, space / 2));

    // Data & event
    setFavorites(safari.getFavorites());
    mFavoriteExpandAction.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        // The label always names the action the next tap performs, so expanding shows the collapse
        // text and collapsing shows the expand text.
        if (mFavoriteAdapter.isExpand()) {
          mFavoriteAdapter.setExpand(false);
          mFavoriteExpandAction.setText(R.string.expand);
        } else {
          mFavoriteAdapter.setExpand(true);
          mFavoriteExpandAction.setText(R.string.collapsed);
        }
      }
    });
  }

  // Create web view and init
  private SafariWebView createWebView() {
    final Context context = getContext();
    // The override hides the favorites on every loadUrl call made on this web view, including
    // calls from outside this page.
    final SafariWebView webView = new SafariWebView(context) {
      @Override
      public void loadUrl(String url) {
        super.loadUrl(url);
        BrowserPage.this.setFavoriteVisibility(false);
      }
    };

    // Set other properties
    webView.setWebIndicator(webIndicatorController);
    webView.setBrowserController(mBrowserController);
    // The root layout receives the new view here; attach hands it over again each time the page is
    // shown.
    mRootLayout.acceptWebView(webView);
    return webView;
  }

  @Nullable
  public WebSite getWebSite() {
    if (null == mWebView) {
      return null;
    }
    return mWebView.getWebSite();
  }

  // Update view state
  void attach() {
    isAttachedUI = true;

    final SafariToolBar toolBar = mRootLayout.visitToolBar();
    final SafariBottomBar bottomBar = mRootLayout.visitBottomBar();
    // Attach this page
    mRootLayout.visitWebContainer().addView(this);

    // Update view state
    final WebSite webSite = getWebSite();
    if (null != webSite) {
      toolBar.setDisplayUrl(webSite.getUrl());
      toolBar.setDisplayTitle(webSite.getTitle());
      toolBar.setEndActionState(2);
    } else {
      // Empty page
      toolBar.setDisplayUrl(null);
      toolBar.setDisplayTitle(null);
      toolBar.setEndActionState(0);
    }

    // Update bottom bar
    if (null == mWebView) {
      bottomBar.setForwardActionEnable(false);
      bottomBar.setBackwardActionEnable(false);
      bottomBar.setShareActionEnable(false);
    } else {
      // Attach web
      mWebView.attach();
      mRootLayout.acceptWebView(mWebView);

      bottomBar.setForwardActionEnable(mWebView.canGoForward());
      bottomBar.setBackwardActionEnable(mWebView.canGoBack());
      bottomBar.setShareActionEnable(mWebView.prepareRecord());
    }
  }

  public boolean isAttachedUI() {
    return isAttachedUI;
  }

  void detach() {
    isAttachedUI = false;

    // Remove this ui controller
    mRootLayout.visitWebContainer().removeAllViews();

    // Remove data controller
    if (null == mWebView) {
      return;
    }
    mWebView.detach();
    // Detaching also clears the scroll listener so that a hidden page stops reporting scroll
    // changes.
    mWebView.setOnScrollChangedListener(null);
  }

  @Nullable
  public String getUrl() {
    return null == mWebView ? null : mWebView.getUrl();
  }

  @Override
  public void onResume() {
    if (null == mWebView) {
      return;
    }

    // Here is one web view
    // One time is enough
    mWebView.onResume();
    // WebView timers are process-wide, so this resumes timers for every web view, not only this
    // one.
    mWebView.resumeTimers();
  }

  @Override
  public void onPause() {
    if (null == mWebView) {
      return;
    }

    // Here is one web view
    // One time is enough
    mWebView.onPause();
    mWebView.pauseTimers();
  }

  @Override
  public void onDestroy() {
    // Destruction happens only on the main thread; a call from any other thread is ignored.
    if (Looper.myLooper() != Looper.getMainLooper()) {
      return;
    }
    if (null == mWebView) {
      return;
    }
    mWebView.destroy();
  }

  @Override
  public void loadUrl(String url) {
    synchronized (this) {
      if (null == mWebView) {
        mWebView = createWebView();
        mWebView.attach();
        // Make sure it is first in container to avoid hide favorite
        addView(mWebView, 0);
      }
    }
    if (null == mWebView) {
      return;
    }
    // Parse url here: typed words or a bare host become a url
    url = WebUtils.getWebUrl(url);
    // Stops when the parsed input gives no URL.
    if (TextUtils.isEmpty(url)) {
      return;
    }
    // about:blank is shown as an empty address bar.
    final String displayUrl = "about:blank".equals(url) ? null : url;

    // Call inside attach
    if (isAttachedUI) {
      mToolBar.setDisplayUrl(displayUrl);
      mToolBar.setDisplayTitle(loadingText);
      if (!mToolBar.isInDisplayState()) {
        mToolBar.closeInput();
      }
      mToolBar.setEndActionState(1);
      mWebView.loadUrl(url);
      // Re-evaluates after the override has hidden the favorites; they come back when the toolbar
      // is not in display state.
      checkFavoriteVisibility();
    }
  }

  public void setFavorites(List<WebSite> favorites) {
    mFavoriteAdapter.refreshData(favorites);

    // The expand action appears only when the adapter reports that it is needed.
    final boolean shouldShow = mFavoriteAdapter.shouldDisplayAction();
    mFavoriteExpandAction.setVisibility(shouldShow ? VISIBLE : GONE);
  }

  public void setFavoriteVisibility(boolean isVisible) {
    final int visibility = isVisible ? VISIBLE : GONE;
    // Comparing first avoids calling setVisibility when nothing changes.
    if (mFavoriteLayout.getVisibility() != visibility) {
      mFavoriteLayout.setVisibility(visibility);
    }
  }

  public void checkFavoriteVisibility() {
    final int visibility = getFavoriteVisibility();

    // Update
    if (mFavoriteLayout.getVisibility() != visibility) {
      mFavoriteLayout.setVisibility(visibility);
    }
  }

  /**
   * The checks run in order: toolbar not in display state, or no web view, gives VISIBLE; a
   * pending load gives GONE; a URL together with back history gives GONE; anything else gives
   * VISIBLE. Example: once the first page of a tab has loaded, canGoBack is false, so the
   * favorites show.
   */
  private int getFavoriteVisibility() {
    if (!mToolBar.isInDisplayState()) {
      return VISIBLE;
    }
    if (null == mWebView) {
      return VISIBLE;
    }
    if (mWebView.isPendingLoading()) {
      return GONE;
    }
    final String url = mWebView.getUrl();
    if (!TextUtils.isEmpty(url) && mWebView.canGoBack()) {
      return GONE;
    }
    return VISIBLE;
  }

  public void reload() {
    mToolBar.closeInput();
    if (null == mWebView) {
      return;
    }
    mWebView.reload();
  }

  /**
   * Consumes the back press only when the web view has history to step back through.
   */
  public boolean isInterceptBack() {
    if (null == mWebView) {
      return false;
    }
    if (mWebView.canGoBack()) {
      goBack();
      return true;
    }
    return false;
  }

  public void goForward() {
    if (null == mWebView) {
      return;
    }
    mWebView.goForward();
    mToolBar.closeInput();
  }

  public void goBack() {
    if (null == mWebView) {
      return;
    }
    mWebView.goBack();

    // Back at the first history entry, the toolbar returns to the empty state and the favorites
    // are checked again.
    if (!mWebView.canGoBack()) {
      if (isAttachedUI) {
        mToolBar.setDisplayUrl(null);
        mToolBar.setDisplayTitle(null);
        mToolBar.setEndActionState(0);
      }
      checkFavoriteVisibility();
    }
    if (isAttachedUI) {
      // Hide keyboard
      mToolBar.closeInput();
    }
  }

  // Check whether url is empty or uses a special scheme
  private static boolean prepareRecord(final String url) {
    return null == url || url.isEmpty() || url.startsWith("about:") || url.startsWith("mailto:")
        || url.startsWith("intent://");
  }

  public void stopLoading() {
    if (null == mWebView) {
      return;
    }
    mWebView.stopLoading();

    if (!isAttachedUI) {
      return;
    }
    // Forces the indicator to 100 so that a stopped load stops showing progress.
    webIndicatorController.progress(mWebView, 100);

    // The bars are reset from the current history item, with about:blank shown as an empty state.
    // A NullPointerException from reading the list is ignored, so the favorites are still checked.
    try {
      WebBackForwardList list = mWebView.copyBackForwardList();
      WebHistoryItem item = list.getCurrentItem();
      if (null != item) {
        String title = item.getTitle();
        String url = item.getUrl();
        if ("about:blank".equals(url)) {
          mToolBar.setDisplayUrl(null);
          mToolBar.setDisplayTitle(null);
          mToolBar.setEndActionState(0);
        } else {
          mToolBar.setDisplayUrl(url);
          mToolBar.setDisplayTitle(title);
          mToolBar.setEndActionState(2);
        }
      }
    } catch (final NullPointerException ignore) {
    }
    checkFavoriteVisibility();
  }

  public void completedUrlForce() {
    if (null == mWebView) {
      return;
    }
    // Completes the indicator even while the page is detached.
    webIndicatorController.progress(mWebView, 100);
  }

  public WebView.HitTestResult getHitTestResult() {
    // Returns null when no web view exists yet.
    return null == mWebView ? null : mWebView.getHitTestResult();
  }
}
