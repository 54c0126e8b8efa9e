/*
 * Checks preconditions and starts a Bytedance feed ad load. A missing placement id or a cleared
 * context reference fails the load through the listener adapter. Otherwise a new TTFeedAd is built
 * and told to load, so each loadAd call makes a fresh ad object.
 */
package com.dorroto.sdk.amberadsdk.tt.feed;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.dorroto.sdk.amberadsdk.ad.error.AdError;
import com.dorroto.sdk.amberadsdk.ad.listener.core.IFeedAdListener;
import com.dorroto.sdk.amberadsdk.feed.base.AbsFeedController;
import com.dorroto.sdk.amberadsdk.feed.base.FeedMediaTemplate;
import com.dorroto.sdk.amberadsdk.utils.AmberAdLog;

public class TTFeedController extends AbsFeedController {

    public TTFeedController(@NonNull Context context, int adStep, int adLoadMethod,
            @NonNull String amberAppId, @NonNull String amberPlacementId, @NonNull String sdkAppId,
            @NonNull String sdkPlacementId, FeedMediaTemplate template,
            @NonNull IFeedAdListener listener) {
        super(context, adStep, adLoadMethod, 50008, amberAppId, amberPlacementId,
                sdkAppId, sdkPlacementId, template, listener);
    }

    @Override
    public void loadAd() {
        // isEmpty rejects both null and empty ids before any SDK work.
        if (TextUtils.isEmpty(mSdkPlacementId)){
            AmberAdLog.w("CN_TT placementId is null");
            mAdListenerAdapter.onAdLoadFailure(AdError.create(this, "placementId is null"));
            return;
        }
        // The context is held weakly; if it was collected, the load fails instead of building an
        // ad. Unlike the other two controllers, any Context is accepted here, not only an
        // Activity.
        Context activityContext = mActivityContext.get();
        if (activityContext == null) {
            mAdListenerAdapter.onAdLoadFailure(AdError.create(this, "Activity context is null"));
            return;
        }
        TTFeedAd aggsFeedAd = new TTFeedAd(activityContext, mAdStep, mAdLoadMethod, mAmberAppId, mAmberPlacementId,
                mSdkAppId, mSdkPlacementId, template, mActivityContext, mAdListenerAdapter);
        // The ad reports its results through mAdListenerAdapter; the controller keeps no reference
        // to it.
        aggsFeedAd.loadAd();
    }
}
