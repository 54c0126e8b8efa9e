/*
 * Wraps a ByteDance open ad SDK splash ad and reports load, show, click, tick and close events to
 * the given ISplashAdListener. The constructor runs initAd, which creates the TTAdNative from the
 * activity and looks up the skip button and ad container by the ids in SplashParams. loadAd then
 * requests an ad with a 5000 ms timeout, and the first of onError, onTimeout or onSplashAdLoad to
 * arrive sets hasCallback and is the only one reported. showAdForResult places the loaded splash
 * view in the container, and after the SDK reports a show, a local five-second countdown sends
 * ticks and ends in onAdSkip, which cancels the timer, clears the container and reports close.
 */
package com.dorroto.sdk.amberadsdk.tt.splash;

import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.dorroto.sdk.amberadsdk.ad.error.AdError;
import com.dorroto.sdk.amberadsdk.ad.listener.core.ISplashAdListener;
import com.dorroto.sdk.amberadsdk.splash.base.AmberSplashAdImpl;
import com.dorroto.sdk.amberadsdk.splash.base.SplashParams;
import com.dorroto.sdk.amberadsdk.utils.ActivityUtils;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;

import java.lang.ref.WeakReference;

public class TTSplashAd extends AmberSplashAdImpl implements TTAdNative.SplashAdListener, com.bytedance.sdk.openadsdk.TTSplashAd.AdInteractionListener {
    private TTAdNative mTTAdNative;
    /**
     * Set only by the first successful load callback; while it is null, showAdForResult returns
     * false.
     */
    private com.bytedance.sdk.openadsdk.TTSplashAd mSplashAdInner;

    //开屏广告加载超时时间
    private static final int TICKER_TIMEOUT = 5000;

    /**
     * Looked up once in initAd and null when the activity has no view with adContainerId, which
     * makes loadAd fail at once.
     */
    private ViewGroup mAdContainer;

    /**
     * Created on each onAdShow and cleared by onAdSkip.
     */
    private CountDownTimer mCountDownTimer;

    public TTSplashAd(@NonNull Activity activity, SplashParams params, int adStep, int adLoadMethod, @NonNull String amberAppId, @NonNull String amberPlacementId, @NonNull String sdkAppId, @NonNull String sdkPlacementId, WeakReference<Context> activityContext, @NonNull ISplashAdListener listener) {
        // 50008 is the platform id given to the base class, the same value TTSplashController
        // passes.
        super(activity, params, adStep, adLoadMethod, 50008, amberAppId, amberPlacementId, sdkAppId, sdkPlacementId, activityContext, listener);
        // Runs here so that mTTAdNative and mAdContainer are set before any call to loadAd.
        initAd();
    }

    @Override
    public void destroy() {
        if (mAdContainer != null) {
            mAdContainer.removeAllViews();
            mSplashAdInner = null;
        }
    }

    /**
     * Returns false without touching the container when no ad has loaded, the SDK gives no view,
     * there is no container, or the activity is no longer valid; otherwise it replaces the
     * container's contents with the splash view.
     */
    @Override
    public boolean showAdForResult() {
        if (mSplashAdInner == null) {
            return false;
        }

        View splashView = mSplashAdInner.getSplashView();
        if (splashView == null || mAdContainer == null) {
            return false;
        }

        if (!ActivityUtils.isValidActivity(mActivity)) {
            return false;
        }

        mAdContainer.removeAllViews();
        mAdContainer.addView(splashView);
        return true;
    }

    @Override
    protected void initAd() {
        Activity activity = mActivity;
        if (ActivityUtils.isInvalidActivity(activity)) {
            return;
        }
        // 创建TTAdNative对象 用于调用广告请求接口
        mTTAdNative = TTAdSdk.getAdManager().createAdNative(activity);

        // The skip button is optional; without it, only the countdown finishing leads to onAdSkip.
        View skipButton = activity.findViewById(mParams.skipViewId);
        mAdContainer = activity.findViewById(mParams.adContainerId);

        if (skipButton != null) {
            skipButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onAdSkip();
                }
            });
        }
    }

    @Override
    protected void loadAd() {
        final Activity activity = mActivity;
        // Anything initAd could not set up is reported as a load failure and no request is sent.
        if (mTTAdNative == null || mAdContainer == null || ActivityUtils.isInvalidActivity(activity)) {
            mAdListener.onAdLoadFailure(AdError.create("Splash param error"));
            return;
        }

        AdSlot adSlot;
        // In express mode the image size is fixed at 1080x1920 and the params' width and height
        // become the express view size; otherwise the params' width and height are the image size.
        if (mParams.express) {
            adSlot = new AdSlot.Builder()
                    .setCodeId(mSdkPlacementId)
                    .setSupportDeepLink(true)
                    .setImageAcceptedSize(1080, 1920)
                    .setExpressViewAcceptedSize(mParams.width, mParams.height)
                    .build();
        } else {
            adSlot = new AdSlot.Builder()
                    .setCodeId(mSdkPlacementId)
                    .setSupportDeepLink(true)
                    .setImageAcceptedSize(mParams.width, mParams.height)
                    .build();
        }

        mTTAdNative.loadSplashAd(adSlot, this, TICKER_TIMEOUT);
        mAdListener.onAdRequest(this);
    }

    @Override
    public void onError(int code, String message) {
        // hasCallback makes sure only the first of error, timeout or load reaches the listener.
        if (!hasCallback) {
            hasCallback = true;
            mAdListener.onAdLoadFailure(AdError.create(message));
        }
    }

    @Override
    public void onTimeout() {
        if (!hasCallback) {
            hasCallback = true;
            mAdListener.onAdLoadFailure(AdError.create("load splash ad time out"));
        }
    }

    @Override
    public void onSplashAdLoad(com.bytedance.sdk.openadsdk.TTSplashAd ad) {
        if (!hasCallback) {
            hasCallback = true;
            mSplashAdInner = ad;
            mSplashAdInner.setSplashInteractionListener(this);
            // The listener is attached before success is reported, so show and click events from
            // this ad come back here; the countdown started in onAdShow is what ends the ad
            // through onAdSkip.
            mSplashAdInner.setNotAllowSdkCountdown();
            mAdListener.onAdLoadSuccess(this);
        }
    }

    @Override
    public void onAdClicked(View view, int type) {
        mAdListener.onAdClick(this);
    }

    @Override
    public void onAdShow(View view, int type) {
        mAdListener.onAdShow(this);
        // Ticks come about every 1000 ms with the milliseconds left, roughly 5000, 4000 and so on
        // down to 1000, and then onFinish closes the ad.
        CountDownTimer countDownTimer = new CountDownTimer(5000, 1000) {
            // 计时过程
            @Override
            public void onTick(long l) {
                mAdListener.onAdTick(l);
            }

            // 计时完毕时触发
            @Override
            public void onFinish() {
                onAdSkip();
            }
        };
        mCountDownTimer = countDownTimer;
        countDownTimer.start();
    }

    @Override
    public void onAdTimeOver() {
    }

    @Override
    public void onAdSkip() {
        // onAdSkip is reached from the skip button and from the timer finishing; cancelling the
        // timer on a skip stops further ticks, so a later onFinish cannot report close a second
        // time.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
        if (mAdContainer != null) {
            mAdContainer.removeAllViews();
        }
        mAdListener.onAdClosed(this);
    }
}
