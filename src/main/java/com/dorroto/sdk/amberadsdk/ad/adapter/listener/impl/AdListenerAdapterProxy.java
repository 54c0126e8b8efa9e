/*
 * Front adapter that logs each overridden callback through logInfo and then forwards it unchanged
 * to one delegate. The delegate is chosen once, in the constructor, from the controller's load
 * method: a ParallelAdListenerAdapter for 2, 3 or 4, and a SerialAdListenerAdapter for any other
 * value, both given the same controller and listener. onAdTick is not overridden, so it runs the
 * inherited base version and goes straight to a splash listener.
 */
package com.dorroto.sdk.amberadsdk.ad.adapter.listener.impl;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorroto.sdk.amberadsdk.ad.adapter.listener.core.IAdListenerAdapter;
import com.dorroto.sdk.amberadsdk.ad.controller.IAdController;
import com.dorroto.sdk.amberadsdk.ad.controller.OnAdLoadListener;
import com.dorroto.sdk.amberadsdk.ad.core.IAd;
import com.dorroto.sdk.amberadsdk.ad.core.IRewardVideoAd;
import com.dorroto.sdk.amberadsdk.ad.core.extra.IAdSpace;
import com.dorroto.sdk.amberadsdk.ad.error.AdError;
import com.dorroto.sdk.amberadsdk.ad.listener.core.IAdListener;

public class AdListenerAdapterProxy extends BaseAdListenerAdapter {
    private static final String TAG = "AdListenerAdapterProxy";
    /**
     * Set in the constructor and never reassigned. Deduplication and the parallel or serial
     * handling of results happen in the delegate.
     */
    private IAdListenerAdapter mAdListenerAdapterProxy;

    public AdListenerAdapterProxy(@NonNull IAdController adController, @Nullable IAdListener adListener) {
        super(adController, adListener);
        int adLoadMethod = adController.getAdLoadMethod();
        // load methods 2, 3 and 4 load in parallel, all others serially
        if (adLoadMethod == 2
                || adLoadMethod == 3
                || adLoadMethod == 4) {
            mAdListenerAdapterProxy = new ParallelAdListenerAdapter(adController, adListener);
        } else {
            mAdListenerAdapterProxy = new SerialAdListenerAdapter(adController, adListener);
        }
    }

    @Override
    public void setParallelLoadListener(OnAdLoadListener listener) {
        // Only the parallel delegate stores this listener; the serial delegate inherits the base
        // no-op and drops it.
        mAdListenerAdapterProxy.setParallelLoadListener(listener);
    }

    @Override
    public void onAdChainBeginRun(@NonNull IAdSpace adSpace) {
        logInfo(TAG, mAdController, "onAdChainBeginRun");
        mAdListenerAdapterProxy.onAdChainBeginRun(adSpace);
    }

    @Override
    public void onAdRequest(@NonNull IAd ad) {
        logInfo(TAG, mAdController, "onAdRequest");
        mAdListenerAdapterProxy.onAdRequest(ad);
    }

    @Override
    public void onAdLoadSuccess(@NonNull IAd ad) {
        logInfo(TAG, mAdController, "onAdLoadSuccess");
        mAdListenerAdapterProxy.onAdLoadSuccess(ad);
    }

    @Override
    public void onAdLoadFailure(@NonNull AdError error) {
        // The error message is added to the log line before forwarding, so error must be non-null
        // here.
        logInfo(TAG, mAdController, "onAdLoadFailure==>" + error.getErrorMsg());
        mAdListenerAdapterProxy.onAdLoadFailure(error);
    }

    @Override
    public void onAdShow(@NonNull IAd ad) {
        logInfo(TAG, mAdController, "onAdShow");
        mAdListenerAdapterProxy.onAdShow(ad);
    }

    @Override
    public void onAdClosed(@NonNull IAd ad) {
        logInfo(TAG, mAdController, "onAdClosed");
        mAdListenerAdapterProxy.onAdClosed(ad);
    }

    @Override
    public void onAdClick(@NonNull IAd ad) {
        logInfo(TAG, mAdController, "onAdClick");
        mAdListenerAdapterProxy.onAdClick(ad);
    }

    @Override
    public void onRewardVideoStarted(@NonNull IRewardVideoAd ad) {
        logInfo(TAG, mAdController, "onRewardVideoStarted");
        mAdListenerAdapterProxy.onRewardVideoStarted(ad);
    }

    @Override
    public void onRewardVideoCompleted(@NonNull IRewardVideoAd ad) {
        logInfo(TAG, mAdController, "onRewardVideoCompleted");
        mAdListenerAdapterProxy.onRewardVideoCompleted(ad);
    }

    @Override
    public void onRewarded(@NonNull IRewardVideoAd ad) {
        logInfo(TAG, mAdController, "onRewarded");
        mAdListenerAdapterProxy.onRewarded(ad);
    }
}
