/*
 * Checks the placement id and the activity before handing a splash load to a new TTSplashAd; each
 * failure is reported as an AdError through mAdListenerAdapter, and no ad is created.
 */
package com.dorroto.sdk.amberadsdk.tt.splash;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.dorroto.sdk.amberadsdk.ad.error.AdError;
import com.dorroto.sdk.amberadsdk.ad.listener.core.ISplashAdListener;
import com.dorroto.sdk.amberadsdk.splash.base.AbsSplashController;
import com.dorroto.sdk.amberadsdk.splash.base.SplashParams;
import com.dorroto.sdk.amberadsdk.utils.ActivityUtils;
import com.dorroto.sdk.amberadsdk.utils.AmberAdLog;

public class TTSplashController extends AbsSplashController {

    public TTSplashController(@NonNull Activity activity, SplashParams params, int adStep, int adLoadMethod, @NonNull String amberAppId, @NonNull String amberPlacementId, @NonNull String sdkAppId, @NonNull String sdkPlacementId, @NonNull ISplashAdListener adListener) {
        super(activity, params, adStep, adLoadMethod, 50008, amberAppId, amberPlacementId, sdkAppId, sdkPlacementId, adListener);
    }


    @Override
    public void loadAd() {

        String placementId = mSdkPlacementId;
        // TextUtils.isEmpty treats both null and "" as missing.
        if (TextUtils.isEmpty(placementId)) {

            AmberAdLog.w("unified placementId is null");
            mAdListenerAdapter.onAdLoadFailure(AdError.create(this, "placementId is null"));
            return;
        }

        // The activity is held weakly and may already be gone; only a context that passes the
        // validity check is cast to Activity.
        Context activityContext = mActivityContext.get();
        if (ActivityUtils.isValidActivity(activityContext)) {
            // Each call builds a fresh TTSplashAd, whose constructor runs initAd before loadAd is
            // called.
            Activity activity = (Activity) activityContext;
            // The ad reports through mAdListenerAdapter, as the failures above do.
            new TTSplashAd(activity, mParams, mAdStep, mAdLoadMethod, mAmberAppId, mAmberPlacementId, mSdkAppId, placementId, mActivityContext, mAdListenerAdapter).loadAd();
        } else {
            mAdListenerAdapter.onAdLoadFailure(AdError.create(this, "context is not activity"));
        }
    }


}
