/*
 * Checks the placement id and the banner size, then creates a UnifiedBannerAd with the weakly held
 * context and starts its load; each failed check is reported through mAdListenerAdapter, and no ad
 * is created.
 */
package com.dorroto.sdk.amberadsdk.unified.banner;

import android.content.Context;
import android.text.TextUtils;

import com.dorroto.sdk.amberadsdk.ad.error.AdError;
import com.dorroto.sdk.amberadsdk.ad.listener.core.IBannerAdListener;
import com.dorroto.sdk.amberadsdk.banner.base.AbsBannerController;
import com.dorroto.sdk.amberadsdk.utils.AmberAdLog;

public class UnifiedBannerController extends AbsBannerController {
    public UnifiedBannerController(Context context, int adStep, int adLoadMethod, String amberAppId, String amberPlacementId, String sdkAppId, String sdkPlacementId, int bannerSize, IBannerAdListener listener) {
        super(context, adStep, adLoadMethod, 50020, amberAppId, amberPlacementId, sdkAppId, sdkPlacementId, bannerSize, listener);
    }

    @Override
    public void loadAd() {
        String placementId = mSdkPlacementId;
        // TextUtils.isEmpty rejects both null and "".
        if (TextUtils.isEmpty(placementId)) {
            AmberAdLog.w("unified placementId is null");
            mAdListenerAdapter.onAdLoadFailure(AdError.create(this, "placementId is null"));
            return;
        }

        // only banner sizes 1010 and 1001 are supported
        if (bannerSize != 1010 && bannerSize != 1001) {
            mAdListenerAdapter.onAdLoadFailure(AdError.create(this, "un support banner size"));
            return;
        }

        // The context may be null or may not be an Activity; UnifiedBannerAd.loadAd reports either
        // case as a load failure.
        Context activityContext = mActivityContext.get();
        new UnifiedBannerAd(activityContext, mAdStep, mAdLoadMethod, mAmberAppId, mAmberPlacementId, mSdkAppId, placementId, bannerSize, mActivityContext, mAdListenerAdapter).loadAd();
    }
}
