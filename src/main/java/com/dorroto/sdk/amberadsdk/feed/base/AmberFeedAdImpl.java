/*
 * Base for feed ads that turns the load and render results reported by a platform subclass into
 * callbacks on the feed listener, and counts an impression once the final ad view has been seen. A
 * subclass calls performLoadSuccessCallback or performLoadFailCallback when ad data arrives; if it
 * overrides shouldRender to return true, the load success is held back until
 * performRenderSuccessCallback or performRenderFailedCallback reports the render result. Two flags
 * make repeated load results and repeated render results no-ops. Failures are also sent to the
 * analytics adapter as the error code in string form.
 */
package com.dorroto.sdk.amberadsdk.feed.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorroto.sdk.amberadsdk.ad.IAdAnalytics;
import com.dorroto.sdk.amberadsdk.ad.error.AdError;
import com.dorroto.sdk.amberadsdk.ad.listener.core.IFeedAdListener;
import com.dorroto.sdk.amberadsdk.analytics.AdEventAnalyticsAdapter;
import com.dorroto.sdk.amberadsdk.analytics.impression.AmberImpressionInterface;
import com.dorroto.sdk.amberadsdk.analytics.impression.AmberImpressionTracker;

import java.lang.ref.WeakReference;

public abstract class AmberFeedAdImpl<AdBean> extends AmberFeedAd implements IAdAnalytics {
    protected final IFeedAdListener mAdListener;
    //是否有 这次请求 成功/失败 回调
    private volatile boolean hasCallback;

    //render 成功/失败回调
    private volatile boolean renderCallback;

    protected final FeedMediaTemplate template;
    protected final AdEventAnalyticsAdapter mAnalyticsAdapter;
    protected AdBean mAdBean;

    public AmberFeedAdImpl(@NonNull Context context, int adPlatformId, int adType, int adContentType, @NonNull String amberAppId, @NonNull String amberPlacementId, @NonNull String sdkPlacementId, @NonNull String adPlatformAppId, FeedMediaTemplate template, WeakReference<Context> contextWeakReference, @NonNull IFeedAdListener adListener) {
        super(context, adPlatformId, adType, adContentType, amberAppId, amberPlacementId, sdkPlacementId, adPlatformAppId);
        this.template = template;
        this.mAdListener = adListener;
        // Built from base class fields, which the super constructor call has already set.
        mAnalyticsAdapter = new AdEventAnalyticsAdapter(adPlatformId, mContext, mAdPlatformId, mAmberAppId, mAmberPlacementId, mSdkPlacementId, 3, adType, contextWeakReference);
    }

    @NonNull
    @Override
    public AdEventAnalyticsAdapter getAnalyticsAdapter() {
        return mAnalyticsAdapter;
    }


    //此为 ad 数据拉去成功
    protected void onLoadSuccess(AdBean adBean) {

    }

    //ad 最终的展示view
    protected View adView;

    //是否需要渲染
    protected boolean shouldRender() {
        // With this default, load success is reported at once and both render methods do nothing.
        return false;
    }


    protected void setAdView(View adView) {
        this.adView = adView;
        setRecordImpression(adView);
    }


    /**
     * Checked by the tracker through isImpressionRecorded, so a view passed to setAdView after the
     * impression is counted gets no new tracker.
     */
    private boolean mImpressionRecorded = false;

    private void setRecordImpression(@NonNull View adView) {
        if (mImpressionRecorded) {
            return;
        }
        final AmberImpressionTracker impressionListener = new AmberImpressionTracker(adView.getContext());
        // The tracker is given 50 as the minimum percentage viewed and 1000 as the minimum time
        // viewed; on recordImpression onAdShow fires and the view is removed from tracking.
        impressionListener.addView(adView, new AmberImpressionInterface() {
            @Override
            public void recordImpression(View view) {
                if (mAdListener != null) {
                    mAdListener.onAdShow(AmberFeedAdImpl.this);
                }
                impressionListener.removeView(view);
            }

            @Override
            public boolean isImpressionRecorded() {
                return mImpressionRecorded;
            }

            @Override
            public void setImpressionRecorded() {
                mImpressionRecorded = true;
            }

            @Override
            public int getImpressionMinPercentageViewed() {
                return 50;
            }

            @Override
            public int getImpressionMinTimeViewed() {
                return 1000;
            }
        });

    }


    protected final void performLoadSuccessCallback(AdBean adBean) {
        if (!hasCallback) {
            hasCallback = true;
            // The bean is stored before onLoadSuccess so a subclass hook can use mAdBean or the
            // argument.
            this.mAdBean = adBean;
            onLoadSuccess(adBean);
            if (!shouldRender()) {
                mAdListener.onAdLoadSuccess(AmberFeedAdImpl.this);
            }
        }
    }

    protected final void performRenderSuccessCallback(View adView) {
        if (shouldRender()&&!renderCallback) {
            renderCallback = true;
            // The view is set before the listener fires, so getAdView already returns it inside
            // onAdLoadSuccess.
            setAdView(adView);
            mAdListener.onAdLoadSuccess(AmberFeedAdImpl.this);
        }
    }

    protected final void performRenderFailedCallback(int code, String errorMessage) {
        if (shouldRender()&&!renderCallback) {
            renderCallback = true;
            // The message gets a prefix, so an errorMessage of "timeout" reaches the listener as
            // "render failed:timeout".
            mAdListener.onAdLoadFailure(AdError.create("render failed:" + errorMessage));
            mAnalyticsAdapter.sendAdError(String.valueOf(code));
        }
    }

    protected final void performLoadFailCallback(int code, String errorMessage) {
        if (!hasCallback) {
            hasCallback = true;
            mAdListener.onAdLoadFailure(AdError.create(errorMessage));
            mAnalyticsAdapter.sendAdError(String.valueOf(code));
        }
    }

    @Nullable
    @Override
    public View getAdView(@Nullable ViewGroup containerView) {
        // The container is ignored; the stored view, null until setAdView runs, is returned.
        return getAdView();
    }

    public View getAdView() {
        return adView;
    }
}
