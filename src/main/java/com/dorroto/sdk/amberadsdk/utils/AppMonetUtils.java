/*
 * Process-wide singleton that initialises the bidder SDK at most once. initAppMonet is
 * synchronized, and hasInit is set only after init succeeds, so a call without a usable app id
 * leaves room for a later retry.
 */
package com.dorroto.sdk.amberadsdk.utils;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.RestrictTo;

import com.dorroto.sdk.amberadsdk.config.AdConfigManager;
import com.monet.bidder.AppMonet;
import com.monet.bidder.AppMonetConfiguration;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class AppMonetUtils {
    private static AppMonetUtils sINSTANCE = new AppMonetUtils();
    private volatile boolean hasInit = false;

    private AppMonetUtils() {}

    public static AppMonetUtils getInstance() {
        return sINSTANCE;
    }

    /**
     * 初始化AppMonet
     */
    public synchronized void initAppMonet(Context context, String appId) {
        if (hasInit) {
            return;
        }

        // An empty argument falls back to the id from AdConfigManager. If that is also empty, the
        // method returns without initialising.
        if (TextUtils.isEmpty(appId)) {
            appId = AdConfigManager.getInstance().getAppMonetAppId();
            if (TextUtils.isEmpty(appId)) {
                return;
            }
        }

        AppMonetConfiguration configuration = new AppMonetConfiguration.Builder()
                .applicationId(appId)
                .disableBannerListener(true)
                .build();
        AppMonet.init(context, configuration);
        hasInit = true;
    }
}
