package com.dorroto.sdk.amberadsdk.unified.native_;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.renrafen.lib.ticker.TimeTickerManager;
import com.dorroto.sdk.amberadsdk.ad.error.AdError;
import com.dorroto.sdk.amberadsdk.ad.listener.core.INativeAdListener;
import com.dorroto.sdk.amberadsdk.ad.listener.core.extra.IResourceReference;
import com.dorroto.sdk.amberadsdk.natived.base.AmberNativeAdImpl;
import com.dorroto.sdk.amberadsdk.natived.helper.AmberNativeViewHolder;
import com.dorroto.sdk.amberadsdk.natived.helper.AmberViewBinder;
import com.dorroto.sdk.amberadsdk.utils.AmberAdLog;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Native ad that takes one NativeUnifiedADData per request. Once prepared with refresh on, it
 * reloads and re-renders into the same view.
 */
public class UnifiedNativeAd extends AmberNativeAdImpl implements NativeADUnifiedListener, IResourceReference {

    private final static String TAG = "UnifiedNativeAd";

    private NativeUnifiedAD mAdManager;    // 优量汇官方广告管理器
    /**
     * Blocks overlapping requests; cleared by onADLoaded and onNoAD.
     */
    private boolean mLoadingAd = false;      // 是否正在加载广告

    private NativeUnifiedADData mAdData;
    private View adView = null;
    private UnifiedAdvancedRender unifiedAdvancedRender;

    protected UnifiedNativeAd(Context context, int adStep, int adLoadMethod, String amberAppId,
                              String amberPlacementId, String sdkAppId, String sdkPlacementId,
                              AmberViewBinder viewBinder, INativeAdListener listener,
                              WeakReference<Context> activityContext) {
        super(context, adStep, adLoadMethod, 50020, amberAppId, amberPlacementId, sdkAppId, sdkPlacementId, viewBinder, listener, activityContext);
        unifiedAdvancedRender = new UnifiedAdvancedRender(viewBinder, listener);
        initAd();
    }

    @Override
    protected void initAd() {
        mAdManager = new NativeUnifiedAD(mContext, mSdkAppId, mSdkPlacementId, this);
        mAdManager.setVideoPlayPolicy(1); // 本次拉回的视频广告，在用户看来是否为自动播放的
        mAdManager.setVideoADContainerRender(1);
    }

    @Override
    protected void loadAd() {
        if (mAdManager != null) {
            // A call while a request is outstanding is dropped, including a refresh tick that
            // lands then.
            if (mLoadingAd) {
                return;    // 如果广告正在加载中，不重复加载
            }
            mLoadingAd = true;

            if (mAdData != null && !startRefresh) {
                // Without refresh, previous data is destroyed before a new request goes out.
                mAdData.destroy();
                mAdData = null;
            }

            // 请求一条广告
            mAdManager.loadData(1);

        } else {

            // Failure to build the manager is reported at most once.
            if (!hasCallback) {
                hasCallback = true;
                mAdListener.onAdLoadFailure(
                        AdError.create(mAdStep, mAdTypeId, mAdPlatformId, "Failed to build AdManager.")
                );
            }

        }
    }

    NativeUnifiedADData getNativeUnifiedADData() {
        return mAdData;
    }

    @Override
    protected View createAdView(ViewGroup parent) {
        AmberAdLog.v(TAG + "createAdView");

        return unifiedAdvancedRender == null ? null : unifiedAdvancedRender.createAdView(mContext, parent);
    }

    @Override
    protected AmberNativeViewHolder renderAdView(View adview) {
        AmberAdLog.v(TAG + "renderAdView");
        this.adView = adview;

        return unifiedAdvancedRender == null ? null : unifiedAdvancedRender.renderAdView(adview, this);
    }

    @Override
    protected void prepare(View mRootView) {
        prepare(mRootView, null);
    }

    @Override
    protected void prepare(View view, List<View> listContainerView) {
        AmberAdLog.v(TAG + "prepare");
        if (unifiedAdvancedRender != null) {
            unifiedAdvancedRender.prepare(view, listContainerView, this);
            // Refresh is only scheduled from prepare, so a rendered view exists to re-render into.
            if (startRefresh) {
                startRefresh(refreshInterval);
            }
        }
    }

    @Override
    public void startRefresh(long refreshInterval) {
        // Ignored while onRefresh is set or below 10 000 ms. For example, 5000 does nothing, while
        // 30000 posts one loadAd after 30 s.
        if (onRefresh || refreshInterval < 10 * 1000) {
            return;
        }
        super.startRefresh(refreshInterval);

        TimeTickerManager.AbsTimeTickerRunnable.mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadAd();
            }
        }, refreshInterval);
    }


    @Override
    public void setViewBinder(AmberViewBinder viewBinder) {
        if (unifiedAdvancedRender != null && viewBinder != null) {
            unifiedAdvancedRender.setViewBinder(viewBinder);
        }
    }

    @Override
    public void onADLoaded(List<NativeUnifiedADData> list) {
        mLoadingAd = false;
        // Only the first item is used, since loadData asks for one. A null or empty list just
        // clears the loading flag.
        if (list != null && list.size() > 0) {
            handleAdData(list.get(0));
        }
    }

    @Override
    public void onNoAD(com.qq.e.comm.util.AdError adError) {
        // Clearing onRefresh lets a later startRefresh schedule again. The listener hears only the
        // first failure.
        onRefresh = false;
        mLoadingAd = false;
        if (!hasCallback) {
            hasCallback = true;
            mAdListener.onAdLoadFailure(
                    AdError.create(
                            mAdStep, mAdTypeId, mAdPlatformId,
                            adError.getErrorMsg()
                    )
            );
            mAnalyticsAdapter.sendAdError("Unified error code" + adError.getErrorCode());
        }
    }


    private void handleAdData(NativeUnifiedADData unifiedADData) {
        // Any load result ends the current refresh.
        onRefresh = false;
        if (unifiedADData == null) {
            return;
        }
        if (mAdData != null) { // 如果是刷新广告成功
            // Refreshed data is only shown while startRefresh is set. It re-renders into adView
            // saved by the last renderAdView.
            if (startRefresh) {
                mAdData.destroy();
                mAdData = unifiedADData;
                AmberAdLog.i(TAG + "onRefresh");
                renderAdView(adView);
                prepare(adView);
            }

        } else { // 普通广告加载成功处理
            mAdData = unifiedADData;

            if (!hasCallback) {
                hasCallback = true;
                mAdListener.onAdLoadSuccess(this);
            }
        }
    }

    @Override
    public void destroy() {
        if (mAdData != null) {
            mAdData.destroy();
            mAdData = null;
        }
    }
}
