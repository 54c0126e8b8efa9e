/*
 * Shows a native ad inside a widget that refreshes through ScheduleInvalidateWidget. Because its
 * invalidate period is zero, every resume calls doOnNeedRefresh, which starts an ad request unless
 * one is already pending. When an ad loads, the widget's children are replaced by the ad view.
 * Both success and failure clear the pending flag so that a later resume can request again.
 */
package com.android.launcher3.widget.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.dorroto.sdk.amberadsdk.manager.AmberMultiNativeManager;
import com.dorroto.sdk.amberadsdk.multinative.base.AmberMultiNativeAd;
import com.dorroto.sdk.amberadsdk.natived.helper.AmberViewBinder;
import com.android.launcher3.R;
import com.zentelin.ad.AmberMultiNativeAdListenerImpl;

import java.util.Arrays;

public class AdWidget extends ScheduleInvalidateWidget {

    /**
     * True from the start of a request until the listener reports loaded or failed. It prevents
     * overlapping requests.
     */
    private boolean isRequested = false;

    public AdWidget(Context context) {
        super(context);
    }

    public AdWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected long invalidatePeriod() {
        // Zero makes every onResume count as past the period, so each resume refreshes.
        return 0;
    }


    @Override
    protected boolean doOnNeedRefresh() {
        loadAd();
        // Returns true before any ad has arrived, so the base class treats the widget as
        // initialized after the first request.
        return true;
    }


    private void loadAd() {
        if (isRequested) {
            return;
        }
        isRequested = true;
        // The binder maps each ad field to a view id inside the ad layout.
        final AmberViewBinder viewBinder = new AmberViewBinder.Builder(R.layout.layout_ad_hi_board)
                .iconImageId(R.id.adIcon)
                .mainImageId(R.id.adPhoto)
                .titleId(R.id.adTitle)
                .callToActionId(R.id.adCta)
                .textId(R.id.adDesc)
                .privacyInformationIconImageId(R.id.adChoices)
                .build();

        // Only the photo and call-to-action views are registered for ad interaction.
        viewBinder.registerViewForInteraction(
                Arrays.asList(R.id.adPhoto, R.id.adCta)
        );

        final AmberMultiNativeManager manager = new AmberMultiNativeManager(
                getContext(),
                "YOUR_AD_APP_ID",
                "YOUR_AD_UNIT_ID",

                viewBinder,
                new AmberMultiNativeAdListenerImpl() {

                    @Override
                    public void onAdLoaded(AmberMultiNativeAd ad) {
                        // The previous ad view is removed first, so only one ad is shown at a
                        // time.
                        removeAllViews();

                        View amberView = ad.getAdView(AdWidget.this);

                        addView(amberView);
                        isRequested = false;
                    }

                    @Override
                    public void onAdFailed(String errorMsg) {
                        super.onAdFailed(errorMsg);
                        isRequested = false;
                    }
                },
                1001);

        // The request runs asynchronously, and the listener callbacks above fire later.
        manager.requestAd();
    }
}
