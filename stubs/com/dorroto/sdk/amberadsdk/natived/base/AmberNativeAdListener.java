// Stand-in for the ad SDK (com.dorroto.sdk.amberadsdk); ads are not rebuilt here, so every
// request answers "no fill" on the main thread, as the SDK reports a failed load.
package com.dorroto.sdk.amberadsdk.natived.base;

import com.dorroto.sdk.amberadsdk.manager.IAmberNativeManager;

public interface AmberNativeAdListener {
    void onNativeAdChainBeginRun(IAmberNativeManager manager);

    void onNativeAdLoaded(AmberNativeAd ad);

    void onNativeAdFailed(String error);
}
