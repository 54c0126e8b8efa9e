/*
 * Adapts a third-party SDK reward video to the AmberRewardVideoAdImpl base. The constructor builds
 * the SDK ad object, loadAd clears the state flags and starts a fetch, and the SDK then calls back
 * into this object as its listener. Those callbacks set adLoaded and videoCached and pass load,
 * start, reward, click, completion and close events on to mAdListener. showAd does nothing until
 * onADLoad has set adLoaded.
 */
package com.dorroto.sdk.amberadsdk.unified.reward_video;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import androidx.annotation.NonNull;

import com.dorroto.sdk.amberadsdk.ad.listener.core.IRewardVideoAdListener;
import com.dorroto.sdk.amberadsdk.ad.listener.core.extra.IResourceReference;
import com.dorroto.sdk.amberadsdk.reward.video.base.AmberRewardVideoAdImpl;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;

import java.lang.ref.WeakReference;

public class UnifiedRewardVideoAd extends AmberRewardVideoAdImpl implements RewardVideoADListener, IResourceReference {
    private static final String TAG = "UnifiedRewardVideoAd";

    /**
     * Created once in initAd and reused by every loadAd call, which resets the flags below before
     * each new request.
     */
    private RewardVideoAD rewardVideoAD;
    private boolean adLoaded;
    private boolean videoCached;

    public UnifiedRewardVideoAd(@NonNull Context context, int currentAdStep, int adLoadMethod,
                                @NonNull String amberAppId, @NonNull String amberPlacementId,
                                @NonNull String sdkAppId, @NonNull String sdkPlacementId,
                                @NonNull IRewardVideoAdListener listener,
                                WeakReference<Context> activity) {
        super(context, currentAdStep, adLoadMethod, 50020,
                amberAppId, amberPlacementId, sdkAppId, sdkPlacementId, listener, activity);

        // Called after super returns, since initAd reads mContext, mSdkAppId and mSdkPlacementId
        // to build the SDK object.
        initAd();
    }

    @Override
    protected void initAd() {
        rewardVideoAD = new RewardVideoAD(mContext, mSdkAppId, mSdkPlacementId, this, true);
    }

    @Override
    protected void loadAd() {
        adLoaded = false;
        videoCached = false;
        rewardVideoAD.loadAD();
        mAdListener.onAdRequest(this);
    }

    @Override
    public boolean isAdLoad() {
        return adLoaded;
    }

    @Override
    public void destroy() {

    }

    @Override
    public void showAd() {
        if (adLoaded && rewardVideoAD != null) {
            if (rewardVideoAD.hasShown()) {
                Log.d(TAG, "reward video had shown");
            }

            // Logs when the current time is within one second of the SDK expiry timestamp: with
            // expiry 60000 and now 59000, 59000 >= 59000 holds. Like the hasShown check, it only
            // logs, and showAD runs either way.
            if (SystemClock.elapsedRealtime() >= rewardVideoAD.getExpireTimestamp() - 1000) {
                Log.d(TAG, "reward video may be deprecated ");
            }

            rewardVideoAD.showAD();
        }
    }

    @Override
    public void onADLoad() {
        adLoaded = true;
        // Whichever of onADLoad and onError arrives first reports the load outcome. Later calls
        // skip the listener while hasCallback stays set, though onADLoad still sets adLoaded.
        if (!hasCallback) {
            hasCallback = true;
            mAdListener.onAdLoadSuccess(this);
        }
    }

    @Override
    public void onVideoCached() {
        videoCached = true;
    }

    @Override
    public void onADShow() {
        mAdListener.onRewardVideoStarted(this);
    }

    @Override
    public void onADExpose() {

    }

    @Override
    public void onReward() {
        mAdListener.onRewarded(this);
    }

    @Override
    public void onADClick() {
        mAdListener.onAdClick(this);
    }

    @Override
    public void onVideoComplete() {
        mAdListener.onRewardVideoCompleted(this);
    }

    @Override
    public void onADClose() {
        mAdListener.onAdClosed(this);
    }

    @Override
    public void onError(AdError adError) {
        if (!hasCallback) {
            hasCallback = true;
            // Wraps the SDK message in this package's own AdError and sends the numeric SDK code
            // to analytics as a string, so 102 becomes "102".
            mAdListener.onAdLoadFailure(com.dorroto.sdk.amberadsdk.ad.error.AdError.create(this, adError.getErrorMsg()));
            String code = String.valueOf(adError.getErrorCode());
            mAnalyticsAdapter.sendAdError(code);
        }
    }
}
