/*
 * Loads one TT banner express ad and reports the result through the banner listener. The
 * constructor calls initAd, which sizes the container in dp from the banner size code and creates
 * the native loader. loadAd sends an AdSlot of that size and then reports onAdRequest.
 * onNativeExpressAdLoad keeps the first ad, wires up the interaction and dislike callbacks, and
 * renders it. The render callbacks give the final success or failure. hasCallback guards the load
 * outcome and mRenderCallback guards the render outcome, so each is reported at most once.
 */
package com.dorroto.sdk.amberadsdk.tt.banner;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.dorroto.sdk.amberadsdk.ad.error.AdError;
import com.dorroto.sdk.amberadsdk.ad.listener.core.IBannerAdListener;
import com.dorroto.sdk.amberadsdk.banner.base.AmberBannerAdImpl;
import com.dorroto.sdk.amberadsdk.tt.util.UIUtils;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.lang.ref.WeakReference;
import java.util.List;

public class TTBannerAd extends AmberBannerAdImpl implements TTAdNative.NativeExpressAdListener, TTNativeExpressAd.ExpressAdInteractionListener, TTAdDislike.DislikeInteractionCallback {
    private TTAdNative mTTAdNative;
    private TTNativeExpressAd mTTAd;

    /**
     * Size in dp, set by initAd and passed to the AdSlot. containerHeight stays 0 for size codes
     * that the switch does not handle.
     */
    private float containerWidth;
    private float containerHeight;

    //mRenderCallback guards against repeated render callbacks
    private boolean mRenderCallback = false;

    public TTBannerAd(@NonNull Context context, int adStep, int method, @NonNull String appId, @NonNull String placementId, @NonNull String sdkAppId, @NonNull String sdkPlacementId, int bannerSize, WeakReference<Context> activityContextWeakReference, @NonNull IBannerAdListener adListener) {
        super(context, adStep, method, 50008, appId, placementId, sdkAppId, sdkPlacementId, bannerSize, activityContextWeakReference, adListener);
        initAd();
    }

    @Override
    public void destroy() {
        // mTTAd is nulled below, so a second destroy does nothing.
        if (mTTAd != null) {
            // The view is removed from its parent before the ad is destroyed.
            clearAdView();
            mTTAd.destroy();
            setAdView(null);
            mTTAd = null;
        }
    }

    @Override
    protected void initAd() {
        // Starts from the full screen width; the two fixed sizes then cap it.
        containerWidth = UIUtils.getScreenWidthDp(mContext);
        switch (bannerSize) {
            case 1001:
                containerHeight = 50;
                // Example on a 360dp screen: 1001 gives 320x50 and 1003 gives 300x250.
                containerWidth = Math.min(containerWidth, 320);
                break;
            case 1003:
                containerHeight = 250;
                containerWidth = Math.min(300, containerWidth);
                break;
            case 1004:
                // The ratio sizes keep the full width. For example, 1004 on a 360dp screen gives
                // 360 * 90 / 600 = 54dp high.
                containerHeight = containerWidth * 90 / 600;
                break;
            case 1005:
                containerHeight = containerWidth * 150 / 600;
                break;
            case 1006:
                containerHeight = containerWidth * 260 / 600;
                break;
            case 1007:
                containerHeight = containerWidth * 300 / 600;
                break;
            case 1008:
                containerHeight = containerWidth * 400 / 600;
                break;
            case 1009:
                containerHeight = containerWidth * 500 / 600;
                break;
            case 1010:
                containerHeight = containerWidth * 100 / 640;
                break;
            case 1011:
                containerHeight = containerWidth * 388 / 690;
                break;
            default:
                break;
        }

        mTTAdNative = TTAdSdk.getAdManager().createAdNative(mContext);
    }

    @Override
    protected void loadAd() {
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(mSdkPlacementId)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(containerWidth, containerHeight)
                .build();

        // The result comes back to this object through onNativeExpressAdLoad or onError.
        mTTAdNative.loadBannerExpressAd(adSlot, this);

        mAdListener.onAdRequest(this);
    }

    @Override
    public void onError(int code, String message) {
        // Only the first of onError and onNativeExpressAdLoad reports. A late error after a load
        // has started is ignored.
        if (!hasCallback) {
            hasCallback = true;
            mAdListener.onAdLoadFailure(AdError.create(message));
            mAnalyticsAdapter.sendAdError(String.valueOf(code));
        }
    }

    @Override
    public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
        if (!hasCallback) {
            hasCallback = true;

            if (ads == null || ads.size() == 0) {
                // Cleared so that onError reports the empty result as the load failure.
                hasCallback = false;
                onError(-1, "no ads");
                return;
            }
            // Only the first ad is used, which matches the single ad requested by setAdCount(1).
            mTTAd = ads.get(0);
            mTTAd.setExpressInteractionListener(this);
            //set callback for DislikeDialog
            if (mContext instanceof Activity) {
                mTTAd.setDislikeCallback((Activity) mContext, this);
            }
            //TT ctrl render
            mTTAd.render();
        }
    }

    @Override
    public void onAdClicked(View view, int i) {
        // Every click is forwarded, with no deduplication.
        mAdListener.onAdClick(this);
    }

    @Override
    public void onAdShow(View view, int i) {
    }

    /**
     * A render failure is reported as a load failure even though the fetch succeeded. The render
     * outcome, not the fetch, decides what the listener hears.
     */
    @Override
    public void onRenderFail(View view, String msg, int code) {
        if (!mRenderCallback) {
            //avoid multi-callback on AdLoadSuccess() && AdLoadFailure
            mRenderCallback = true;
            mAdListener.onAdLoadFailure(AdError.create("render failed"));
            mAnalyticsAdapter.sendAdError(String.valueOf(code));
        }
    }

    @Override
    public void onRenderSuccess(View view, float width, float height) {
        if (!mRenderCallback) {
            //avoid multi-callback on AdLoadSuccess() && AdLoadFailure
            mRenderCallback = true;
            // The view is stored before onAdLoadSuccess, so it is already set when the listener is
            // told.
            setAdView(view);
            mAdListener.onAdLoadSuccess(this);
        }
    }

    @Override
    public void onSelected(int index, String msg) {
        // Dislike only detaches the view and notifies the listener; the ad object stays alive
        // until destroy.
        clearAdView();
        mAdListener.onAdClosed(this);
    }

    @Override
    public void onCancel() {

    }

    /**
     * removeAllViews empties the whole parent container, so any sibling views in it are removed
     * along with the ad view.
     */
    private void clearAdView() {
        if (mTTAd != null) {
            View expressAdView = mTTAd.getExpressAdView();
            if (expressAdView != null) {
                ViewGroup parent = (ViewGroup) expressAdView.getParent();
                if (parent != null) {
                    parent.removeAllViews();
                }
            }
        }
    }

}
