/*
 * Checks the SDK placement id and, when it is present, builds a new UnifiedRewardVideoAd on each
 * loadAd call and starts its load. The ad is given this controller's listener adapter and activity
 * reference. The controller keeps no reference to the ad it creates.
 */
package com.dorroto.sdk.amberadsdk.unified.reward_video;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.dorroto.sdk.amberadsdk.ad.error.AdError;
import com.dorroto.sdk.amberadsdk.ad.listener.core.IRewardVideoAdListener;
import com.dorroto.sdk.amberadsdk.reward.video.base.AbsRewardVideoController;
import com.dorroto.sdk.amberadsdk.utils.AmberAdLog;

public class UnifiedRewardVideoController extends AbsRewardVideoController{
    public UnifiedRewardVideoController(@NonNull Context context, int currentAdStep, int adLoadMethod,
                               @NonNull String amberAppId, @NonNull String amberPlacementId,
                               @NonNull String sdkAppId, @NonNull String sdkPlacementId,
                               @NonNull IRewardVideoAdListener listener) {
        super(context, currentAdStep, adLoadMethod, 50020,
                amberAppId, amberPlacementId, sdkAppId, sdkPlacementId, listener);
    }

    @Override
    public void loadAd() {
        // TextUtils.isEmpty is true for both null and an empty string, so either one fails the
        // load at once without creating an SDK ad.
        if (TextUtils.isEmpty(mSdkPlacementId)) {
            AmberAdLog.w("unified placementId is null");
            mAdListenerAdapter.onAdLoadFailure(
                    AdError.create(this, "placementId is null"));
        } else {
            new UnifiedRewardVideoAd(mContext, mAdStep, mAdLoadMethod,
                    mAmberAppId, mAmberPlacementId,
                    mSdkAppId, mSdkPlacementId,
                    mAdListenerAdapter, mActivityContext).loadAd();
        }
    }
}
