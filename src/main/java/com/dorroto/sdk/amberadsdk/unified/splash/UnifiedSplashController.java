/*
 * Validates the SDK placement id and the activity behind the weak context reference. It then
 * builds a new UnifiedSplashAd on each loadAd call, routes its events through mAdListenerAdapter
 * and starts its fetch. If either check fails, it reports a load failure through the same adapter
 * and creates no ad.
 */
package com.dorroto.sdk.amberadsdk.unified.splash;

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

public class UnifiedSplashController extends AbsSplashController {

    public UnifiedSplashController(@NonNull Activity activity, SplashParams params,
                                   int currentAdStep, int adLoadMethod,
                                   @NonNull String amberAppId, @NonNull String amberPlacementId,
                                   @NonNull String sdkAppId, @NonNull String sdkPlacementId,
                                   @NonNull ISplashAdListener listener) {
        super(activity, params, currentAdStep, adLoadMethod, 50020,
                amberAppId, amberPlacementId, sdkAppId, sdkPlacementId, listener);
    }

    @Override
    public void loadAd() {
        if (TextUtils.isEmpty(mSdkPlacementId)) {
            AmberAdLog.w("unified placementId is null");
            mAdListenerAdapter.onAdLoadFailure(
                    AdError.create(this, "placementId is null"));
        } else {
            // The weak reference may have been cleared or may hold a context that is not an
            // activity. Only a context that passes ActivityUtils.isValidActivity is cast to
            // Activity, because UnifiedSplashAd looks up its views in an activity.
            Context context = mActivityContext.get();
            if (ActivityUtils.isValidActivity(context)) {
                Activity activity = (Activity) context;
                new UnifiedSplashAd(activity, mParams, mAdStep, mAdLoadMethod,
                        mAmberAppId, mAmberPlacementId,
                        mSdkAppId, mSdkPlacementId,
                        mActivityContext, mAdListenerAdapter).loadAd();
            } else {
                mAdListenerAdapter.onAdLoadFailure(
                        AdError.create(this, "context is not activity"));
            }

        }
    }
}
