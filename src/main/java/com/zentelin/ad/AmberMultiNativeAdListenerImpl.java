/*
 * Implements AmberMultiNativeAdListener with empty bodies, so code that needs only some events can
 * subclass it and override just those. By default, requests, loads, impressions, clicks, closes,
 * the start of the ad chain and failures are all ignored. The failure callback receives only a
 * message string, not the ad.
 */
package com.zentelin.ad;

import com.dorroto.sdk.amberadsdk.manager.IAmberMultiNativeManager;
import com.dorroto.sdk.amberadsdk.multinative.base.AmberMultiNativeAd;
import com.dorroto.sdk.amberadsdk.multinative.base.AmberMultiNativeAdListener;

public class AmberMultiNativeAdListenerImpl implements AmberMultiNativeAdListener {
    @Override
    public void onAdRequest(AmberMultiNativeAd ad) {

    }

    @Override
    public void onAdLoaded(AmberMultiNativeAd amberMultiNativeAd) {

    }

    @Override
    public void onAdImpression(AmberMultiNativeAd amberMultiNativeAd) {

    }

    @Override
    public void onAdClick(AmberMultiNativeAd amberMultiNativeAd) {

    }

    @Override
    public void onAdClose(AmberMultiNativeAd amberMultiNativeAd) {

    }

    @Override
    public void onMultiNativeAdChainBeginRun(IAmberMultiNativeManager iAmberMultiNativeManager) {

    }

    @Override
    public void onAdFailed(String s) {

    }
}
