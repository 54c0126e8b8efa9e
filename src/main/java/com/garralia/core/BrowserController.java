package com.garralia.core;

import android.net.Uri;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

/*
 * BrowserActivity used for display data in web pages,(such as loading progress, title) 
 * BrowserController used for callback page events
 */

public interface BrowserController {
  
  // Navigation
  void setForwardButton(boolean enable);

  void setBackButton(boolean enable);

  void setRefreshButton(boolean enable);

  void setShareButton(boolean enable);

  void updateAutoComplete();

  // Toolbar
  void setDisplayTitle(String title);

  void setDisplayUrl(String url);

  void updateProgress(int progress);

  // Dialog
  /**
   * Called when the user long presses content of the page.
   */
  void onLongPress(String url);

  /**
   * Called when the page requests a custom view to be shown, such as full-screen video.
   */
  void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback);

  /**
   * Called when the page requests the custom view to be hidden.
   */
  boolean onHideCustomView();

  /**
   * Directory selector used to handle file upload
   */
  void showFileChooser(ValueCallback<Uri[]> uriCallback);
}
