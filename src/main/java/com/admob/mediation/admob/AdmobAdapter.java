/*
 * Acts as a Google Mobile Ads custom-event adapter for native, banner and interstitial ads. Each
 * request reads the unit and app IDs from the JSON server parameter, fails with code 1 when the
 * unit ID is missing, initializes MobileAds, builds a request and loads it, forwarding SDK
 * callbacks to the supplied listener. The banner view and interstitial are kept in fields so that
 * showInterstitial and the lifecycle methods can act on them after loading; a later request of the
 * same kind replaces the field.
 */
package com.admob.mediation.admob;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.admob.AdmobUtils;
import com.renrafen.lib.statistical.privacy.PrivacyManager;
import com.dorroto.sdk.amberadsdk.AmberAdSdk;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.NativeMediationAdRequest;
import com.google.android.gms.ads.mediation.UnifiedNativeAdMapper;
import com.google.android.gms.ads.mediation.customevent.CustomEventBanner;
import com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitial;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;
import com.google.android.gms.ads.mediation.customevent.CustomEventNative;
import com.google.android.gms.ads.mediation.customevent.CustomEventNativeListener;


@Keep
public class AdmobAdapter implements CustomEventNative, CustomEventBanner, CustomEventInterstitial {

    /**
     * Set only by requestBannerAd; until then onDestroy, onPause and onResume do nothing.
     */
    @Nullable
    private AdView mAdView;

    /**
     * Set only by requestInterstitialAd; showInterstitial does nothing until it exists.
     */
    @Nullable
    private InterstitialAd mInterstitialAd;

