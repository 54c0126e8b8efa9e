package com.dorroto.sdk.amberadsdk.unified.interstitial;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.dorroto.sdk.amberadsdk.ad.error.AdError;
import com.dorroto.sdk.amberadsdk.ad.listener.core.IInterstitialAdListener;
import com.dorroto.sdk.amberadsdk.ad.listener.core.extra.IResourceReference;
import com.dorroto.sdk.amberadsdk.interstitial.base.AmberInterstitialAdImpl;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;

import java.lang.ref.WeakReference;

/**
 * Interstitial backed by UnifiedInterstitialAD. The SDK object is only built when mContext is an
 * Activity; otherwise iad stays null and every load fails.
 */
public class UnifiedInterstitialAd extends AmberInterstitialAdImpl implements UnifiedInterstitialADListener, IResourceReference {

    private static final String TAG = "UnifiedInterstitialAd";
    private UnifiedInterstitialAD iad = null;
    private boolean mIsAdLoaded = false;

    public UnifiedInterstitialAd(Context context, int adStep, int adLoadMethod, String amberAppId,
                          String amberPlacementId,
                          String sdkAppId,
                          String sdkPlacementId,
                          IInterstitialAdListener adListener,
                          WeakReference<Context> activityContext) {
        super(context, adStep, adLoadMethod, 50020, amberAppId, amberPlacementId, sdkAppId, sdkPlacementId, adListener, activityContext);
        // initAd reads mContext and the SDK ids, so it must run after super().
        initAd();
    }

    @Override
    public void destroy() {
        // Close comes before destroy. Nulling iad makes a repeated destroy a no-op and sends later
        // loads down the failure path.
        if (iad != null) {
            iad.close();
            iad.destroy();
            iad = null;
        }
    }

    @Override
    protected void initAd() {
        if (!(mContext instanceof Activity)) {
            return;
        }
        iad = new UnifiedInterstitialAD((Activity) mContext, mSdkAppId, mSdkPlacementId, this);
    }

    @Override
    protected void loadAd() {
        // Reset so isAdLoad reports false until onADReceive answers this request.
        mIsAdLoaded = false;
        if (iad != null) {
            iad.loadAD();
            mAdListener.onAdRequest(this);
        } else {
            // With no SDK object there is nothing to request, so failure is reported at once and
            // onAdRequest is never sent.
            AdError error = AdError.create("context must be activity");
            mAdListener.onAdLoadFailure(error);
        }
    }

    @Override
    public void showAd() {
        if (iad != null) {
            iad.show();
        }
    }

    @Override
    public boolean isAdLoad() {
        return mIsAdLoaded;
    }

    @Override
    public void onADReceive() {
        mIsAdLoaded = true;
        // hasCallback lets only the first load result reach the listener. mIsAdLoaded is still set
        // on every receive.
        if (!hasCallback) {
            hasCallback = true;
            mAdListener.onAdLoadSuccess(this);
        }
    }

    @Override
    public void onVideoCached() {
        Log.i("UnifiedInterstitialAd", "onVideoCached");
    }

    @Override
    public void onNoAD(com.qq.e.comm.util.AdError adError) {
        if (!hasCallback) {
            hasCallback = true;
            mAdListener.onAdLoadFailure(AdError.create(UnifiedInterstitialAd.this, adError.getErrorMsg()));
            // The error code is sent to analytics only with that first failure.
            mAnalyticsAdapter.sendAdError(String.valueOf(adError.getErrorCode()));
        }
    }

    @Override
    public void onADOpened() {

    }

    @Override
    public void onADExposure() {
        mAdListener.onAdShow(this);
    }

    @Override
    public void onADClicked() {
        mAdListener.onAdClick(this);
    }

    @Override
    public void onADLeftApplication() {

    }

    @Override
    public void onADClosed() {
        mAdListener.onAdClosed(this);
    }
}
