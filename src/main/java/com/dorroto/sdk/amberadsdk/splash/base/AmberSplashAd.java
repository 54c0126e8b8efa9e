/*
 * Splash ad base that passes ad type 6 to the parent constructor and records whether display
 * worked. The final showAd stores the boolean from the subclass's showAdForResult, and
 * isSplashShown reports that value, which is false until showAd runs.
 */
package com.dorroto.sdk.amberadsdk.splash.base;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.dorroto.sdk.amberadsdk.ad.base.AbstractAd;
import com.dorroto.sdk.amberadsdk.ad.core.ISplashAd;

/**
 * abstract splash ad
 */
public abstract class AmberSplashAd extends AbstractAd implements ISplashAd {
    protected final Activity mActivity;
    protected final SplashParams mParams;

    private boolean mSplashDisplay = false;

    public AmberSplashAd(@NonNull Activity activity, SplashParams params, int adStep, int method, int adPlatformId,
                         @NonNull String appId, @NonNull String placementId, @NonNull String sdkAppId, @NonNull String sdkPlacementId) {
        // 6: splash ad type
        super(activity, adStep, method, 6, adPlatformId, appId, placementId, sdkAppId, sdkPlacementId);
        mActivity = activity;
        mParams = params;
    }

    public abstract boolean showAdForResult();

    @Override
    public final void showAd() {
        // Overwritten on every call, so a later show that returns false clears an earlier true.
        mSplashDisplay = showAdForResult();
    }

    @Override
    public final boolean isSplashShown() {
        return mSplashDisplay;
    }

    @Override
    public abstract void destroy();
}
