/*
 * Plays a guide video inside a WebView loaded from a bundled HTML asset and keeps a chapter list
 * in step with playback. Control runs both ways: Java drives the page through javascript: URLs for
 * play, pause and seek, and the page reports ready, start, pause and end back through the JsBridge
 * object. Bridge callbacks move to the main thread through post; while playing, a Timer polls the
 * page's position and highlights the matching list item. The play button's label doubles as the
 * player state that onClick reads.
 */
package com.zentelin.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;

import com.renrafen.lib.tools.ToolUtils;
import com.android.launcher3.analytics.Analytics;
import com.best.ilauncher.R;
import com.zentelin.guide.GuideListView;

import java.util.Timer;
import java.util.TimerTask;

public class GuideVideoDialog extends Dialog implements View.OnClickListener {

    private GuideListView guideListView;
    private Button guideDialogPlayBtn;
    private ImageView guideFullScreenIv;
    private WebView guideDialogWebView;
    private ProgressBar guideLoading;
    private String referrer;

    /**
     * Main-looper handler used by post to move bridge and timer callbacks onto the UI thread.
     */
    @NonNull
    private Handler handler = new Handler(Looper.getMainLooper());

    public GuideVideoDialog(@NonNull Context context, @NonNull String referrer) {
        super(context, R.style.AlertDialogStyle);
        this.referrer = referrer;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_guide_video);
        // Not cancelable, so back presses and outside taps do not close it; closing is left to the
        // skip button, which calls dismiss.
        setCancelable(false);
        // initView runs before initWebView, but the list callback reads guideDialogWebView only
        // when an item is clicked, by which time it is set.
        initView();
        initWebView();
        Analytics.on("guide_youtube_pv")
                .of("from", referrer)
                .asDefault();
    }


    private void initView() {
        findViewById(R.id.guideDialogSkipBtn).setOnClickListener(this);
        guideDialogPlayBtn = findViewById(R.id.guideDialogPlayBtn);
        guideFullScreenIv = findViewById(R.id.guideFullScreenIv);
        guideLoading = findViewById(R.id.guideLoading);
        guideListView = findViewById(R.id.guideListView);
        // Seeks by calling the page's setProgress with the item's start time; an item starting at
        // 30 loads javascript:setProgress(30).
        guideListView.setCallback((position, item) -> guideDialogWebView.loadUrl("javascript:setProgress(" + item.getStartTime() + ")"));

        guideDialogPlayBtn.setOnClickListener(this);
        guideFullScreenIv.setOnClickListener(this);

    }

    private void initWebView() {
        guideDialogWebView = findViewById(R.id.guideDialogWebView);
        guideDialogWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if (guideLoading != null) {
                    guideLoading.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // The retry label is set only while the loading spinner is still showing, so
                // errors after the page has finished do not replace the play label.
                if (guideDialogPlayBtn != null && guideLoading != null && guideLoading.getVisibility() == View.VISIBLE) {
                    guideDialogPlayBtn.setText(getContext().getString(R.string.retry));
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (guideLoading != null) {
                    guideLoading.setVisibility(View.GONE);
                }
            }
        });

        guideDialogWebView.setHorizontalScrollBarEnabled(false);
        guideDialogWebView.setVerticalScrollBarEnabled(false);

        // Exposed to page scripts as JsBridge; JavaScript is enabled below so the page can call
        // it.
        guideDialogWebView.addJavascriptInterface(new JsBridge(), "JsBridge");
        WebSettings settings = guideDialogWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setSupportZoom(false);

        guideDialogWebView.loadUrl("file:///android_asset/guide.html");
    }


    @Override
    protected void onStart() {
        super.onStart();
        guideDialogWebView.onResume();
    }

    @Override
    protected void onStop() {
        // Dismissed: the progress poll and the page pause with the dialog.
        clearTimer();
        guideDialogWebView.onPause();
        super.onStop();
    }

    @Override
    public void show() {
        super.show();
        Window window = getWindow();
        if (window == null) {
            return;
        }
        final int dp48 = ToolUtils.dp2px(getContext(), 48);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = Resources.getSystem().getDisplayMetrics().widthPixels - dp48;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.guideDialogSkipBtn) {
            dismiss();
        } else if (id == R.id.guideDialogPlayBtn) {
            // The label is the state: the paused label means the video is playing, so a tap
            // toggles through playPause; retry reloads the page; any other label, such as play or
            // replay, starts playback.
            if (guideDialogPlayBtn.getText().equals(getContext().getString(R.string.paused))) {
                guideDialogWebView.loadUrl("javascript:playPause()");
            } else if (guideDialogPlayBtn.getText().equals(getContext().getString(R.string.retry))) {
                guideDialogWebView.reload();
            } else {
                guideDialogWebView.loadUrl("javascript:playVideo()");
            }
        } else if (id == R.id.guideFullScreenIv) {
            // Opens the video's embed page in an external viewer through ACTION_VIEW; the dialog
            // stays open.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/embed/DjIIOZ8dGoo"));
            getContext().startActivity(intent);
        }
    }

    /**
     * Asks the page for the current position; evaluateJavascript hands back the result as a JSON
     * string, so a number such as 42.5 arrives as "42.5" and parses directly before the list
     * update is posted.
     */
    final void loadPlayProgress() {
        guideDialogWebView.evaluateJavascript("javascript:getProgress()", value -> {
            double progress = Double.parseDouble(value);
            post(() -> {
                if (guideListView == null) {
                    return;
                }
                guideListView.setSelectItem(progress);
            });
        });
    }

    final void post(Runnable runnable) {
        handler.post(runnable);
    }

    /**
     * Created on the main thread in onPlayStart and dropped in clearTimer; at most one is live,
     * because each start clears the previous one first.
     */
    private Timer timer;

    private void clearTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * The page calls these methods on a WebView background thread, so each one only posts its UI
     * work to the main handler.
     */
    class JsBridge {
        @JavascriptInterface
        public void onPlayReady() {
            // The page is ready: hide the spinner, reveal the full-screen icon and show the play
            // label.
            post(() -> {
                if (guideLoading != null) {
                    guideLoading.setVisibility(View.GONE);
                }

                if (guideFullScreenIv != null) {
                    guideFullScreenIv.setVisibility(View.VISIBLE);
                }

                if (guideDialogPlayBtn != null) {
                    guideDialogPlayBtn.setText(getContext().getResources().getString(R.string.play));
                }
            });
        }

        @JavascriptInterface
        public void onPlayStart() {
            post(() -> {
                clearTimer();
                if (guideDialogPlayBtn != null) {
                    // Timer tasks run on the timer's own thread, so each tick posts
                    // loadPlayProgress back to the main thread; the zero delay makes the first
                    // poll immediate.
                    timer = new Timer();
                    // poll the playback position once per second
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            post(() -> loadPlayProgress());
                        }
                    }, 0, 1000);
                    // The paused label marks the playing state that onClick toggles with
                    // playPause.
                    guideDialogPlayBtn.setText(getContext().getResources().getString(R.string.paused));
                }

            });
        }

        @JavascriptInterface
        public void onPlayEnd() {
            post(() -> {
                // Ended: stop polling, offer replay and drop the list highlight.
                clearTimer();
                if (guideDialogPlayBtn != null) {
                    guideDialogPlayBtn.setText(getContext().getResources().getString(R.string.replay));
                }

                if (guideListView != null) {
                    guideListView.clearSelectItem();
                }
            });
        }

        @JavascriptInterface
        public void onPlayPaused() {
            post(() -> {
                // Paused: stop polling, restore the play label and clear the highlight.
                clearTimer();
                if (guideDialogPlayBtn != null) {
                    guideDialogPlayBtn.setText(getContext().getResources().getString(R.string.play));
                }

                if (guideListView != null) {
                    guideListView.clearSelectItem();
                }
            });
        }

    }

}
