/*
 * Adapts the Bytedance full-screen video ad to the Amber interstitial contract. loadAd builds a
 * portrait slot and starts an asynchronous request. The SDK then calls onError or
 * onFullScreenVideoAdLoad, and hasCallback lets only the first of these reach the listener. On
 * success the SDK ad is stored and this object becomes its interaction listener, passing show,
 * bar-click and close events on. showAd plays the stored ad on the Activity given to the
 * constructor.
 */
package com.dorroto.sdk.amberadsdk.tt.intertitial;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.dorroto.sdk.amberadsdk.ad.error.AdError;
import com.dorroto.sdk.amberadsdk.ad.listener.core.IInterstitialAdListener;
import com.dorroto.sdk.amberadsdk.ad.listener.core.extra.IResourceReference;
import com.dorroto.sdk.amberadsdk.interstitial.base.AmberInterstitialAdImpl;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;

import java.lang.ref.WeakReference;

public class TTInterstitialAd extends AmberInterstitialAdImpl
        implements TTAdNative.FullScreenVideoAdListener, TTFullScreenVideoAd.FullScreenVideoAdInteractionListener,
        IResourceReference {

    private TTAdNative mTTAdNative;
    /**
     * Set only on the first successful load; showAd does nothing while it is null.
     */
    private TTFullScreenVideoAd mInterstitialAd;
    private final Activity mActivity;
    /**
     * Cleared at the start of each load and set when the SDK delivers an ad; isAdLoad returns it.
     */
    private boolean mIsAdLoaded = false;

    public TTInterstitialAd(@NonNull Activity activity, int adStep, int adLoadSequence, @NonNull String appId,
            @NonNull String amberPlacementId, @NonNull String sdkAppId, @NonNull String sdkPlacementId,
            @NonNull IInterstitialAdListener listener, WeakReference<Context> weakReferenceContext) {
        super(activity, adStep, adLoadSequence, 50008, appId, amberPlacementId, sdkAppId, sdkPlacementId, listener, weakReferenceContext);
        mActivity = activity;
        initAd();
    }

    @Override
    public void destroy() {
        if (mInterstitialAd != null) {
            mInterstitialAd = null;
        }
    }

    @Override
    protected void initAd() {
        mTTAdNative = TTAdSdk.getAdManager().createAdNative(mContext);
    }

    @Override
    protected void loadAd() {
        // Resetting here keeps isAdLoad false during a reload until the new ad arrives.
        mIsAdLoaded = false;
        // orientation 1: vertical
        AdSlot mAdSlot = new AdSlot.Builder().setCodeId(mSdkPlacementId).setSupportDeepLink(true)
                .setOrientation(1).build();
        mTTAdNative.loadFullScreenVideoAd(mAdSlot, this);
        // Reported after the request is issued; the outcome arrives later on the SDK callbacks.
        mAdListener.onAdRequest(this);
    }

    @Override
    public void showAd() {
        if (mInterstitialAd != null) {
            mInterstitialAd.showFullScreenVideoAd(mActivity);
        }
    }

    @Override
    public boolean isAdLoad() {
        return mIsAdLoaded;
    }

    @Override
    public void onError(int code, String message) {
        // Once an outcome has been reported, later failures are dropped, so the listener sees at
        // most one load result per ad object.
        if (!hasCallback) {
            hasCallback = true;
            mAdListener.onAdLoadFailure(AdError.create(this, message));
            // The listener gets only the message, while analytics gets the numeric SDK code as a
            // string.
            mAnalyticsAdapter.sendAdError(String.valueOf(code));
        }
    }

    @Override
    public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
        // Set before the guard, so isAdLoad turns true even when a result was already reported.
        mIsAdLoaded = true;
        if (!hasCallback) {
            hasCallback = true;
            // The ad is wired and stored before success is reported, so a caller that calls showAd
            // inside onAdLoadSuccess finds it ready.
            ad.setFullScreenVideoAdInteractionListener(this);
            mInterstitialAd = ad;
            mAdListener.onAdLoadSuccess(this);
        }
    }

    /**
     * video cached callback
     */
    @Override
    public void onFullScreenVideoCached() {
        // default callback
    }

    @Override
    public void onAdShow() {
        mAdListener.onAdShow(this);
    }

    @Override
    public void onAdVideoBarClick() {
        // A tap on the video bar is the event reported as a click.
        mAdListener.onAdClick(this);
    }

    @Override
    public void onAdClose() {
        mAdListener.onAdClosed(this);
    }

    @Override
    public void onVideoComplete() {
        // default callback
    }

    @Override
    public void onSkippedVideo() {
        // default callback
    }

}
