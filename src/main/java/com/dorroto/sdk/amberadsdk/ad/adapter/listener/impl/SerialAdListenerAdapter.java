/*
 * Adapter for serial load methods, where each controller in a chain is tried after the previous
 * one fails or times out. The first request starts a 15-second SerialTimeOut whose expiry loads
 * the next controller. A result that arrives while isTimeOut is false notifies the timer: success
 * goes to the app listener, and failure advances the chain. When no controller is left,
 * loadNextChainAd reports a single failure to the app listener.
 */
package com.dorroto.sdk.amberadsdk.ad.adapter.listener.impl;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorroto.sdk.amberadsdk.ad.IAdAnalytics;
import com.dorroto.sdk.amberadsdk.ad.controller.IAdController;
import com.dorroto.sdk.amberadsdk.ad.core.IAd;
import com.dorroto.sdk.amberadsdk.ad.error.AdError;
import com.dorroto.sdk.amberadsdk.ad.listener.core.IAdListener;
import com.dorroto.sdk.amberadsdk.analytics.AdEventAnalyticsAdapter;
import com.dorroto.sdk.amberadsdk.helper.SerialTimeOut;

class SerialAdListenerAdapter extends BaseAdListenerAdapter {
    /**
     * 15000 ms is how long this controller has between its request and a result before the chain
     * moves on.
     */
    private SerialTimeOut serialTimeOut = new SerialTimeOut(15000L);
    private volatile boolean hasOnLoadResultCallback = false;
    private volatile boolean hasOnAdRequestCallback = false;

    public SerialAdListenerAdapter(@NonNull IAdController adController, @Nullable IAdListener adListener) {
        super(adController, adListener);
    }

    @Override
    public void onAdRequest(@NonNull final IAd ad) {
        if (hasOnAdRequestCallback) return;
        hasOnAdRequestCallback = true;
        super.onAdRequest(ad);
        serialTimeOut.serialCheckTimeOut(new SerialTimeOut.OnTimeOutListener() {
            @Override
            public void onTimeOut() {
                loadNextChainAd(ad);
            }
        });
    }

    @Override
    public void onAdLoadSuccess(@NonNull IAd ad) {
        if (hasOnLoadResultCallback) return;
        hasOnLoadResultCallback = true;
        super.onAdLoadSuccess(ad);
        // The base fill(false) event has already been sent, so a late success is still counted in
        // analytics but never reaches the listener.
        if (serialTimeOut.isTimeOut()) {
            return;
        }
        serialTimeOut.serialNotify();
        if (mAdListener != null) {
            mAdListener.onAdLoadSuccess(ad);
        }

        //该广告加载链不是由MultiController创建的，需要发送填充事件
        if (!mAdController.isCreatedByMultiType() && ad instanceof IAdAnalytics) {
            ((IAdAnalytics) ad).getAnalyticsAdapter().sendAdFill(true);
        }
    }

    @Override
    public void onAdLoadFailure(@NonNull AdError error) {
        if (hasOnLoadResultCallback) return;
        hasOnLoadResultCallback = true;
        super.onAdLoadFailure(error);
        if (serialTimeOut.isTimeOut()) {
            return;
        }
        serialTimeOut.serialNotify();
        // Passing null sends no timeout analytics event; if the chain is exhausted, the listener
        // gets the error recorded by super.onAdLoadFailure.
        loadNextChainAd(null);
    }

    /**
     * Loads the next controller if there is one; otherwise it ends the chain with a failure. The
     * timeout path passes the ad, so an "error_timeout" event is sent and mAdError is replaced by
     * a timeout error. If no error was ever recorded, an error with an empty message is created so
     * the listener never receives null.
     */
    private void loadNextChainAd(IAd ad) {
        if (mAdController.hasNextAdController()) {
            // 继续接着请求广告
            mAdController.getNextAdController().loadAd();
        } else {
            IAdAnalytics adAnalytics = null;
            if (ad instanceof IAdAnalytics) {
                adAnalytics = (IAdAnalytics) ad;
            }
            AdEventAnalyticsAdapter adEventAnalyticsAdapter = null;
            if (adAnalytics != null) {
                adEventAnalyticsAdapter = adAnalytics.getAnalyticsAdapter();
            }
            if (adEventAnalyticsAdapter != null) {
                adEventAnalyticsAdapter.sendTimeoutAdError("error_timeout");
                mAdError = AdError.create(mAdController, "error_timeout");
            }

            if (mAdError == null) {
                mAdError = AdError.create(mAdController, "");
            }

            if (mAdListener != null) {
                mAdListener.onAdLoadFailure(mAdError);
            }
        }
    }
}
