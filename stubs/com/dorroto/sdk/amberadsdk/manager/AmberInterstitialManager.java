// Stand-in for the ad SDK (com.dorroto.sdk.amberadsdk); ads are not rebuilt here, so every
// request answers "no fill" on the main thread, as the SDK reports a failed load.
package com.dorroto.sdk.amberadsdk.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dorroto.sdk.amberadsdk.interstitial.base.AmberInterstitialAdListener;

public class AmberInterstitialManager {
    private final AmberInterstitialAdListener mListener;

    public AmberInterstitialManager(Context context, String amberAppId, String amberUnitId,
                                    AmberInterstitialAdListener listener) {
        // The context, app id and unit id are never used.
        mListener = listener;
    }

    public void requestAd() {
        new Handler(Looper.getMainLooper()).post(() -> mListener.onError("no fill"));
    }
}
