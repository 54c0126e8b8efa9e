/*
 * Turns WebView progress percentages into calls on a WebPageIndicator.
 */
package com.garralia.core;

import android.webkit.WebView;

public final class WebIndicatorController {

    private final WebPageIndicator mIndicator;

    public WebIndicatorController(WebPageIndicator indicator){
        mIndicator = indicator;
    }

    public void progress(WebView webView,int newProgress){
        // 0 prepares, 1–10 only starts, 11–94 reports progress, and anything else reports progress
        // and then stops. For example, 95 gives onProgress(95) followed by onStop.
        if(newProgress == 0){
            mIndicator.onPrepare();
        }else if(newProgress > 0 && newProgress <= 10){
            mIndicator.onStart();
        }else if(newProgress > 10 && newProgress < 95){
            mIndicator.onProgress(newProgress);
        }else{
            mIndicator.onProgress(newProgress);
            mIndicator.onStop();
        }
    }

    public WebPageIndicator getWebIndicator(){
        return mIndicator;
    }
}
