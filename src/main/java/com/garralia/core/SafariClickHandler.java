/*
 * Messages are handled on the main looper. A web view without a browser controller drops them;
 * otherwise only the "src" entry is passed on, and it is null when the pressed node has no image
 * source.
 */
package com.garralia.core;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Receives the node data that WebView.requestFocusNodeHref puts in the message ("url", "src",
 * "title") after a long press, and hands the image source on to the browser controller.
 */
public class SafariClickHandler extends Handler {

    private final SafariWebView mWebView;

    public SafariClickHandler(SafariWebView webView) {
        super(Looper.getMainLooper());
        mWebView = webView;
    }

    @Override
    public void handleMessage(Message msg) {
        BrowserController controller = mWebView.getBrowserController();
        if (controller == null) {
            return;
        }
        Bundle data = msg.getData();
        controller.onLongPress(data.getString("src"));
    }
}
