/*
 * Checks preconditions, then creates and starts a fresh TTBannerAd on each loadAd call. An empty
 * SDK placement id, or an activity context that is no longer available, reports failure through
 * mAdListenerAdapter and stops. The adapter is also passed to each new ad as its listener, so all
 * ad callbacks go through this controller.
 */
package com.dorroto.sdk.amberadsdk.tt.banner;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.dorroto.sdk.amberadsdk.ad.error.AdError;
import com.dorroto.sdk.amberadsdk.ad.listener.core.IBannerAdListener;
import com.dorroto.sdk.amberadsdk.banner.base.AbsBannerController;
import com.dorroto.sdk.amberadsdk.utils.AmberAdLog;

public class TTBannerController extends AbsBannerController {

    public TTBannerController(@NonNull Context context, int adStep, int adLoadMethod, @NonNull String amberAppId, @NonNull String amberPlacementId, @NonNull String sdkAppId, @NonNull String sdkPlacementId, int bannerSize, @NonNull IBannerAdListener adListener) {
        super(context, adStep, adLoadMethod, 50008, amberAppId, amberPlacementId, sdkAppId, sdkPlacementId, bannerSize, adListener);
    }

    @Override
    public void loadAd() {
        if (TextUtils.isEmpty(mSdkPlacementId)) {
            AmberAdLog.w("CN_TT placementId is null");
            mAdListenerAdapter.onAdLoadFailure(AdError.create(this, "placementId is null"));
            return;
        }
        // mActivityContext is a WeakReference, which is the type TTBannerAd takes for it, so get()
        // returns null once the context has been collected.
        Context context = mActivityContext.get();
        if (context == null) {
            mAdListenerAdapter.onAdLoadFailure(AdError.create(this, "Activity context is null"));
            return;
        }
        new TTBannerAd(context, mAdStep, mAdLoadMethod, mAmberAppId, mAmberPlacementId, mSdkAppId, mSdkPlacementId, bannerSize, mActivityContext, mAdListenerAdapter).loadAd();
    }
}
