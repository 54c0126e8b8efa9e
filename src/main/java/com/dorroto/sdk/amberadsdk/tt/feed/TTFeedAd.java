/*
 * Wraps a Bytedance express feed ad for the Amber feed framework. The constructor creates the
 * SDK's native loader, and loadAd asks for a single ad sized from the media template. The SDK's
 * load, render, click and dislike callbacks are passed on to the base class's load, render and
 * close reporting. This object is itself the load listener and the interaction listener, and also
 * the dislike callback when the context is an Activity, so every SDK event comes back through its
 * own methods. destroy and a dislike selection both detach the express view held in mAdBean from
 * its parent.
 */
package com.dorroto.sdk.amberadsdk.tt.feed;

import android.app.Activity;
import android.content.Context;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.dorroto.sdk.amberadsdk.ad.listener.core.IFeedAdListener;
import com.dorroto.sdk.amberadsdk.feed.base.AmberFeedAdImpl;
import com.dorroto.sdk.amberadsdk.feed.base.FeedMediaTemplate;
import com.dorroto.sdk.amberadsdk.helper.FeedSizeMeasure;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.lang.ref.WeakReference;
import java.util.List;

public class TTFeedAd extends AmberFeedAdImpl<TTNativeExpressAd> implements TTAdNative.NativeExpressAdListener,
        TTNativeExpressAd.ExpressAdInteractionListener, TTAdDislike.DislikeInteractionCallback {

    /**
     * Created once in initAd from the constructor's context; loadAd dereferences it, so initAd
     * must have run before any load.
     */
    private TTAdNative mTTAdNative;

    public TTFeedAd(@NonNull Context context, int adStep, int adLoadSequence, @NonNull String appId,
            @NonNull String amberPlacementId, @NonNull String sdkAppId, @NonNull String sdkPlacementId,
            FeedMediaTemplate template, WeakReference<Context> weakReferenceContext,
            @NonNull IFeedAdListener listener) {
        super(context, adStep, adLoadSequence, 50008, appId, amberPlacementId,
                sdkAppId, sdkPlacementId, template, weakReferenceContext, listener);
        // Running initAd here means mTTAdNative is already set when a controller calls loadAd
        // right after construction.
        initAd();
    }

    @Override
    public void destroy() {
        // Teardown runs only while a bean is held; a second destroy call does nothing because the
        // bean is nulled after the first.
        if (mAdBean != null) {
            // The view leaves its parent before the SDK object is destroyed, so no layout keeps
            // showing a destroyed ad.
            clearAdView();
            setAdView(null);
            mAdBean.destroy();
            mAdBean = null;
        }
    }

    @Override
    protected void initAd() {
        mTTAdNative = TTAdSdk.getAdManager().createAdNative(mContext);
    }

    @Override
    protected void loadAd() {
        // The template decides the accepted express size; the pair is read as width first, height
        // second.
        final Pair<Integer, Integer> expressSize = FeedSizeMeasure.getExpressSize(template);
        // Exactly one ad is requested, which is why onNativeExpressAdLoad only uses the first list
        // entry.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(mSdkPlacementId)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(expressSize.first, expressSize.second)
                .build();
        mTTAdNative.loadNativeExpressAd(adSlot, this);
        // Reported after the request is issued; the SDK answers later through onError or
        // onNativeExpressAdLoad.
        mAdListener.onAdRequest(this);
    }

    @Override
    public void onError(int code, String message) {
        performLoadFailCallback(code, message);
    }

    @Override
    public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
        // A null or empty list is reported as a load failure.
        if (ads == null || ads.isEmpty()) {
            // -1 is a local code for an empty result, sent down the same failure path as SDK
            // errors.
            onError(-1, "no ads");
            return;
        }
        TTNativeExpressAd ad = ads.get(0);
        performLoadSuccessCallback(ad);
    }

    @Override
    protected void onLoadSuccess(TTNativeExpressAd ad) {
        // The interaction listener is attached before render so onRenderSuccess or onRenderFail
        // reaches this object.
        ad.setExpressInteractionListener(this);
        ad.render();
        // The dislike callback needs an Activity; with any other context it is never registered
        // and onSelected cannot fire.
        if (mContext instanceof Activity) {
            Activity activity = (Activity) mContext;
            ad.setDislikeCallback(activity, this);
        }
    }

    @Override
    protected boolean shouldRender() {
        return true;
    }

    @Override
    public void onAdShow(View view, int type) {
    }

    @Override
    public void onAdClicked(View view, int type) {
        mAdListener.onAdClick(this);
    }

    @Override
    public void onRenderFail(View view, String msg, int code) {
        performRenderFailedCallback(code, msg);
    }

    @Override
    public void onRenderSuccess(View view, float width, float height) {
        // The SDK-rendered view is passed on; the reported width and height are not used.
        performRenderSuccessCallback(view);
    }

    //dislike feedback
    @Override
    public void onSelected(int position, String value) {
        // A chosen dislike reason first takes the ad off screen, then reports the ad as closed.
        clearAdView();
        mAdListener.onAdClosed(this);
    }

    @Override
    public void onCancel() {
    }

    /**
     * Removes every child of the ad view's parent, not just the ad view, so that parent should be
     * a container holding only this ad.
     */
    private void clearAdView() {
        if (mAdBean != null) {
            View adView = mAdBean.getExpressAdView();
            if (adView != null) {
                ViewGroup parent = ((ViewGroup) adView.getParent());
                if (parent != null) {
                    parent.removeAllViews();
                }
            }
        }
    }
}
