/*
 * Checks the placement id and the held context, then starts a Bytedance reward-video load through
 * a new TTRewardVideoAd. Any failed check is reported as a load failure through the listener
 * adapter, and no ad is created. Otherwise the new ad reports its own results through that same
 * adapter.
 */
package com.dorroto.sdk.amberadsdk.tt.reward_video;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.dorroto.sdk.amberadsdk.ad.error.AdError;
import com.dorroto.sdk.amberadsdk.ad.listener.core.IRewardVideoAdListener;
import com.dorroto.sdk.amberadsdk.reward.video.base.AbsRewardVideoController;
import com.dorroto.sdk.amberadsdk.utils.AmberAdLog;

public class TTRewardVideoController extends AbsRewardVideoController {


    public TTRewardVideoController(@NonNull Context context, int adStep, int adLoadMethod,
            @NonNull String amberAppId, @NonNull String amberPlacementId, @NonNull String sdkAppId,
            @NonNull String sdkPlacementId, @NonNull IRewardVideoAdListener listener) {
        super(context, adStep, adLoadMethod, 50008, amberAppId, amberPlacementId,
                sdkAppId, sdkPlacementId, listener);
    }

    @Override
    public void loadAd() {
        // isEmpty rejects both null and empty ids.
        if (TextUtils.isEmpty(mSdkPlacementId)){
            AmberAdLog.w("unified placementId is null");
            mAdListenerAdapter.onAdLoadFailure(AdError.create(this, "placementId is null"));
            return;
        }
        Context activityContext = mActivityContext.get();
        // A collected weak reference yields null, which fails this instanceof check just as a
        // non-Activity context does.
        if (!(activityContext instanceof Activity)) {
            mAdListenerAdapter.onAdLoadFailure(AdError.create(this, "Activity context is null"));
            return;
        }
        // The Activity becomes the ad's context, and the weak reference is passed on unchanged.
        TTRewardVideoAd aggsRewardVideoAd = new TTRewardVideoAd((Activity) activityContext, mAdStep, mAdLoadMethod,
                mAmberAppId, mAmberPlacementId, mSdkAppId, mSdkPlacementId, mAdListenerAdapter,
                mActivityContext);
        // No reference to the ad is kept here; its outcome arrives only through
        // mAdListenerAdapter.
        aggsRewardVideoAd.loadAd();
    }
}
