/*
 * Runs one interstitial step behind a loading page: startWork enters the page and requests an ad,
 * a main-thread timer ends the wait after max ms, and with autoPlay a loaded ad is shown no sooner
 * than min ms after the request. Every path ends in closePage, which either shows the stored ad
 * and leaves continuing to onAdClose, or exits the page and calls the continue callback.
 * mIsCancelled and mIsFinish are shared by the SDK callbacks, the timers and the public calls, and
 * they turn late events into no-ops.
 */
package com.zentelin.ad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.dorroto.sdk.amberadsdk.interstitial.base.AmberInterstitialAd;
import com.dorroto.sdk.amberadsdk.manager.AmberInterstitialManager;

/**
 * 插屏广告的控制器
 */
public final class InsertAdController {
    /**
     * Bound to the main looper, so the max timeout and the min delay run on the UI thread, and
     * closePage clears both with one removeCallbacksAndMessages call.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final String unitId;
    /**
     * Milliseconds after the request before a loaded autoPlay ad may be shown; compared with
     * System.currentTimeMillis deltas.
     */
    private final long min;
    /**
     * Milliseconds after the request at which the wait ends without showing any ad.
     */
    private final long max;
    /**
     * When true the controller shows a loaded ad itself; when false the ad is stored until playAd.
     */
    private final boolean autoPlay;
    private final LoadingPageSwitch loadingPageSwitch;
    private OnContinueCallback continueCallback;
    private AmberInterstitialAd mInsertAd;
    /**
     * Once true, onAdLoaded drops new ads, closePage never shows one, and handleBackPressed
     * returns false.
     */
    private boolean mIsCancelled = false;
    /**
     * Set once the continue callback has run; closePage and onAdClose return early after that.
     */
    private boolean mIsFinish = false;


    public InsertAdController(String unitId, long min, long max, boolean autoPlay, LoadingPageSwitch loadingPageSwitch) {
        this.unitId = unitId;
        this.min = min;
        this.max = max;
        this.autoPlay = autoPlay;
        this.loadingPageSwitch = loadingPageSwitch;
    }

    // 设置 广告继续的逻辑
    public void setContinueCallback(OnContinueCallback continueCallback) {
        this.continueCallback = continueCallback;
    }

    // 开始展示加载动作
    public void startWork(Activity activity) {
        if (loadingPageSwitch != null) {
            loadingPageSwitch.enter();
        }
        loadInsertAd(activity);
    }

    // 加载广告
    private void loadInsertAd(Activity activity) {
        // With no usable activity nothing is requested or scheduled, so after startWork the
        // loading page stays entered until stopWork or playAd closes it.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        long startTime = System.currentTimeMillis();
        // Timeout: with autoPlay it cancels first, so checkCloseRunnable exits without showing; in
        // both modes the page exits and the flow continues, e.g. with max 5000 and no load, at 5
        // s.
        mHandler.postDelayed(() -> {
            if (autoPlay) {
                mIsCancelled = true;
            }
            checkCloseRunnable.run();
        }, max);
        AmberInterstitialManager amberInterstitialManager = new AmberInterstitialManager(activity, AdConstants.AD_APP_ID, unitId, new InsertAdCallback() {
            @Override
            public void onError(String error) {
                closePage(false);
            }

            @Override
            public void onAdLoaded(AmberInterstitialAd ad) {
                if (mIsCancelled) {
                    return;
                }
                // Stored even without autoPlay so a later playAd can show it.
                mInsertAd = ad;
                if (autoPlay) {
                    // Example: with min 2000, a load after 500 ms posts checkCloseRunnable for the
                    // remaining 1500 ms, while a load after 2500 ms shows the ad at once.
                    long deltaTime = System.currentTimeMillis() - startTime;
                    if (deltaTime >= min) {
                        closePage(true);
                    } else {
                        mHandler.postDelayed(checkCloseRunnable, min - deltaTime);
                    }
                }
            }

            @Override
            public void onAdClose(AmberInterstitialAd unused) {
                // The shown ad was closed. Continuing happens here because closePage returned
                // early after showAd, unless stopWork already continued meanwhile.
                if (mIsFinish) {
                    return;
                }
                mIsFinish = true;
                if (continueCallback != null) {
                    continueCallback.onContinue();
                }
            }

            @Override
            public void onLoggingImpression(AmberInterstitialAd unused) {
                // closePage skipped exit when it showed the ad, so the loading page leaves only
                // once the ad is actually displayed.
                if (loadingPageSwitch != null) {
                    loadingPageSwitch.exit();
                }
            }
        });
        amberInterstitialManager.requestAd();
    }

    /**
     * Shared by the timeout and the min delay; it passes autoPlay on, so without autoPlay it never
     * shows an ad.
     */
    private final Runnable checkCloseRunnable = new Runnable() {
        @Override
        public void run() {
            closePage(autoPlay);
        }
    };

    /**
     * @param isAutoPlay 是否展示已加载的广告
     */
    private void closePage(boolean isAutoPlay) {
        // The flow continues once: a later stopWork (onStop) or a late error does nothing.
        if (mIsFinish) {
            return;
        }
        // Read before any change, so playAd after stopWork or after the timeout falls through to
        // exit instead of showing.
        boolean isCancelled = mIsCancelled;
        // Drops the pending timeout and min delay so neither fires after this close.
        mHandler.removeCallbacksAndMessages(null);
        if (isAutoPlay && !isCancelled) {
            mIsCancelled = true;
            if (mInsertAd != null) {
                mInsertAd.showAd();
                // Cleared so the same ad cannot be shown twice.
                mInsertAd = null;
                return;
            }
        }
        // Reached without showing: on error, timeout, stopWork, or playAd before any ad has
        // loaded.
        if (loadingPageSwitch != null) {
            loadingPageSwitch.exit();
        }
        if (continueCallback != null) {
            continueCallback.onContinue();
        }
        mIsFinish = true;
    }

    public boolean handleBackPressed() {
        // True only while still waiting: no ad shown, no cancel and no continue yet.
        return !mIsCancelled && !mIsFinish;
    }

    /**
     * Cancels first so closePage never shows a loaded ad. It exits and continues at once, unless
     * the flow has already continued.
     */
    public void stopWork() {
        mIsCancelled = true;
        closePage(false);
    }

    public void playAd() {
        // Shows the stored ad regardless of autoPlay; with no ad loaded yet it exits and continues
        // at once, and any later load is then ignored.
        closePage(true);
    }

    public interface OnContinueCallback {

        /**
         * Called when the loading step is over, whether or not an ad was shown.
         */
        void onContinue();
    }
}
