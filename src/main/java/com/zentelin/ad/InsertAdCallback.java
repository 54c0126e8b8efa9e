/*
 * Gives the interstitial listener callbacks empty bodies. InsertAdController subclasses it
 * anonymously and overrides onError, onAdLoaded, onAdClose and onLoggingImpression. That leaves
 * onAdRequest and onAdClicked as no-ops.
 */
package com.zentelin.ad;

import com.dorroto.sdk.amberadsdk.interstitial.base.AmberInterstitialAd;
import com.dorroto.sdk.amberadsdk.interstitial.base.AmberInterstitialAdListener;

public class InsertAdCallback implements AmberInterstitialAdListener {


    @Override
    public void onAdRequest(AmberInterstitialAd ad) {

    }

    @Override
    public void onAdLoaded(AmberInterstitialAd amberNativeAd) {

    }

    @Override
    public void onAdClicked(AmberInterstitialAd amberNativeAd) {

    }

    @Override
    public void onAdClose(AmberInterstitialAd amberNativeAd) {

    }

    @Override
    public void onError(String s) {

    }

    @Override
    public void onLoggingImpression(AmberInterstitialAd amberNativeAd) {

    }
}
