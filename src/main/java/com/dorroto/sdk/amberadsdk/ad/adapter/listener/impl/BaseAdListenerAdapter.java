/*
 * Default callback handling shared by the proxy and the parallel and serial adapters. Most
 * callbacks first send the matching analytics event when the ad implements IAdAnalytics. They then
 * pass the event to the app's listener, either when it is non-null or only when it implements the
 * optional sub-interface for that event. Load results are not forwarded to the listener here:
 * success only sends a fill event with false, and failure only records the error. logInfo is a
 * shared helper that stays silent for MultiController.
 */
package com.dorroto.sdk.amberadsdk.ad.adapter.listener.impl;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorroto.sdk.amberadsdk.ad.IAdAnalytics;
import com.dorroto.sdk.amberadsdk.ad.adapter.listener.core.IAdListenerAdapter;
import com.dorroto.sdk.amberadsdk.ad.controller.IAdController;
import com.dorroto.sdk.amberadsdk.ad.controller.OnAdLoadListener;
import com.dorroto.sdk.amberadsdk.ad.core.IAd;
import com.dorroto.sdk.amberadsdk.ad.core.IRewardVideoAd;
import com.dorroto.sdk.amberadsdk.ad.core.extra.IAdSpace;
import com.dorroto.sdk.amberadsdk.ad.error.AdError;
import com.dorroto.sdk.amberadsdk.ad.listener.core.IAdListener;
import com.dorroto.sdk.amberadsdk.ad.listener.core.IRewardVideoAdListener;
import com.dorroto.sdk.amberadsdk.ad.listener.core.ISplashAdListener;
import com.dorroto.sdk.amberadsdk.ad.listener.core.extra.IOnAdChainBeginRunListener;
import com.dorroto.sdk.amberadsdk.ad.listener.core.extra.IOnAdClosedListener;
import com.dorroto.sdk.amberadsdk.ad.listener.core.extra.IOnAdShowListener;
import com.dorroto.sdk.amberadsdk.multinative.base.MultiController;
import com.dorroto.sdk.amberadsdk.utils.AmberAdLog;

class BaseAdListenerAdapter implements IAdListenerAdapter {
    @Nullable
    protected final IAdListener mAdListener;
    @NonNull
    protected final IAdController mAdController;
    /**
     * Last load error seen. SerialAdListenerAdapter reports it to the listener once the chain has
     * no next controller.
     */
    protected AdError mAdError;

    public BaseAdListenerAdapter(@NonNull IAdController adController, @Nullable IAdListener adListener) {
        this.mAdController = adController;
        this.mAdListener = adListener;
    }

    /**
     * No-op by default; only ParallelAdListenerAdapter keeps this listener.
     */
    @Override
    public void setParallelLoadListener(OnAdLoadListener listener) {
    }

    @Override
    public void onAdChainBeginRun(@NonNull IAdSpace adSpace) {
        if (mAdListener instanceof IOnAdChainBeginRunListener) {
            ((IOnAdChainBeginRunListener) mAdListener).onAdChainBeginRun(adSpace);
        }
    }

    @Override
    public void onAdRequest(@NonNull IAd ad) {
        // The analytics request event is sent before the listener is called, so it is recorded
        // even with a null listener.
        if (ad instanceof IAdAnalytics) {
            ((IAdAnalytics) ad).getAnalyticsAdapter().sendAdRequest();
        }
        if (mAdListener != null) {
            mAdListener.onAdRequest(ad);
        }
    }

    @Override
    public void onAdLoadSuccess(@NonNull IAd ad) {
        // sendAdFill(false) is sent for every success that reaches this method.
        // SerialAdListenerAdapter later also sends sendAdFill(true) when it delivers the success
        // itself.
        if (ad instanceof IAdAnalytics) {
            ((IAdAnalytics) ad).getAnalyticsAdapter().sendAdFill(false);
        }
    }

    @Override
    public void onAdLoadFailure(@NonNull AdError error) {
        // Only stores the error; the app listener is not notified here.
        this.mAdError = error;
    }

    @Override
    public void onAdShow(@NonNull IAd ad) {
        // The impression is recorded for every ad, including load method 3 ads, whose show event
        // the listener never receives.
        if (ad instanceof IAdAnalytics) {
            ((IAdAnalytics) ad).getAnalyticsAdapter().sendAdImpression();
        }
        // ads loaded with load method 3 do not forward onAdShow to the listener
        if (ad.getAdLoadMethod() != 3 && mAdListener instanceof IOnAdShowListener) {
            ((IOnAdShowListener) mAdListener).onAdShow(ad);
        }
    }

    @Override
    public void onAdClosed(@NonNull IAd ad) {
        if (mAdListener instanceof IOnAdClosedListener) {
            ((IOnAdClosedListener) mAdListener).onAdClosed(ad);
        }
    }

    @Override
    public void onAdClick(@NonNull IAd ad) {
        if (ad instanceof IAdAnalytics) {
            ((IAdAnalytics) ad).getAnalyticsAdapter().sendAdClick();
        }
        if (mAdListener != null) {
            mAdListener.onAdClick(ad);
        }
    }

    @Override
    public void onRewardVideoStarted(@NonNull IRewardVideoAd ad) {
        // A reward video start is recorded with the same impression event that onAdShow sends.
        if (ad instanceof IAdAnalytics) {
            ((IAdAnalytics) ad).getAnalyticsAdapter().sendAdImpression();
        }
        if (mAdListener instanceof IRewardVideoAdListener) {
            ((IRewardVideoAdListener) mAdListener).onRewardVideoStarted(ad);
        }
    }

    @Override
    public void onRewarded(@NonNull IRewardVideoAd ad) {
        if (ad instanceof IAdAnalytics) {
            ((IAdAnalytics) ad).getAnalyticsAdapter().sendAdRewarded();
        }
        if (mAdListener instanceof IRewardVideoAdListener) {
            ((IRewardVideoAdListener) mAdListener).onRewarded(ad);
        }
    }

    @Override
    public void onRewardVideoCompleted(@NonNull IRewardVideoAd ad) {
        // Completion sends no analytics event; only onRewarded sends sendAdRewarded.
        if (mAdListener instanceof IRewardVideoAdListener) {
            ((IRewardVideoAdListener) mAdListener).onRewardVideoCompleted(ad);
        }
    }

    /**
     * Logs at verbose level as "tag ==> callback # controller". It returns without logging when
     * the controller is a MultiController.
     */
    protected static void logInfo(@NonNull String tag, @NonNull IAdController adController, @NonNull String callbackName) {
        if (adController instanceof MultiController) {
            return;
        }
        AmberAdLog.v(String.format("%s ==> %s # %s", tag, callbackName, adController.toString()));
    }

    @Override
    public void onAdTick(long millisUntilFinished) {
        // Ticks reach only listeners that implement ISplashAdListener, with no analytics event.
        if (mAdListener instanceof ISplashAdListener) {
            ((ISplashAdListener) mAdListener).onAdTick(millisUntilFinished);
        }
    }
}
