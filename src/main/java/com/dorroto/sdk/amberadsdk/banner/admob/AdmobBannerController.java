/*
 * Prepares AdMob and starts one banner load. It picks the app and placement IDs, initializes
 * MobileAds, and rejects a missing placement. It then builds an AdmobBannerAd and calls its
 * loadAd. Errors and results go through mAdListenerAdapter, inherited from AmberBannerController.
 */
package com.dorroto.sdk.amberadsdk.banner.admob;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorroto.sdk.amberadsdk.AmberAdSdkImpl;
import com.dorroto.sdk.amberadsdk.banner.base.AmberBannerAdListener;
import com.dorroto.sdk.amberadsdk.banner.base.AmberBannerController;
import com.dorroto.sdk.amberadsdk.utils.AmberAdLog;
import com.google.android.gms.ads.MobileAds;

import java.util.Map;

public class AdmobBannerController extends AmberBannerController {

    public AdmobBannerController(int step, @NonNull Context context, @NonNull String amberAppId, @NonNull Map<String, String> ids,
                                 @Nullable AmberBannerAdListener listener, int loadMethod, int bannerSize, ViewGroup bannerAdView) {

        super(step, context, amberAppId, ids, listener, loadMethod, bannerAdView, bannerSize);
    }

    @Override
    public void loadBannerAd() {
        String appId = mSdkAppId;
        String placementId = mSdkPlacementId;
        boolean isDebug = AmberAdSdkImpl.DEBUG;
        // With AmberAdSdkImpl.DEBUG set, the fixed app and placement strings below replace the
        // configured ones.
        if (isDebug) {
            appId = "ca-app-pub-3940256099942544";
            placementId = "ca-app-pub-3940256099942544/6300978111";
        }
        // MobileAds is initialized without an app ID when none is configured, and initialization
        // happens even if the placement check below then fails.
        if (TextUtils.isEmpty(appId)) {
            MobileAds.initialize(context);
        } else {
            MobileAds.initialize(context, appId);
        }

        // An empty or null placement ends the load with an error, and no ad object is created.
        if (TextUtils.isEmpty(placementId)) {
            AmberAdLog.w("admob placementId is null");
            mAdListenerAdapter.onError("placementId is null");
            return;
        }

        new AdmobBannerAd(step, context, mAmberAppId, mAmberAdUnitId, appId, placementId,
                mAdListenerAdapter, loadMethod, bannerSize, activityContext).loadAd();
    }
}
