package com.dorroto.sdk.amberadsdk.unified.interstitial;

import android.content.Context;
import android.text.TextUtils;

import com.dorroto.sdk.amberadsdk.ad.error.AdError;
import com.dorroto.sdk.amberadsdk.ad.listener.core.IInterstitialAdListener;
import com.dorroto.sdk.amberadsdk.interstitial.base.AbsInterstitialController;
import com.dorroto.sdk.amberadsdk.utils.AmberAdLog;

/**
 * Checks the placement id, then builds a new UnifiedInterstitialAd for each load.
 */
public class UnifiedInterstitialController extends AbsInterstitialController {

    public UnifiedInterstitialController(Context context, int adStep, int loadStyle, String amberAppId,
                                         String amberPlacementId,
                                         String sdkAppId,
                                         String sdkPlacementId, IInterstitialAdListener interstitialAdListener) {
        super(context, adStep, loadStyle, 50020,
                amberAppId,
                amberPlacementId,
                sdkAppId,
                sdkPlacementId,
                interstitialAdListener);
    }

    @Override
    public void loadAd() {
        String placementId = mSdkPlacementId;
        // A null or empty placement id fails through the listener adapter before any ad object is
        // created.
        if (TextUtils.isEmpty(placementId)) {
            AmberAdLog.w("unified placementId is null");
            AdError error = AdError.create(this, "placementId is null");
            mAdListenerAdapter.onAdLoadFailure(error);
            return;
        }
        // Built from the activity context, not mContext. A non-Activity or a cleared weak
        // reference (null) makes the ad's loadAd report "context must be activity".
        UnifiedInterstitialAd unifiedInterstitial = new UnifiedInterstitialAd(mActivityContext.get(), mAdStep, mAdLoadMethod, mAmberAppId, mAmberPlacementId, mSdkAppId, mSdkPlacementId, mAdListenerAdapter,
                mActivityContext);
        unifiedInterstitial.loadAd();
    }
}
