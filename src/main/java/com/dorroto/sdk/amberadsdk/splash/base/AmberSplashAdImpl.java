/*
 * Adds the splash listener and the event analytics adapter to the splash base, and exposes the
 * adapter through getAnalyticsAdapter. The adapter is built once in the constructor from values
 * the parent constructor sets, so it must be created after the super call. hasCallback is
 * volatile, so a write on one thread is visible to reads on another.
 */
package com.dorroto.sdk.amberadsdk.splash.base;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.dorroto.sdk.amberadsdk.ad.IAdAnalytics;
import com.dorroto.sdk.amberadsdk.ad.listener.core.ISplashAdListener;
import com.dorroto.sdk.amberadsdk.analytics.AdEventAnalyticsAdapter;

import java.lang.ref.WeakReference;

/**
 * abstract splash ad impl
 */
public abstract class AmberSplashAdImpl extends AmberSplashAd implements IAdAnalytics {
    @NonNull
    protected final ISplashAdListener mAdListener;
    @NonNull
    protected final AdEventAnalyticsAdapter mAnalyticsAdapter;

    protected volatile boolean hasCallback;

    public AmberSplashAdImpl(@NonNull Activity activity, SplashParams params, int adStep, int method, int adPlatformId,
                             @NonNull String appId, @NonNull String placementId, @NonNull String sdkAppId, @NonNull String sdkPlacementId,
                             WeakReference<Context> activityContextWeakReference, @NonNull ISplashAdListener adListener) {
        super(activity, params, adStep, method, adPlatformId, appId, placementId, sdkAppId, sdkPlacementId);
        mAdListener = adListener;
        // mContext, mAdPlatformId and the id fields belong to the parent classes and are filled by
        // the super call above. This is why the adapter is built here and not in a field
        // initializer.
        mAnalyticsAdapter = new AdEventAnalyticsAdapter(adStep, mContext, mAdPlatformId, mAmberAppId, mAmberPlacementId, mSdkPlacementId,
                3, method, activityContextWeakReference);
    }

    @NonNull
    @Override
    public AdEventAnalyticsAdapter getAnalyticsAdapter() {
        return mAnalyticsAdapter;
    }

    @Override
    public abstract void destroy();
}
