/*
 * Wraps one AdMob AdView as a banner ad for the SDK's banner framework. The constructor builds and
 * configures the view through initAd, and loadAd sends a request. The view's listener then
 * forwards the outcome to the shared AmberBannerAdListener. The hasCallback flag inherited from
 * the base class lets only the first load success or failure reach the listener, so each instance
 * reports one load result. destroy releases the view.
 */
package com.dorroto.sdk.amberadsdk.banner.admob;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.renrafen.lib.statistical.privacy.PrivacyManager;
import com.dorroto.sdk.amberadsdk.banner.base.AmberBannerAdImpl;
import com.dorroto.sdk.amberadsdk.banner.base.AmberBannerAdListener;
import com.dorroto.sdk.amberadsdk.utils.AmberAdLog;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.lang.ref.WeakReference;

public class AdmobBannerAd extends AmberBannerAdImpl {

    private final String TAG = AdmobBannerAd.class.getSimpleName();
    /**
     * Created in initAd, which the constructor runs, so loadAd and destroy can rely on it being
     * set after construction.
     */
    private AdView adView;

    protected AdmobBannerAd(int step, @NonNull Context mContext, @NonNull String mAmberAppId, @NonNull String mAmberAdUnitId, @NonNull String sdkAppId,
                            @NonNull String sdkPlacementId, @NonNull AmberBannerAdListener mAdListener, int loadMethod, int bannerSize, WeakReference<Context> activityContext) {

        super(step, mContext, mAmberAppId, mAmberAdUnitId, sdkAppId, sdkPlacementId, mAdListener, loadMethod, bannerSize, activityContext);

        initAd();
    }

    @Override
    protected void loadAd() {
        AmberAdLog.v(TAG + " loadAd");
        startRequestTime = System.currentTimeMillis();
        AdRequest adRequest;
        // When the user has refused data collection, the request carries the AdMob "npa"=1 network
        // extra so it is served as non-personalized; otherwise a plain request is sent.
        if (PrivacyManager.getInstance().isUserRefusedAuthorizeDataCollection(mContext)) {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        } else {
            adRequest = new AdRequest.Builder().build();
        }
        adView.loadAd(adRequest);
        // The request is reported to the listener right after loadAd is called, before any load
        // result arrives through the AdListener.
        mAdListener.onAdRequest(this);
    }

    @Override
    public void destroy() {
        if (adView!=null){
            adView.destroy();
        }
    }

    @Override
    protected void initAd() {
        AmberAdLog.v(TAG + " initAd");
        // Destroys any earlier view so that running initAd again does not leave the old AdView
        // alive.
        if (adView != null) {
            adView.destroy();
            adView = null;
        }

        AdSize adSize;
        // Size codes: 1001 gives a standard banner, 1003 a medium rectangle, and any other code
        // falls back to the standard banner.
        switch (bannerSize) {
            case 1001:
                adSize = AdSize.BANNER;
                break;
            case 1003:
                adSize = AdSize.MEDIUM_RECTANGLE;
                break;
            default:
                adSize = AdSize.BANNER;
        }

        adView = new AdView(mContext);
        adView.setAdSize(adSize);
        adView.setAdUnitId(mSdkPlacementId);
        AmberAdLog.i(TAG + " placementId = " + mSdkPlacementId);

        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Same guard as in onAdFailedToLoad: once either callback has fired, later load
                // callbacks are dropped. The view is handed to the base class before the listener
                // is told.
                if (!hasCallback) {
                    hasCallback = true;
                    setAdView(adView);
                    mAdListener.onAdLoaded(AdmobBannerAd.this);
                }
            }

            @Override
            public void onAdFailedToLoad(int i) {
                if (!hasCallback) {
                    hasCallback = true;
                    // The numeric AdMob error code is passed as a string both to the listener and
                    // to analytics.
                    mAdListener.onError(String.valueOf(i));
                    analyticsAdapter.sendAdError(String.valueOf(i));
                }
            }

            @Override
            public void onAdImpression() {
            }

            @Override
            public void onAdClosed() {
                mAdListener.onAdClose(AdmobBannerAd.this);
            }

            @Override
            public void onAdOpened() {
                // An ad opening is reported to the listener as a click, while onAdClicked below
                // forwards nothing.
                mAdListener.onAdClicked(AdmobBannerAd.this);
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdClicked() {
            }
        });
    }

    @Override
    public int getPlatform() {
        return 50002;
    }
}
