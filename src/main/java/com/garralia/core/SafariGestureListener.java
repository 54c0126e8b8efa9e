/*
 * Passes long presses to the web view except during a double tap. A double-tap event clears the
 * flag and the next show-press event sets it again, so holding the second tap is not reported.
 */
package com.garralia.core;

import android.view.GestureDetector;
import android.view.MotionEvent;

public class SafariGestureListener extends GestureDetector.SimpleOnGestureListener {

    private boolean longPress = true;
    private final SafariWebView webView;

    public SafariGestureListener(SafariWebView webView) {
        this.webView = webView;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        if (longPress) {
            webView.onLongPress();
        }
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        longPress = false;
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
        longPress = true;
    }
}
