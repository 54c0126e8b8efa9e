/*
 * Checks preconditions and starts a Bytedance interstitial load. An empty placement id, or a
 * context that is missing or not an Activity, fails through the listener adapter. Otherwise a new
 * TTInterstitialAd is built on that Activity and told to load, so each call makes a new ad object.
 */
package com.dorroto.sdk.amberadsdk.tt.intertitial;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.dorroto.sdk.amberadsdk.ad.error.AdError;
import com.dorroto.sdk.amberadsdk.ad.listener.core.IInterstitialAdListener;
import com.dorroto.sdk.amberadsdk.interstitial.base.AbsInterstitialController;
import com.dorroto.sdk.amberadsdk.utils.AmberAdLog;

public class TTInterstitialController extends AbsInterstitialController {

    public TTInterstitialController(@NonNull Context context, int adStep, int adLoadMethod,
            @NonNull String amberAppId, @NonNull String amberPlacementId, @NonNull String sdkAppId,
            @NonNull String sdkPlacementId, @NonNull IInterstitialAdListener listener) {
        super(context, adStep, adLoadMethod, 50008, amberAppId, amberPlacementId,
                sdkAppId, sdkPlacementId, listener);
    }

    @Override
    public void loadAd() {
        // Null and empty placement ids are both rejected before the SDK is touched.
        if (TextUtils.isEmpty(mSdkPlacementId)) {
            AmberAdLog.w("tt placementId is null");
            mAdListenerAdapter.onAdLoadFailure(AdError.create(this, "placementId is null"));
            return;
        }
        Context activityContext = mActivityContext.get();
        // instanceof is false for null, so this single check covers both a collected weak
        // reference and a non-Activity context. The ad is shown on an Activity.
        if (!(activityContext instanceof Activity)) {
            mAdListenerAdapter.onAdLoadFailure(AdError.create(this, "activity context is null"));
            return;
        }
        Activity activity = (Activity) activityContext;
        TTInterstitialAd aggsInterstitialAd = new TTInterstitialAd(activity, mAdStep, mAdLoadMethod, mAmberAppId,
                mAmberPlacementId, mSdkAppId, mSdkPlacementId, mAdListenerAdapter, mActivityContext);
        // Results come back only through mAdListenerAdapter; the controller keeps no reference to
        // the ad.
        aggsInterstitialAd.loadAd();
    }
}
