// Stand-in for the ad SDK (com.dorroto.sdk.amberadsdk); ads are not rebuilt here, so every
// request answers "no fill" on the main thread, as the SDK reports a failed load.
package com.dorroto.sdk.amberadsdk.multinative.base;

import com.dorroto.sdk.amberadsdk.manager.IAmberMultiNativeManager;

public interface AmberMultiNativeAdListener {
    void onAdRequest(AmberMultiNativeAd ad);

    void onAdLoaded(AmberMultiNativeAd ad);

    void onAdImpression(AmberMultiNativeAd ad);

    void onAdClick(AmberMultiNativeAd ad);

    void onAdClose(AmberMultiNativeAd ad);

    void onMultiNativeAdChainBeginRun(IAmberMultiNativeManager manager);

    void onAdFailed(String error);
}
