/*
 * Public splash ad entry point that asks the SDK's manager factory for a splash manager for an
 * Activity and turns its core splash events into AmberSplashAdListener calls. Show maps to
 * onAdExposure, close maps to onSplashDismiss followed by destroying the ad, and countdown ticks
 * pass through unchanged. Each event is forwarded only when a listener was given. Caching and
 * disabled platforms are set on the manager, and loading starts with requestAd.
 */
package com.dorroto.sdk.amberadsdk.manager;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.dorroto.sdk.amberadsdk.AmberAdSdk;
import com.dorroto.sdk.amberadsdk.ad.core.ISplashAd;
import com.dorroto.sdk.amberadsdk.ad.error.AdError;
import com.dorroto.sdk.amberadsdk.ad.listener.core.ISplashAdListener;
import com.dorroto.sdk.amberadsdk.splash.base.AmberSplashAd;
import com.dorroto.sdk.amberadsdk.splash.base.AmberSplashAdListener;
import com.dorroto.sdk.amberadsdk.splash.base.SplashParams;

public class AmberSplashManager {
    private final IAmberSplashManager splashManager;

    public AmberSplashManager(@NonNull Activity activity, @NonNull String amberAppId, @NonNull String amberPlacementId, @NonNull SplashParams splashParams, final AmberSplashAdListener listener) {
        splashManager = AmberAdSdk.getInstance().getAdManagerFactory().createAmberSplashManager(activity, amberAppId, amberPlacementId, splashParams, new ISplashAdListener<ISplashAd>() {
            @Override
            public void onAdTick(long millisUntilFinished) {
                // The remaining countdown time is passed unchanged.
                if (listener != null) listener.onAdTick(millisUntilFinished);
            }

            @Override
            public void onAdRequest(@NonNull ISplashAd ad) {
                if (listener != null) listener.onAdRequest((AmberSplashAd) ad);
            }

            @Override
            public void onAdLoadSuccess(@NonNull ISplashAd ad) {
                if (listener != null) listener.onSuccess((AmberSplashAd) ad);
            }

            @Override
            public void onAdLoadFailure(@NonNull AdError code) {
                // Only the error message is passed on.
                if (listener != null) listener.onError(code.getErrorMsg());
            }

            @Override
            public void onAdClick(@NonNull ISplashAd ad) {
                if (listener != null) listener.onAdClicked((AmberSplashAd) ad);
            }

            @Override
            public void onAdClosed(@NonNull ISplashAd ad) {
                if (listener != null) listener.onSplashDismiss((AmberSplashAd) ad);
                // Destroyed even when no listener was given, after the app has been notified.
                ad.destroy();
            }

            @Override
            public void onAdShow(@NonNull ISplashAd ad) {
                if (listener != null) listener.onAdExposure((AmberSplashAd) ad);
            }
        });
    }


    /*---------对外接口-------*/
    public void setUseCache(boolean useCache) {
        // Passed to the manager; it only affects requests made after this call.
        splashManager.setUseCache(useCache);
    }

    public void setDisablePlatform(@NonNull int[] platIds) {
        splashManager.setDisablePlatforms(platIds);
    }

    public void requestAd() {
        // Starts loading; events then arrive through the adapter listener built in the
        // constructor.
        splashManager.requestAd();
    }
}
