/*
 * Adapts the Bytedance reward video ad to the Amber reward-video contract. loadAd sends a portrait
 * slot with a fixed reward of 1 "Score" and the id from AndroidDeviceID.getFirebaseInstanceId as
 * the user id. The SDK replies through onError or onRewardVideoAdLoad, and hasCallback lets only
 * the first reply reach the listener. Once an ad is loaded, its show event is reported as started,
 * playback end as completed, bar taps as clicks and close as closed. showAd plays only after a
 * load has succeeded.
 */
package com.dorroto.sdk.amberadsdk.tt.reward_video;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.dorroto.sdk.amberadsdk.ad.error.AdError;
import com.dorroto.sdk.amberadsdk.ad.listener.core.IRewardVideoAdListener;
import com.dorroto.sdk.amberadsdk.ad.listener.core.extra.IResourceReference;
import com.dorroto.sdk.amberadsdk.analytics.AndroidDeviceID;
import com.dorroto.sdk.amberadsdk.reward.video.base.AmberRewardVideoAdImpl;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;

import java.lang.ref.WeakReference;

public class TTRewardVideoAd extends AmberRewardVideoAdImpl
        implements TTAdNative.RewardVideoAdListener,
        com.bytedance.sdk.openadsdk.TTRewardVideoAd.RewardAdInteractionListener, IResourceReference {

    private TTAdNative mTTAdNative;
    /**
     * Fully qualified because this class has the same simple name as the SDK ad type.
     */
    private com.bytedance.sdk.openadsdk.TTRewardVideoAd mttRewardVideoAd;
    /**
     * Reset by each load and set when the SDK returns an ad; both showAd and isAdLoad read it.
     */
    private boolean adLoaded;


    public TTRewardVideoAd(@NonNull Activity activity, int adStep, int adLoadSequence, @NonNull String appId,
            @NonNull String amberPlacementId, @NonNull String sdkAppId, @NonNull String sdkPlacementId,
            @NonNull IRewardVideoAdListener listener, WeakReference<Context> weakReferenceContext) {
        super(activity, adStep, adLoadSequence, 50008, appId, amberPlacementId, sdkAppId, sdkPlacementId, listener, weakReferenceContext);

        initAd();
    }


    @Override
    public void destroy() {
        if (mttRewardVideoAd != null) {
            mttRewardVideoAd = null;
        }
    }


    @Override
    protected void initAd() {
        mTTAdNative = TTAdSdk.getAdManager().createAdNative(mContext);
    }

    @Override
    protected void loadAd() {
        // Clearing first makes showAd refuse to play the previously stored ad while a new request
        // is pending.
        adLoaded = false;
        // orientation 1: vertical
        AdSlot adSlot = new AdSlot.Builder().setCodeId(mSdkPlacementId).setSupportDeepLink(true)
                .setRewardName("Score").setRewardAmount(1)
                .setUserID(AndroidDeviceID.getFirebaseInstanceId())
                .setOrientation(1).build();
        mTTAdNative.loadRewardVideoAd(adSlot, this);
        // Reported after the request is issued; the SDK answers asynchronously.
        mAdListener.onAdRequest(this);
    }


    @Override
    public void showAd() {
        if (adLoaded) {
            if (mttRewardVideoAd != null) {
                mttRewardVideoAd.showRewardVideoAd((Activity) mContext);
            }
        }
    }


    @Override
    public boolean isAdLoad() {
        return adLoaded;
    }


    @Override
    public void onAdClose() {
        mAdListener.onAdClosed(this);
    }


    @Override
    public void onAdShow() {
        // The SDK's show event is reported as the start of the reward video.
        mAdListener.onRewardVideoStarted(this);
    }


    @Override
    public void onAdVideoBarClick() {
        mAdListener.onAdClick(this);
    }


    @Override
    public void onVideoError() {
        /* default implementation. Intentionally empty */
    }


    @Override
    public void onVideoComplete() {
        // The end of playback is what gets reported as completed.
        mAdListener.onRewardVideoCompleted(this);
    }

    @Override
    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
        /* default implementation. Intentionally empty */
    }


    @Override
    public void onError(int code, String message) {
        // Only the first load outcome reaches the listener; later errors are ignored.
        if (!hasCallback) {
            hasCallback = true;
            mAdListener.onAdLoadFailure(AdError.create(this, message));
            // The numeric SDK code goes to analytics as a string; the listener gets only the
            // message.
            mAnalyticsAdapter.sendAdError(String.valueOf(code));
        }
    }


    @Override
    public void onRewardVideoAdLoad(com.bytedance.sdk.openadsdk.TTRewardVideoAd ad) {
        // The flag and stored ad are updated before the guard; only the listener wiring and the
        // success report are limited to the first reply.
        adLoaded = true;
        mttRewardVideoAd = ad;
        if (!hasCallback) {
            hasCallback = true;
            mttRewardVideoAd.setRewardAdInteractionListener(this);
            mAdListener.onAdLoadSuccess(this);
        }
    }


    @Override
    public void onRewardVideoCached() {
        /* default implementation. Intentionally empty */
    }


    @Override
    public void onSkippedVideo() {
        /* default implementation. Intentionally empty */
    }
}
