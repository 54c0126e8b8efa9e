/*
 * Registers the platform with id 50020 and builds an ad controller for each ad type from a
 * BaseAdConfig. init acts once per instance: it reports start, marks itself initialised, turns on
 * the multi-process flag of the qq.e ads library when asked, and reports success; it does not use
 * the context or sdkAppId. createAdController reads the common fields from the config, then
 * chooses a controller by adTypeId and casts the config and listener to that type's forms. An
 * unknown type, or a splash request without a valid activity, returns null.
 */
package com.dorroto.sdk.amberadsdk.unified;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorroto.sdk.amberadsdk.AbstractAdPlatformCreator;
import com.dorroto.sdk.amberadsdk.BannerAdConfig;
import com.dorroto.sdk.amberadsdk.BaseAdConfig;
import com.dorroto.sdk.amberadsdk.NativeAdConfig;
import com.dorroto.sdk.amberadsdk.SplashAdConfig;
import com.dorroto.sdk.amberadsdk.ad.controller.IAdController;
import com.dorroto.sdk.amberadsdk.ad.listener.core.IAdListener;
import com.dorroto.sdk.amberadsdk.ad.listener.core.IBannerAdListener;
import com.dorroto.sdk.amberadsdk.ad.listener.core.IInterstitialAdListener;
import com.dorroto.sdk.amberadsdk.ad.listener.core.INativeAdListener;
import com.dorroto.sdk.amberadsdk.ad.listener.core.IRewardVideoAdListener;
import com.dorroto.sdk.amberadsdk.ad.listener.core.ISplashAdListener;
import com.dorroto.sdk.amberadsdk.listener.OnPlatformInitListener;
import com.dorroto.sdk.amberadsdk.unified.banner.UnifiedBannerController;
import com.dorroto.sdk.amberadsdk.unified.interstitial.UnifiedInterstitialController;
import com.dorroto.sdk.amberadsdk.unified.native_.UnifiedNativeController;
import com.dorroto.sdk.amberadsdk.unified.reward_video.UnifiedRewardVideoController;
import com.dorroto.sdk.amberadsdk.unified.splash.UnifiedSplashController;
import com.dorroto.sdk.amberadsdk.utils.ActivityUtils;
import com.qq.e.ads.cfg.MultiProcessFlag;

public class UnifiedAdPlatformCreator extends AbstractAdPlatformCreator {

    /**
     * Fixed at construction; the no-argument constructor leaves it off.
     */
    private final boolean multiProcessFlag;

    /**
     * Volatile so that a value written in init on one thread is seen by others.
     */
    private volatile boolean isInit = false;

    public UnifiedAdPlatformCreator(boolean multiProcessFlag) {
        this.multiProcessFlag = multiProcessFlag;
    }

    public UnifiedAdPlatformCreator() {
        this.multiProcessFlag = false;
    }

    @Override
    public void init(Context context, String sdkAppId, @Nullable OnPlatformInitListener listener) {
        // Second and later calls do nothing, including the listener callbacks.
        if (!isInit) {

            if (listener != null) {
                listener.onInitStart();
            }

            isInit = true;

            // setMultiProcess is called only when the flag is true; otherwise the library's
            // default is left as it is.
            if (multiProcessFlag) {
                MultiProcessFlag.setMultiProcess(true);
            }

            if (listener != null) {
                listener.onInitSuccess(getAdPlatformId());
            }
        }
    }

    @Override
    public IAdController createAdController(@NonNull Context context, @NonNull BaseAdConfig baseAdConfig) {
        IAdController adController = null;

        int adType = baseAdConfig.adTypeId;
        int adStep = baseAdConfig.adStep;
        int adLoadMethod = baseAdConfig.adLoadMethod;
        String amberAppId = baseAdConfig.amberAppId;
        String amberPlacementId = baseAdConfig.amberPlacementId;
        String sdkAppId = baseAdConfig.sdkAppId;
        String sdkPlacementId = baseAdConfig.sdkPlacementId;
        IAdListener adListener = baseAdConfig.listener;

        // Each case casts the listener to that type's interface, so a config whose listener does
        // not match its adTypeId throws ClassCastException.
        switch (adType) {
            // splash
            case 6: {

                // Configs with adTypeId 6 are expected to be SplashAdConfig; any other class fails
                // this cast.
                SplashAdConfig splashAdConfig = (SplashAdConfig) baseAdConfig;

                // Splash needs an Activity; any other context leaves adController null, and null
                // is returned.
                if (ActivityUtils.isValidActivity(context)) {
                    Activity activity = (Activity) context;

                    adController = new UnifiedSplashController(activity, splashAdConfig.params, adStep, adLoadMethod, amberAppId, amberPlacementId, sdkAppId, sdkPlacementId, (ISplashAdListener) adListener);
                }
            }
            break;

            // native
            case 1: {

                // Native also takes the viewBinder from NativeAdConfig and gets the context passed
                // in unchanged.
                NativeAdConfig nativeAdConfig = (NativeAdConfig) baseAdConfig;

                adController = new UnifiedNativeController(context, adStep, adLoadMethod, amberAppId, amberPlacementId, sdkAppId, sdkPlacementId, nativeAdConfig.viewBinder, (INativeAdListener) adListener);
            }
            break;

            // banner
            case 2: {

                BannerAdConfig bannerAdConfig = (BannerAdConfig) baseAdConfig;

                // 如果 context 不是 activity 会报错误
                adController = new UnifiedBannerController(context, adStep, adLoadMethod, amberAppId, amberPlacementId, sdkAppId, sdkPlacementId, bannerAdConfig.bannerSize, (IBannerAdListener) adListener);
            }
            break;

            // interstitial
            case 3: {

                // Interstitial and reward video need only the common config fields.
                adController = new UnifiedInterstitialController(context, adStep, adLoadMethod, amberAppId, amberPlacementId, sdkAppId, sdkPlacementId, (IInterstitialAdListener) adListener);
            }
            break;

            // reward video
            case 4: {

                adController = new UnifiedRewardVideoController(context, adStep, adLoadMethod, amberAppId, amberPlacementId, sdkAppId, sdkPlacementId, (IRewardVideoAdListener) adListener);
            }
            break;

            default:
                break;
        }

        // Still null for adTypeId values with no case.
        return adController;
    }

    @Override
    public int getAdPlatformId() {
        // The same id that UnifiedBannerAd passes to its base class.
        return 50020;
    }
}
