/*
 * Public feed ad entry point that asks the SDK's manager factory for a feed manager and adapts its
 * core feed events to the app's AmberFeedAdListener. Each event is cast to the public ad type and
 * forwarded only when a listener was given, and a closed ad is destroyed whether or not a listener
 * exists. Ad loading starts only when requestAd is called.
 */
package com.dorroto.sdk.amberadsdk.manager;

import android.content.Context;

import androidx.annotation.NonNull;

import com.dorroto.sdk.amberadsdk.AmberAdSdk;
import com.dorroto.sdk.amberadsdk.ad.core.IFeedAd;
import com.dorroto.sdk.amberadsdk.ad.core.extra.IAdSpace;
import com.dorroto.sdk.amberadsdk.ad.error.AdError;
import com.dorroto.sdk.amberadsdk.ad.listener.core.IFeedAdListener;
import com.dorroto.sdk.amberadsdk.feed.base.AmberFeedAd;
import com.dorroto.sdk.amberadsdk.feed.base.AmberFeedAdListener;
import com.dorroto.sdk.amberadsdk.feed.base.FeedMediaTemplate;

/**
 * noted: use NonNull annotation
 */
public class AmberFeedManager {


    private final IAmberFeedManager feedManager;

    /**
     * Picks the template with the highest level; on a tie the earlier one stays, so levels 1, 3, 3
     * give the first level-3 template. An empty array leaves it null and throws, and a null array
     * throws on the loop.
     */
    private static FeedMediaTemplate getTopLevelTemplate(@NonNull FeedMediaTemplate... templates) {
        FeedMediaTemplate topLevelTemplate = null;
        for(FeedMediaTemplate temp: templates){
            if(topLevelTemplate == null || (topLevelTemplate.level < temp.level)){
                topLevelTemplate = temp;
            }
        }
        if(topLevelTemplate == null){
            throw new IllegalArgumentException("templates can not be empty");
        }
        return topLevelTemplate;
    }

    public AmberFeedManager(@NonNull Context context, @NonNull String amberAppId, @NonNull String amberPlacementId,
                            final AmberFeedAdListener listener, @NonNull FeedMediaTemplate... templates) {
        // The winning template is resolved before delegating, so an empty template list fails
        // before any manager is created.
        this(context, amberAppId, amberPlacementId, getTopLevelTemplate(templates), listener);
    }

    public AmberFeedManager(@NonNull Context context, @NonNull String amberAppId, @NonNull String amberPlacementId, @NonNull FeedMediaTemplate template, final AmberFeedAdListener listener) {
        // The anonymous listener adapts core callbacks; a null app listener only drops
        // notifications.
        feedManager = AmberAdSdk.getInstance().getAdManagerFactory().createAmberFeedManager(context, amberAppId, amberPlacementId, template, new IFeedAdListener<IFeedAd>() {
            @Override
            public void onAdRequest(@NonNull IFeedAd ad) {
                if (listener != null) listener.onAdRequest((AmberFeedAd) ad);
            }

            @Override
            public void onAdLoadSuccess(@NonNull IFeedAd ad) {
                if (listener != null) listener.onSuccess((AmberFeedAd) ad);
            }

            @Override
            public void onAdLoadFailure(@NonNull AdError code) {
                // Only the error message is passed on, not the AdError object.
                if (listener != null) listener.onError(code.getErrorMsg());
            }

            @Override
            public void onAdClick(@NonNull IFeedAd ad) {
                if (listener != null) listener.onAdClicked((AmberFeedAd) ad);
            }

            @Override
            public void onAdChainBeginRun(@NonNull IAdSpace adSpace) {
                if (listener != null)
                    listener.onFeedAdChainBeginRun((IAmberFeedManager) adSpace);
            }

            @Override
            public void onAdClosed(@NonNull IFeedAd ad) {
                if (listener != null) listener.onADClose((AmberFeedAd) ad);
                // Destroy runs after the app is notified, so the app may still read the ad in
                // onADClose.
                ad.destroy();
            }

            @Override
            public void onAdShow(@NonNull IFeedAd ad) {
                if (listener != null) listener.onAdShow((AmberFeedAd) ad);
            }
        });
    }

    /*---------对外接口-------*/

    public void setDisablePlatform(@NonNull int[] platIds) {
        // Passed straight to the manager; the platform ids are not checked here.
        feedManager.setDisablePlatforms(platIds);
    }


    public void requestAd() {
        feedManager.requestAd();
    }
}
