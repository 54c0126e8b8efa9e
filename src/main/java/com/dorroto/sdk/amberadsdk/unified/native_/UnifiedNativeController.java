package com.dorroto.sdk.amberadsdk.unified.native_;

import android.content.Context;
import android.text.TextUtils;

import com.dorroto.sdk.amberadsdk.ad.error.AdError;
import com.dorroto.sdk.amberadsdk.ad.listener.core.INativeAdListener;
import com.dorroto.sdk.amberadsdk.natived.base.AbsNativeController;
import com.dorroto.sdk.amberadsdk.natived.helper.AmberViewBinder;
import com.dorroto.sdk.amberadsdk.utils.AmberAdLog;

/**
 * Validates both ids, then builds a new UnifiedNativeAd for each load.
 */
public class UnifiedNativeController extends AbsNativeController {

    public UnifiedNativeController(Context mContext, int mAdStep, int mAdLoadMethod,
                                   String mAmberAppId,
                                   String mAmberPlacementId,
                                   String mSdkAppId,
                                   String mSdkPlacementId,
                                   AmberViewBinder mViewBinder,
                                   INativeAdListener mAdListenerAdapter) {
        super(mContext, mAdStep, mAdLoadMethod,
                50020,
                mAmberAppId,
                mAmberPlacementId,
                mSdkAppId,
                mSdkPlacementId,
                mViewBinder,
                mAdListenerAdapter);
    }

    @Override
    public void loadAd() {

        String placementId = mSdkPlacementId;
        // The SDK placement id and the Amber placement id must both be non-empty. Each missing id
        // fails through the listener adapter and stops the load.
        if (TextUtils.isEmpty(placementId)) {
            AmberAdLog.w("unified native placementId is null");
            AdError error = AdError.create(this, "placementId is null");
            mAdListenerAdapter.onAdLoadFailure(error);
            return;
        }

        String adUnitId = mAmberPlacementId;
        if (TextUtils.isEmpty(adUnitId)) {
            AmberAdLog.w("unified adUnitId is null");
            AdError error = AdError.create(this, "adUnitId is null");
            mAdListenerAdapter.onAdLoadFailure(error);
            return;
        }

        // Built from mContext, not from the activity context; the activity reference is only
        // passed along.
        UnifiedNativeAd unifiedNativeAd = new UnifiedNativeAd(mContext, mAdStep, mAdLoadMethod, mAmberAppId, mAmberPlacementId, mSdkAppId, mSdkPlacementId, mViewBinder, mAdListenerAdapter,
                mActivityContext);
        unifiedNativeAd.loadAd();

    }
}
