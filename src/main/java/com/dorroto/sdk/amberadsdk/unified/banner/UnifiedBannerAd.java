/*
 * Wraps a qq.e UnifiedBannerView as a banner for this SDK. initAd, run by the constructor, works
 * out layout params from the screen metrics. loadAd needs an Activity context; it creates the
 * banner view with those params and starts the load. The first of onNoAD or onADReceive sets
 * hasCallback and is the only one reported, and on success the view is stored as the ad view that
 * showAd adds to the caller's container.
 */
package com.dorroto.sdk.amberadsdk.unified.banner;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.dorroto.sdk.amberadsdk.ad.error.AdError;
import com.dorroto.sdk.amberadsdk.ad.listener.core.IBannerAdListener;
import com.dorroto.sdk.amberadsdk.ad.listener.core.extra.IAdView;
import com.dorroto.sdk.amberadsdk.banner.base.AmberBannerAdImpl;
import com.dorroto.sdk.amberadsdk.utils.AmberAdLog;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;

import java.lang.ref.WeakReference;

public class UnifiedBannerAd extends AmberBannerAdImpl implements UnifiedBannerADListener, IAdView {
    private ViewGroup.LayoutParams mLayoutParam;
    private UnifiedBannerView mBannerView;
    private final String TAG = UnifiedBannerAd.class.getSimpleName();

    protected UnifiedBannerAd(Context context, int adStep, int adLoadMethod, String amberAppId, String amberPlacementId, String sdkAppId, String sdkPlacementId, int bannerSize, WeakReference<Context> activityContext, IBannerAdListener listener) {
        super(context, adStep, adLoadMethod, 50020, amberAppId, amberPlacementId, sdkAppId, sdkPlacementId, bannerSize, activityContext, listener);
        initAd();
    }

    @Override
    public void destroy() {
        if (mBannerView != null) {
            mBannerView.destroy();
            mBannerView = null;
        }
    }

    @Override
    protected void initAd() {
        AmberAdLog.v(TAG + " initAd");

        // Any earlier banner view is destroyed before the layout is worked out again.
        if (mBannerView != null) {
            mBannerView.destroy();
            mBannerView = null;
        }

        int width;
        float height;

        // System resources give the metrics of the whole display, not of the activity window.
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        width = dm.widthPixels;
        // 52dp converted to pixels; at density 3 this gives 156 px.
        height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 52, dm);

        // banner size 1001: full width, 52dp high unless that exceeds a 6.4:1 ratio
        if (bannerSize == 1001) {
            // Example: width 1080 with a height of 156 gives 6.4*156 = 998.4, which is at most
            // 1080, so the height is 156; width 720 with the same density exceeds that limit, so
            // the height is round(720/6.4) = round(112.5) = 113.
            if (6.4F * height <= width) {
                mLayoutParam = new ViewGroup.LayoutParams(-1, (int) height);
            } else {
                mLayoutParam = new ViewGroup.LayoutParams(-1, Math.round(((float) width / (float) 6.4)));
            }
        } else {
            // Any other size uses width/6.4; for example 1080/6.4 = 168.75 rounds to 169. In each
            // branch, -1 is MATCH_PARENT for the width.
            mLayoutParam = new ViewGroup.LayoutParams(-1, Math.round(((float) width / (float) 6.4)));
        }
    }

    @Override
    protected void loadAd() {

        // A null context also fails this check.
        if (!(mContext instanceof Activity)) {
            mAdListener.onAdLoadFailure(AdError.create("context must be activity and not null"));
            return;
        }

        Activity activity = (Activity) mContext;
        mBannerView = new UnifiedBannerView(activity, mSdkAppId, mSdkPlacementId, this);
        mBannerView.setLayoutParams(mLayoutParam);
        mBannerView.loadAD();
        mAdListener.onAdRequest(this);
    }

    @Override
    public void onNoAD(com.qq.e.comm.util.AdError adError) {

        if (!hasCallback) {
            hasCallback = true;

            // The listener gets the error message, and analytics gets the numeric code as a
            // string.
            AdError error = AdError.create(this, adError.getErrorMsg());
            mAdListener.onAdLoadFailure(error);

            mAnalyticsAdapter.sendAdError(String.valueOf(adError.getErrorCode()));
        }
    }

    @Override
    public void onADReceive() {
        if (!hasCallback) {
            hasCallback = true;
            // The ad view is set before success is reported, so the listener can already reach it.
            setAdView(mBannerView);
            mAdListener.onAdLoadSuccess(this);
        }
    }

    @Override
    public void onADExposure() {

    }

    @Override
    public void onADClosed() {
        mAdListener.onAdClosed(this);
    }

    @Override
    public void onADClicked() {
        mAdListener.onAdClick(this);
    }

    @Override
    public void onADLeftApplication() {
        Log.i(TAG, "onADLeftApplicaiton");
    }

    @Override
    public void onADOpenOverlay() {

    }

    @Override
    public void onADCloseOverlay() {

    }

    @Override
    public void showAd(@NonNull ViewGroup container) {
        // Adds the view using the layout params that initAd worked out.
        container.addView(mBannerView, mLayoutParam);
    }


}
