// Stand-in for the ad SDK (com.dorroto.sdk.amberadsdk); ads are not rebuilt here, so every
// request answers "no fill" on the main thread, as the SDK reports a failed load.
package com.dorroto.sdk.amberadsdk.interstitial.base;

public abstract class AmberInterstitialAd {
    public abstract void showAd();

    public abstract void destroy();
}