    @Override
    public void requestNativeAd(final Context context,
                                final CustomEventNativeListener customEventNativeListener,
                                String serverParameter, NativeMediationAdRequest mediationAdRequest,
                                Bundle customEventExtras) {

        // With no listener there is nowhere to report results, so the method returns without
        // loading anything.
        if (customEventNativeListener == null) {
            return;
        }
        // The app ID is optional and may be null; only the unit ID is required to proceed.
        final String appId = AdmobUtils.getAppId(serverParameter);
        String unitId = AdmobUtils.getUnitId(serverParameter);
        if (TextUtils.isEmpty(unitId)) {
            // Code 1 is the value this class uses for every failure it detects itself.
            customEventNativeListener.onAdFailedToLoad(1);
            return;
        }
        // Only the unified native format is served; any other native request fails before
        // MobileAds is initialized. This reads mediationAdRequest, so that argument must not be
        // null.
        if (!mediationAdRequest.isUnifiedNativeAdRequested()) {
            customEventNativeListener.onAdFailedToLoad(1);
            return;
        }

        // Initializes with the app ID when the parameter supplies one, otherwise without it.
        if (TextUtils.isEmpty(appId)) {
            MobileAds.initialize(context);
        } else {
            MobileAds.initialize(context, appId);
        }

        AdRequest adRequest = getAdRequest(context);
        // The loader requests AdChoices placement from the shared SDK instance and asks for a
        // single image rather than several.
        new AdLoader.Builder(context, unitId)
                .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) {
                        // A null ad is reported as a load failure with code 1 instead of being
                        // wrapped.
                        if (nativeAd == null) {
                            customEventNativeListener.onAdFailedToLoad(1);
                            return;
                        }
                        // The loaded ad is copied into a mapper so the mediation layer receives it
                        // in its own format.
                        customEventNativeListener.onAdLoaded(new AdmobUnifiedNativeAdMapper(context, nativeAd));
                    }
                })
                .withAdListener(new AdListener() {
                    // Each callback calls the base AdListener first and then forwards the same
                    // event unchanged, so an SDK error code reaches the listener as is.
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        customEventNativeListener.onAdClosed();
                    }

                    @Override
                    public void onAdFailedToLoad(int i) {
                        super.onAdFailedToLoad(i);
                        customEventNativeListener.onAdFailedToLoad(i);
                    }

                    @Override
                    public void onAdLeftApplication() {
                        super.onAdLeftApplication();
                        customEventNativeListener.onAdLeftApplication();
                    }

                    @Override
                    public void onAdOpened() {
                        super.onAdOpened();
                        customEventNativeListener.onAdOpened();
                    }

                    @Override
                    public void onAdClicked() {
                        super.onAdClicked();
                        customEventNativeListener.onAdClicked();
                    }

                    @Override
                    public void onAdImpression() {
                        super.onAdImpression();
                        customEventNativeListener.onAdImpression();
                    }
                })
                .withNativeAdOptions(new NativeAdOptions.Builder().setAdChoicesPlacement(AmberAdSdk.getInstance().getAdChoicesPlacement()).setRequestMultipleImages(false).build())
                .build()
                .loadAd(adRequest);
    }

    @Override
    public void requestBannerAd(final Context context,
                                final CustomEventBannerListener customEventBannerListener,
                                String serverParameter, AdSize adSize,
                                MediationAdRequest mediationAdRequest, Bundle customEventExtras) {

        // The banner path does the same listener and unit-ID checks as the native path but has no
        // format check; adSize is passed straight to the view.
        if (customEventBannerListener == null) {
            return;
        }
        final String unitId = AdmobUtils.getUnitId(serverParameter);
        final String appId = AdmobUtils.getAppId(serverParameter);
        if (TextUtils.isEmpty(unitId)) {
            customEventBannerListener.onAdFailedToLoad(1);
            return;
        }

        if (TextUtils.isEmpty(appId)) {
            MobileAds.initialize(context);
        } else {
            MobileAds.initialize(context, appId);
        }
        AdRequest adRequest = getAdRequest(context);
        // The view is stored in the field before loading because onAdLoaded hands that field to
        // the listener.
        mAdView = new AdView(context);
        mAdView.setAdSize(adSize);
        mAdView.setAdUnitId(unitId);

        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                customEventBannerListener.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                customEventBannerListener.onAdFailedToLoad(i);
            }

            @Override
            public void onAdLeftApplication() {
                customEventBannerListener.onAdLeftApplication();
            }

            @Override
            public void onAdOpened() {
                customEventBannerListener.onAdOpened();
            }

            @Override
            public void onAdLoaded() {
                // Reads the field when the callback runs, not a captured local, so the listener
                // receives whatever view the field holds at that moment.
                customEventBannerListener.onAdLoaded(mAdView);
            }

            @Override
            public void onAdClicked() {
                customEventBannerListener.onAdClicked();
            }
        });
        mAdView.loadAd(adRequest);
    }


    @Override
    public void requestInterstitialAd(final Context context,
                                      final CustomEventInterstitialListener customEventInterstitialListener,
                                      String serverParameter, MediationAdRequest mediationAdRequest,
                                      Bundle customEventExtras) {

        if (customEventInterstitialListener == null) {
            return;
        }
        final String unitId = AdmobUtils.getUnitId(serverParameter);
        final String appId = AdmobUtils.getAppId(serverParameter);
        if (TextUtils.isEmpty(unitId)) {
            customEventInterstitialListener.onAdFailedToLoad(1);
            return;
        }
        if (TextUtils.isEmpty(appId)) {
            MobileAds.initialize(context);
        } else {
            MobileAds.initialize(context, appId);
        }
        AdRequest adRequest = getAdRequest(context);
        // Kept in the field so showInterstitial can display it after the listener has seen
        // onAdLoaded.
        mInterstitialAd = new InterstitialAd(context);
        mInterstitialAd.setAdUnitId(unitId);

        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                customEventInterstitialListener.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                customEventInterstitialListener.onAdFailedToLoad(i);
            }

            @Override
            public void onAdLeftApplication() {
                customEventInterstitialListener.onAdLeftApplication();
            }

            @Override
            public void onAdOpened() {
                customEventInterstitialListener.onAdOpened();
            }

            @Override
            public void onAdLoaded() {
                // Loading is signalled without the ad object; display happens only through a later
                // showInterstitial call.
                customEventInterstitialListener.onAdLoaded();
            }

            @Override
            public void onAdClicked() {
                customEventInterstitialListener.onAdClicked();
            }
        });
        mInterstitialAd.loadAd(adRequest);
    }

    /**
     * Always returns a built request. When the privacy check reports refusal, the request carries
     * an extras bundle with "npa" set to "1", registered for the Google AdMobAdapter class;
     * otherwise it carries no extras.
     */
    @NonNull
    private AdRequest getAdRequest(Context context) {
        AdRequest adRequest;
        AdRequest.Builder builder = new AdRequest.Builder();
        // 用户拒绝数据收集时请求非个性化广告
        if (PrivacyManager.getInstance().isUserRefusedAuthorizeDataCollection(context)) {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
        }
        adRequest = builder.build();
        return adRequest;
    }

    @Override
    public void showInterstitial() {
        // Calling this before any interstitial request is a no-op; the call is not checked against
        // whether loading finished.
        if (mInterstitialAd != null) {
            mInterstitialAd.show();
        }
    }

    @Override
    public void onDestroy() {
        // The lifecycle methods act only on the banner view; the interstitial and any native ad
        // are not touched.
        if (mAdView != null) {
            mAdView.destroy();
        }
    }

    @Override
    public void onPause() {
        if (mAdView != null) {
            mAdView.pause();
        }
    }

    @Override
    public void onResume() {
        if (mAdView != null) {
            mAdView.resume();
        }
    }

    /**
     * An inner, non-static class, so each mapper holds a reference to its adapter. Its fields are
     * copied from the loaded native ad once, in the constructor.
     */
    class AdmobUnifiedNativeAdMapper extends UnifiedNativeAdMapper {
        AdmobUnifiedNativeAdMapper(Context context, UnifiedNativeAd admobNativeAd) {
            setHeadline(admobNativeAd.getHeadline());
            setBody(admobNativeAd.getBody());
            setCallToAction(admobNativeAd.getCallToAction());
            setStarRating(admobNativeAd.getStarRating());
            setStore(admobNativeAd.getStore());
            setIcon(admobNativeAd.getIcon());
            setAdvertiser(admobNativeAd.getAdvertiser());
            setImages(admobNativeAd.getImages());
            // Price is passed through as the text the ad already supplies; for example, "$1.99"
            // stays "$1.99".
            if (admobNativeAd.getPrice() != null) {
                String formattedPrice = admobNativeAd.getPrice();
                setPrice(formattedPrice);
            }

            setExtras(admobNativeAd.getExtras());
            // Both overrides are false, so the SDK keeps its own click handling and impression
            // recording for this ad.
            setOverrideClickHandling(false);
            setOverrideImpressionRecording(false);
        }
    }
}
