/*
 * Root frame for the browser screen. It inflates the web container, toolbar, bottom bar and a
 * tab-switcher panel whose RecyclerView uses BrowserTabLayoutManager and TabAdapter. Through
 * WebViewUIVisitor it exposes these parts, and it becomes the scroll listener of each accepted web
 * view so the bottom bar slides with scrolling. showTabs opens the tab panel. The add and complete
 * actions close the panel before notifying the callback.
 */
package com.garralia.core;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class WebViewRootLayout extends FrameLayout
        implements WebViewUIVisitor, SafariWebView.OnScrollChangedListener {
    private final ViewGroup mWebContainer;
    private final SafariToolBar mToolBar;
    private final SafariBottomBar mBottomBar;
    private final Callback mCallback;
    private final View mTabView;
    private final TabAdapter mAdapter;
    private final BrowserTabLayoutManager mLayoutManager;

    public WebViewRootLayout(@NonNull Context context,
            Callback callback) {
        super(context);
        mCallback = callback;
        inflate(context,R.layout.browser_root_layout,this);
        mWebContainer = findViewById(R.id.webContainer);
        mToolBar = findViewById(R.id.safariToolbar);
        mBottomBar = findViewById(R.id.bottomBar);
        mTabView = findViewById(R.id.mTabView);
        final RecyclerView mStackView = mTabView.findViewById(R.id.tabStack);
        mLayoutManager = new BrowserTabLayoutManager();
        mStackView.setLayoutManager(mLayoutManager);
        // The tab adapter gets the same callback that handles add and complete.
        mAdapter = new TabAdapter(mCallback);
        mStackView.setAdapter(mAdapter);
        final View addAction = mTabView.findViewById(R.id.addAction);
        addAction.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The panel is closed before onAddTab runs, so the callback always sees it hidden.
                closeTabs();
                mCallback.onAddTab();
            }
        });
        mTabView.findViewById(R.id.completeAction).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                completeTabs();
            }
        });
    }

    @Override
    public SafariToolBar visitToolBar() {
        return mToolBar;
    }

    @Override
    public ViewGroup visitWebContainer() {
        return mWebContainer;
    }

    @Override
    public SafariBottomBar visitBottomBar() {
        return mBottomBar;
    }

    @Override
    public void acceptWebView(SafariWebView webView) {
        // Every accepted web view reports its scrolls to onScroll on this layout.
        webView.setOnScrollChangedListener(this);
    }

    @Override
    public void onScroll(int left, int top, int oldLeft, int oldTop) {
        // The bar's translation is kept between 0 (fully shown) and its height (moved down by its
        // full height). With height 100 and translation 30, scrolling down 20 gives 50. Scrolling
        // up 60 from 30 gives -30, which is clamped to 0.
        final float translationY = Math.max(0,
                Math.min(mBottomBar.getHeight(),
                        mBottomBar.getTranslationY()+(top - oldTop)));
        mBottomBar.setTranslationY(translationY);
    }

    public void showTabs(List<BrowserPage> pages,int layoutPosition){
        mTabView.setVisibility(VISIBLE);
        mLayoutManager.setDefaultLayoutPosition(layoutPosition);
        mAdapter.showTabs(pages);
    }

    public void closeTabs(){
        mAdapter.hideTabs();
        // INVISIBLE keeps the panel laid out while isTabShown reports false.
        mTabView.setVisibility(INVISIBLE);
    }

    public boolean isTabShown(){
        return mTabView.getVisibility() == VISIBLE;
    }

    public void completeTabs(){
        closeTabs();
        mCallback.onComplete();
    }

    public interface Callback{
        void onAddTab();
        void onComplete();
        void onRemoveTab(BrowserPage page);
        void onSelectTab(BrowserPage page);
    }
}
