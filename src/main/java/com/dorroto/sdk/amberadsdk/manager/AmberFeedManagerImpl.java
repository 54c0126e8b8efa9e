/*
 * Feed ad manager built on BaseAdManger that creates feed ad controllers for the chosen
 * FeedMediaTemplate and never uses the cache. Before ads load, addSpaceViewToAdLayout can fill a
 * container with a placeholder sized from the template's ratio and extra size, then resize the
 * container to the placeholder's measured size. Chain start is reported only to listeners that
 * implement IOnAdChainBeginRunListener.
 */
package com.dorroto.sdk.amberadsdk.manager;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.dorroto.sdk.amberadsdk.ad.controller.IAdController;
import com.dorroto.sdk.amberadsdk.ad.listener.core.IAdListener;
import com.dorroto.sdk.amberadsdk.ad.listener.core.IFeedAdListener;
import com.dorroto.sdk.amberadsdk.ad.listener.core.extra.IOnAdChainBeginRunListener;
import com.dorroto.sdk.amberadsdk.ad.manager.BaseAdManger;
import com.dorroto.sdk.amberadsdk.data.AdData;
import com.dorroto.sdk.amberadsdk.feed.base.FeedMediaTemplate;
import com.dorroto.sdk.amberadsdk.helper.FeedSizeMeasure;
import com.dorroto.sdk.amberadsdk.utils.AmberAdLog;
import com.dorroto.sdk.amberadsdk.view.AmberPlaceView;

public class AmberFeedManagerImpl extends BaseAdManger implements IAmberFeedManager {
    private final FeedMediaTemplate feedTemplate;

    public AmberFeedManagerImpl(@NonNull Context context, @NonNull String amberAppId, @NonNull String amberPlacementId, @NonNull FeedMediaTemplate feedTemplate, @NonNull IAdListener adListener) {
        super(context, 7, amberAppId, amberPlacementId, adListener);
        this.feedTemplate = feedTemplate;
    }

    @Override
    protected void onAdChainBeginRun() {
        // Other listener types are skipped, so this callback is optional for them.
        if (mOuterAdListener instanceof IOnAdChainBeginRunListener) {
            ((IOnAdChainBeginRunListener) mOuterAdListener).onAdChainBeginRun(this);
            AmberAdLog.v("inflateSpaceView 且广告链不为空");
        }
    }

    //feed 是否使用 cache
    @Override
    protected final boolean shouldUseCache() {
        // Final, so no subclass can turn caching on for feed ads.
        return false;
    }

    @Override
    protected IAdController createAdController(@NonNull Context context, int adPlatform, int adContentType, @NonNull String platformPlacementId, @NonNull AdData adData, @NonNull IAdListener adListener){
        // The listener is cast to IFeedAdListener, so this manager must be built with a feed
        // listener or this throws ClassCastException.
        return AdFactory.createFeedAdController(context, adPlatform, adContentType, platformPlacementId, feedTemplate, adData, (IFeedAdListener) adListener);
    }


    private View inflateSpaceView() {
        // Full width and wrap content height, so the placeholder's height comes from its ratio and
        // extra size.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        //使用 PlaceView 占位
        AmberPlaceView feedRootView = new AmberPlaceView(mContext);
        feedRootView.setRatio(feedTemplate.ratio);
        feedRootView.setExtraSize(FeedSizeMeasure.getExtraSize(feedTemplate));

        feedRootView.setLayoutParams(layoutParams);

        return feedRootView;
    }

    @Override
    public void addSpaceViewToAdLayout(final ViewGroup adContainer) {
        if (adContainer == null) {
            return;
        }
        final View contentView = inflateSpaceView();
        if (contentView == null) {
            return;
        }
        // Any previous content is cleared so only the placeholder is shown.
        adContainer.removeAllViews();
        adContainer.addView(contentView);
        // Posting defers reading the measured size, which is 0 before measurement, until the view
        // has been queued on the UI thread after being added.
        contentView.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams layoutParams = adContainer.getLayoutParams();
                if (layoutParams != null) {
                    // A MATCH_PARENT width is kept; otherwise a measured width of 300 with 8
                    // padding on each side gives 316.
                    if (layoutParams.width != ViewGroup.LayoutParams.MATCH_PARENT) {
                        layoutParams.width = contentView.getMeasuredWidth() + adContainer.getPaddingLeft() + adContainer.getPaddingRight();
                    }
                    // The height is always replaced, for example a measured 200 plus 8 top and 8
                    // bottom padding gives 216.
                    layoutParams.height = contentView.getMeasuredHeight() + adContainer.getPaddingTop() + adContainer.getPaddingBottom();
                    adContainer.setLayoutParams(layoutParams);
                }
            }
        });

    }
}
