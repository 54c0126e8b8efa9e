/*
 * Adapts a third-party SDK splash ad that fetches and shows in separate steps. initAd uses
 * SplashParams to find the ad container and skip view in the activity and builds the SDK object;
 * loadAd fetches without displaying, and showAdForResult puts the fetched ad into the container.
 * The SDK calls back into this object, which sets mLoadedSuccess and passes load, show, tick,
 * click and dismiss events on to mAdListener. destroy drops the SDK object, after which
 * showAdForResult returns false.
 */
package com.dorroto.sdk.amberadsdk.unified.splash;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.dorroto.sdk.amberadsdk.ad.error.AdError;
import com.dorroto.sdk.amberadsdk.ad.listener.core.ISplashAdListener;
import com.dorroto.sdk.amberadsdk.splash.base.AmberSplashAdImpl;
import com.dorroto.sdk.amberadsdk.splash.base.SplashParams;
import com.dorroto.sdk.amberadsdk.utils.ActivityUtils;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;

import java.lang.ref.WeakReference;

public class UnifiedSplashAd extends AmberSplashAdImpl implements SplashADListener {
    private SplashAD mSplashAD;
    private ViewGroup mAdContainer;

    private boolean mLoadedSuccess;

    public UnifiedSplashAd(@NonNull Activity activity, SplashParams params,
                           int currentAdStep, int adLoadMethod,
                           @NonNull String amberAppId, @NonNull String amberPlacementId,
                           @NonNull String sdkAppId, @NonNull String sdkPlacementId,
                           WeakReference<Context> context,
                           @NonNull ISplashAdListener listener) {

        super(activity, params, currentAdStep, adLoadMethod, 50020,
                amberAppId, amberPlacementId, sdkAppId, sdkPlacementId, context, listener);

        initAd();
    }

    @Override
    protected void initAd() {
        // An invalid activity leaves mSplashAD null, which loadAd later reports as a load failure
        // instead of fetching.
        if (ActivityUtils.isInvalidActivity(mActivity)) {
            return;
        }
        // The cast needs adContainerId to name a ViewGroup. If no view has that id, the container
        // stays null and showAdForResult returns false.
        mAdContainer = (ViewGroup) mActivity.findViewById(mParams.adContainerId);

        View skipContainer = mActivity.findViewById(mParams.skipViewId);
        mSplashAD = new SplashAD(mActivity, skipContainer, mSdkAppId, mSdkPlacementId, this, mParams.fetchDelay);
    }

    @Override
    protected void loadAd() {
        mLoadedSuccess = false;
        if (mSplashAD == null) {
            mAdListener.onAdLoadFailure(
                    AdError.create("splashAd instance is null")
            );
            return;
        }
        mSplashAD.fetchAdOnly();
        mAdListener.onAdRequest(this);
    }

    @Override
    public boolean showAdForResult() {
        // Each guard returns false without showing: nothing loaded yet, no SDK object after
        // destroy or a skipped init, an activity that is no longer valid, or no container found.
        if (!mLoadedSuccess) {
            return false;
        }
        if (mSplashAD == null) {
            return false;
        }
        if (ActivityUtils.isInvalidActivity(mActivity)) {
            return false;
        }

        if (mAdContainer == null) {
            return false;
        }

        mSplashAD.showAd(mAdContainer);
        return true;
    }

    @Override
    public void destroy() {
        mSplashAD = null;

        if (mAdContainer != null) {
            mAdContainer.removeAllViews();
        }
    }

    @Override
    public void onADDismissed() {
        mAdListener.onAdClosed(this);
    }

    @Override
    public void onNoAD(com.qq.e.comm.util.AdError adError) {
        mLoadedSuccess = false;
        // Shares hasCallback with onADLoaded, so only the first load outcome reaches the listener,
        // while mLoadedSuccess is still updated on every call.
        if (!hasCallback) {
            hasCallback = true;
            AdError errorMsg = AdError.create(this, adError.getErrorMsg());
            mAdListener.onAdLoadFailure(errorMsg);
            String code = String.valueOf(adError.getErrorCode());
            mAnalyticsAdapter.sendAdError(code);
        }
    }

    @Override
    public void onADPresent() {
        mAdListener.onAdShow(this);
    }

    @Override
    public void onADClicked() {
        mAdListener.onAdClick(this);
    }

    @Override
    public void onADTick(long l) {
        // Passes the SDK tick value on unchanged.
        mAdListener.onAdTick(l);
    }

    @Override
    public void onADExposure() {
        // do nothing
    }

    @Override
    public void onADLoaded(long l) {
        mLoadedSuccess = true;
        if (!hasCallback) {
            hasCallback = true;
            mAdListener.onAdLoadSuccess(this);
        }
    }
}
