/*
 * Merges seven per-format listener interfaces into one callback type, so a single adapter can
 * receive request, load, show, click, close, reward and tick events for any ad format.
 * setParallelLoadListener adds a hook for load results of parallel loads.
 */
package com.dorroto.sdk.amberadsdk.ad.adapter.listener.core;

import com.dorroto.sdk.amberadsdk.ad.controller.OnAdLoadListener;
import com.dorroto.sdk.amberadsdk.ad.listener.core.IBannerAdListener;
import com.dorroto.sdk.amberadsdk.ad.listener.core.IFeedAdListener;
import com.dorroto.sdk.amberadsdk.ad.listener.core.IInterstitialAdListener;
import com.dorroto.sdk.amberadsdk.ad.listener.core.IMultiAdListener;
import com.dorroto.sdk.amberadsdk.ad.listener.core.INativeAdListener;
import com.dorroto.sdk.amberadsdk.ad.listener.core.IRewardVideoAdListener;
import com.dorroto.sdk.amberadsdk.ad.listener.core.ISplashAdListener;

public interface IAdListenerAdapter
        extends INativeAdListener,
        IBannerAdListener,
        IInterstitialAdListener,
        IMultiAdListener,
        IRewardVideoAdListener,
        ISplashAdListener,
        IFeedAdListener {
    void setParallelLoadListener(OnAdLoadListener listener);
}
