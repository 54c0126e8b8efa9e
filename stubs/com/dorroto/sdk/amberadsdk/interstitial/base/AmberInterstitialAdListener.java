// Stand-in for the ad SDK (com.dorroto.sdk.amberadsdk); ads are not rebuilt here, so every
// request answers "no fill" on the main thread, as the SDK reports a failed load.
package com.dorroto.sdk.amberadsdk.interstitial.base;

public interface AmberInterstitialAdListener {
    void onAdRequest(AmberInterstitialAd ad);

    void onAdLoaded(AmberInterstitialAd ad);

    void onAdClicked(AmberInterstitialAd ad);

    void onAdClose(AmberInterstitialAd ad);

    void onError(String error);

    void onLoggingImpression(AmberInterstitialAd ad);
}
