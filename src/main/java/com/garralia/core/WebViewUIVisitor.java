/*
 * Gives access to the toolbar, web container and bottom bar, and receives each web view so it can
 * be attached.
 */
package com.garralia.core;

import android.view.ViewGroup;

public interface WebViewUIVisitor{

    SafariToolBar visitToolBar();

    ViewGroup visitWebContainer();

    SafariBottomBar visitBottomBar();

    void acceptWebView(SafariWebView webView);
}
