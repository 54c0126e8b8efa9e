/*
 * Puts a web page's full-screen custom view (usually video) on top of the activity's decor view.
 * While that view shows, it hides the activity's own layout, enters immersive mode and forces
 * landscape. onHideCustomView reverses each of these steps. It also tells the WebView through the
 * stored callback. A non-null customView marks the full-screen state. When the view wraps a
 * VideoView, playback completion also exits full screen.
 */
package com.garralia.core;

import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;
import android.widget.VideoView;

public class VideoViewController {
    private final SafariActivity targetActivity;

    private WebChromeClient.CustomViewCallback customViewCallback;
    private View customView;
    private FrameLayout fullscreenHolder;
    private VideoView videoView;
    private int originalOrientation;

    public VideoViewController(SafariActivity activity){
        targetActivity = activity;
    }

    void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        if (view == null) {
            return;
        }

        // Video already playing, onShowCustomView called again, ignore
        if (customView != null && callback != null) {
            callback.onCustomViewHidden();
            return;
        }

        customView = view;
        // The orientation is saved before landscape is forced at the end, and onHideCustomView
        // restores it.
        originalOrientation = targetActivity.getRequestedOrientation();
        fullscreenHolder = new FrameLayout(targetActivity);
        fullscreenHolder.addView(customView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // The holder is added on top of the decor view so it covers the whole window, including
        // the activity content.
        final FrameLayout decor = (FrameLayout) targetActivity.getWindow().getDecorView();
        decor.addView(fullscreenHolder, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        customView.setKeepScreenOn(true);
        // The activity's root layout is hidden under the video, and onHideCustomView makes it
        // visible again.
        targetActivity.setRootVisibility(View.GONE);
        setCustomFullscreen(true);

        // Listeners are attached only when the custom view is a FrameLayout whose focused child is
        // a VideoView. Otherwise videoView stays null.
        if (view instanceof FrameLayout) {
            if (((FrameLayout) view).getFocusedChild() instanceof VideoView) {
                videoView = (VideoView) ((FrameLayout) view).getFocusedChild();
                videoView.setOnErrorListener(new VideoCompletionListener());
                videoView.setOnCompletionListener(new VideoCompletionListener());
            }
        }
        // The callback is stored only at the end. Until it is set, onHideCustomView returns false
        // and does nothing.
        customViewCallback = callback;
        targetActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    /**
     * Returns true only when a custom view was shown with a callback and has now been torn down.
     * Otherwise it returns false and changes nothing.
     */
    boolean onHideCustomView() {
        if (customView == null || customViewCallback == null) {
            return false;
        }

        final FrameLayout decorView = (FrameLayout) targetActivity.getWindow().getDecorView();
        decorView.removeView(fullscreenHolder);

        customView.setKeepScreenOn(false);
        targetActivity.setRootVisibility(View.VISIBLE);
        setCustomFullscreen(false);

        fullscreenHolder = null;
        customView = null;
        // The listeners are detached so that a later completion cannot call onHideCustomView again
        // on a released view.
        if (videoView != null) {
            videoView.setOnErrorListener(null);
            videoView.setOnCompletionListener(null);
            videoView = null;
        }

        // The WebView is told the view is hidden only after the local state is cleared.
        customViewCallback.onCustomViewHidden();
        customViewCallback = null;

        targetActivity.setRequestedOrientation(originalOrientation);

        return true;
    }

    /**
     * Setting true hides the status and navigation bars in sticky immersive mode. Setting false
     * resets all flags at once with SYSTEM_UI_FLAG_VISIBLE.
     */
    private void setCustomFullscreen(boolean makeFullscreen) {
        View decorView = targetActivity.getWindow().getDecorView();
        if (makeFullscreen) {
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                                                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        } else {
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }
    }

    /**
     * One class serves as both the error and the completion listener. Two separate instances are
     * attached.
     */
    private class VideoCompletionListener implements
            MediaPlayer.OnCompletionListener,
            MediaPlayer.OnErrorListener {

        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            // Returning false reports the error as not handled, so the player's default error
            // handling still runs.
            return false;
        }

        @Override
        public void onCompletion(MediaPlayer mp) {
            // When playback ends, full screen is left just as if the page had asked for it.
            onHideCustomView();
        }
    }
}
