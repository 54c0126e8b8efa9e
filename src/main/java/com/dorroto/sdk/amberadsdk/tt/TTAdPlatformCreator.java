/*
 * Sets up the TT SDK once per creator instance and builds one ad controller for each supported ad
 * type. init reports to the optional listener in order: onInitStart first, then either
 * onInitFailure with NO_APP_KEY or onInitSuccess. createAdController reads the shared fields of
 * the config, then casts the config and its listener to the subtypes that match adTypeId. It
 * returns null for unsupported types, and for a splash request whose context is not a valid
 * Activity.
 */
package com.dorroto.sdk.amberadsdk.tt;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renrafen.lib.tools.AppUtil;
import com.dorroto.sdk.amberadsdk.AbstractAdPlatformCreator;
import com.dorroto.sdk.amberadsdk.AmberAdSdkImpl;
import com.dorroto.sdk.amberadsdk.BannerAdConfig;
import com.dorroto.sdk.amberadsdk.BaseAdConfig;
import com.dorroto.sdk.amberadsdk.FeedAdConfig;
import com.dorroto.sdk.amberadsdk.SplashAdConfig;
import com.dorroto.sdk.amberadsdk.ad.controller.IAdController;
import com.dorroto.sdk.amberadsdk.ad.listener.core.IAdListener;
import com.dorroto.sdk.amberadsdk.ad.listener.core.IBannerAdListener;
import com.dorroto.sdk.amberadsdk.ad.listener.core.IFeedAdListener;
import com.dorroto.sdk.amberadsdk.ad.listener.core.IInterstitialAdListener;
import com.dorroto.sdk.amberadsdk.ad.listener.core.IRewardVideoAdListener;
import com.dorroto.sdk.amberadsdk.ad.listener.core.ISplashAdListener;
import com.dorroto.sdk.amberadsdk.config.AdConfigManager;
import com.dorroto.sdk.amberadsdk.listener.InitError;
import com.dorroto.sdk.amberadsdk.listener.OnPlatformInitListener;
import com.dorroto.sdk.amberadsdk.tt.banner.TTBannerController;
import com.dorroto.sdk.amberadsdk.tt.feed.TTFeedController;
import com.dorroto.sdk.amberadsdk.tt.intertitial.TTInterstitialController;
import com.dorroto.sdk.amberadsdk.tt.reward_video.TTRewardVideoController;
import com.dorroto.sdk.amberadsdk.tt.splash.TTSplashController;
import com.dorroto.sdk.amberadsdk.utils.ActivityUtils;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;

public class TTAdPlatformCreator extends AbstractAdPlatformCreator {

    /**
     * One-shot guard for init; no code in this class resets it.
     */
    private boolean mInit = false;

    @Override
    public void init(Context context, String TTAppId, @Nullable OnPlatformInitListener listener) {
        if (mInit) {
            return;
        }

        if (listener != null) {
            listener.onInitStart();
        }

        // Set before the app id checks, so a call that fails with NO_APP_KEY still blocks every
        // later call. Those later calls return at once, with no listener callback at all.
        mInit = true;

        // A null or empty argument falls back to the id held by AdConfigManager. Failure is
        // reported only when both sources are empty.
        if (TextUtils.isEmpty(TTAppId)) {
            TTAppId = AdConfigManager.getInstance().getTTAppId();
        }
        if (TextUtils.isEmpty(TTAppId)) {
            if (listener != null) {
                listener.onInitFailure(getAdPlatformId(),InitError.NO_APP_KEY);
            }
            return;
        }
        // onInitSuccess is sent as soon as this call returns, without waiting for any further
        // result from the SDK.
        TTAdSdk.init(context,
                new TTAdConfig.Builder()
                        .appId(TTAppId)
                        .useTextureView(true)
                        .appName(AppUtil.getAppName(context)) //App name
                        .allowShowNotify(false) //Allow notification alerts during pop-up pages
                        .allowShowPageWhenScreenLock(true)
                        .debug(AmberAdSdkImpl.DEBUG) //Show debugging logs
                        .directDownloadNetworkType(4)
                        .supportMultiProcess(true) //Support multiple processes
                        .build());

        if (listener != null) {
            listener.onInitSuccess(getAdPlatformId());
        }
    }

    @Override
    public IAdController createAdController(@NonNull Context context, @NonNull BaseAdConfig adConfig) {
        // The casts below assume the config class and its listener type match adTypeId. For
        // example, type 2 with a config that is not a BannerAdConfig throws ClassCastException.
        int adTypeId = adConfig.adTypeId;
        int adStep = adConfig.adStep;
        int adLoadMethod = adConfig.adLoadMethod;
        String amberAppId = adConfig.amberAppId;
        String amberPlacementId = adConfig.amberPlacementId;
        String sdkAppId = adConfig.sdkAppId;
        String sdkPlacementId = adConfig.sdkPlacementId;
        IAdListener adListener = adConfig.listener;
        // Example: adTypeId 3 returns a TTInterstitialController. Any value other than 2, 3, 4, 6
        // or 7 falls to default and returns null.
        switch (adTypeId) {
            case 2: {
                BannerAdConfig bannerAdConfig = (BannerAdConfig) adConfig;
                return new TTBannerController(context, adStep, adLoadMethod, amberAppId, amberPlacementId, sdkAppId, sdkPlacementId, bannerAdConfig.bannerSize, (IBannerAdListener) adListener);
            }
            case 3: {
                return new TTInterstitialController(context, adStep, adLoadMethod, amberAppId, amberPlacementId, sdkAppId, sdkPlacementId, (IInterstitialAdListener) adListener);
            }
            case 4: {
                return new TTRewardVideoController(context, adStep, adLoadMethod, amberAppId, amberPlacementId, sdkAppId, sdkPlacementId, (IRewardVideoAdListener) adListener);
            }
            case 6: {
                SplashAdConfig splashAdConfig = (SplashAdConfig) adConfig;
                // The splash controller needs an Activity, so the cast happens only after this
                // check. If the check fails, the case breaks and the method returns null.
                if (ActivityUtils.isValidActivity(context)) {
                    return new TTSplashController((Activity) context, splashAdConfig.params, adStep, adLoadMethod, amberAppId, amberPlacementId, sdkAppId, sdkPlacementId, (ISplashAdListener) adListener);
                }
                break;
            }
            case 7: {
                FeedAdConfig feedAdConfig = (FeedAdConfig) adConfig;
                return new TTFeedController(context, adStep, adLoadMethod, amberAppId, amberPlacementId, sdkAppId, sdkPlacementId, feedAdConfig.ratio, (IFeedAdListener) adListener);
            }
            default:
                break;
        }
        return null;
    }

    @Override
    public int getAdPlatformId() {
        // The same platform id, 50008, is passed directly by TTBannerAd and TTBannerController,
        // and it is sent to the init listener callbacks.
        return 50008;
    }
}
