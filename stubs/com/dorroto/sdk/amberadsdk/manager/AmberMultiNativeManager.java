// Stand-in for the ad SDK (com.dorroto.sdk.amberadsdk); ads are not rebuilt here, so every
// request answers "no fill" on the main thread, as the SDK reports a failed load.
package com.dorroto.sdk.amberadsdk.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dorroto.sdk.amberadsdk.multinative.base.AmberMultiNativeAdListener;
import com.dorroto.sdk.amberadsdk.natived.helper.AmberViewBinder;

public class AmberMultiNativeManager {
    private final AmberMultiNativeAdListener mListener;

    public AmberMultiNativeManager(Context context, String amberAppId, String amberUnitId,
                                   AmberViewBinder viewBinder, AmberMultiNativeAdListener listener,
                                   int bannerSize) {
        // The context, ids, view binder and banner size are never used.
        mListener = listener;
    }

    public void requestAd() {
        new Handler(Looper.getMainLooper()).post(() -> mListener.onAdFailed("no fill"));
    }
}
