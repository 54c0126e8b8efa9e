/*
 * Runs the replace-mode load. A single placeholder ad, built according to the ad type, is reported
 * as soon as the first parallel request succeeds. Its view is a RelativeLayout container whose
 * content is swapped whenever a lower-step ad loads later. The nested adapters subclass the
 * native, banner and multi-native ad bases, and each returns the shared container from getAdView.
 * An impression tracker on the container sends onAdShow once, and failure is reported only when
 * all adCount requests fail before any success.
 */
package com.dorroto.sdk.amberadsdk.ad.adapter.parallel.core;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.dorroto.sdk.amberadsdk.ad.controller.IAdController;
import com.dorroto.sdk.amberadsdk.ad.controller.OnAdLoadListener;
import com.dorroto.sdk.amberadsdk.ad.core.IAd;
import com.dorroto.sdk.amberadsdk.ad.core.extra.IViewAd;
import com.dorroto.sdk.amberadsdk.ad.error.AdError;
import com.dorroto.sdk.amberadsdk.analytics.impression.AmberImpressionInterface;
import com.dorroto.sdk.amberadsdk.analytics.impression.AmberImpressionTracker;
import com.dorroto.sdk.amberadsdk.banner.base.AmberBannerAd;
import com.dorroto.sdk.amberadsdk.multinative.base.AmberMultiNativeAd;
import com.dorroto.sdk.amberadsdk.natived.base.AmberNativeAd;
import com.dorroto.sdk.amberadsdk.natived.helper.AmberNativeViewHolder;
import com.dorroto.sdk.amberadsdk.natived.helper.AmberViewBinder;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

class ParallelReplaceLoadListenerImpl implements OnAdLoadListener<IAdController, IViewAd> {

    private final ReentrantLock mReentrantLock = new ReentrantLock();
    /**
     * Stays the same view object for the whole load, so a caller that has attached it sees each
     * replacement in place.
     */
    private final ViewGroup mAdContainer; // 替换式结点
    private final int mAdCount;
    private final List<String> adErrorMsgList = new ArrayList<>();
    private final IParallelCallback mParallelCallback;
    private boolean hasResponseCallback = false;
    private boolean mImpressionRecorded;
    /**
     * Placeholder ad handed to callbacks instead of the loaded ads. It stays null for an adType
     * other than 1, 2 or 5.
     */
    private IAd mAdImpl;

    /**
     * Step of the ad currently shown in the container. MAX_VALUE means the container is empty.
     */
    private volatile int lastAdStep = Integer.MAX_VALUE;
    private volatile int failureTimes = 0;

    public ParallelReplaceLoadListenerImpl(@NonNull Context context, int loadMode, int adType, @NonNull String unitId,
            @NonNull String appKey, int adCount, @NonNull IParallelCallback adListener) {
        mAdCount = adCount;
        mParallelCallback = adListener;
        mAdContainer = new RelativeLayout(context);
        switch (adType) {
            case 1:
                // Each adapter receives this instance so its getAdView can return mAdContainer.
                mAdImpl = new NativeAdAdapter(context, loadMode, unitId, appKey, this);
                break;
            case 2:
                mAdImpl = new BannerAdAdapter(context, loadMode, unitId, appKey, this);
                break;
            case 5:
                mAdImpl = new MultiAdAdapter(context, loadMode, unitId, appKey, this);
                break;
            default:
        }
    }

    @Override
    public void onAdLoadSuccess(@NonNull IAdController adController, @NonNull IViewAd adImpl) {
        mReentrantLock.lock();
        try {
        // Example: step 2 loads first and is shown and reported. Step 0 then replaces it with no
        // new callback, and a later step 1 is ignored.
        if (adController.getAdStep() < lastAdStep) { // 只处理step小于当前已放入容器的广告
            lastAdStep = adController.getAdStep();
            // replaceAd
            if (!hasResponseCallback) { // 第一个返回的广告
                if (mParallelCallback != null) {
                    // The caller receives mAdImpl, never the loaded ad, so later replacements need
                    // no further callback.
                    mParallelCallback.onAdLoadSuccess(adController, mAdImpl);
                    // The tracker is attached once, on the first success, with that first ad's
                    // controller. onAdShow later carries that controller even if the view has been
                    // replaced.
                    setRecordImpression(adController, mAdContainer);
                }
            }
            // Removes the previous ad before adding the new view centred, at full width, with its
            // height wrapping the content.
            mAdContainer.removeAllViews();
            View adView = adImpl.getAdView(null);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            mAdContainer.addView(adView, params);
        }
        // Set on every success, including ignored ones, so any failure arriving afterwards is no
        // longer counted.
        hasResponseCallback = true;
        } finally {
            mReentrantLock.unlock();
        }
    }

    @Override
    public void onAdLoadFailure(@NonNull IAdController adController, @NonNull AdError adError) {
        if (hasResponseCallback) {
            return;
        }
        mReentrantLock.lock();
        failureTimes++;
        adErrorMsgList.add(adError.getErrorMsg());
        // Example: with adCount 3, failures with messages a, b and c produce one error "a#b#c". A
        // success before the third failure prevents this error.
        if (failureTimes == mAdCount) { // 所有广告请求都失败
            if (mParallelCallback != null) {
                mParallelCallback.onAdLoadFailure(adController, AdError.create(TextUtils.join("#", adErrorMsgList)));
            }
            hasResponseCallback = true;
        }
        mReentrantLock.unlock();
    }

    public View getAdView() {
        return mAdContainer;
    }

    /**
     * The tracker uses the thresholds 50 and 1000 returned below. After the first
     * recordImpression, onAdShow has been sent, the view is removed from the tracker, and
     * mImpressionRecorded stays true.
     */
    private void setRecordImpression(@NonNull IAdController adController,@NonNull View view){
        final AmberImpressionTracker impressionTracker =new AmberImpressionTracker(view.getContext());
        impressionTracker.addView(view, new AmberImpressionInterface() {
            @Override
            public void recordImpression(View view) {
                if (mParallelCallback != null) {
                    mParallelCallback.onAdShow(adController, mAdImpl);
                }
                impressionTracker.removeView(view);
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

    /**
     * Sizes the pager to its tallest child. Each child is measured with the given width and
     * unlimited height, and the maximum becomes an exact height. For example, children 120 and 200
     * pixels tall give a height of 200, and with no children the height is 0.
     */
    public class WrapContentHeightViewPager extends ViewPager {

        public WrapContentHeightViewPager(Context context) {
            super(context);
        }

        public WrapContentHeightViewPager(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

            int maxHeight = 0;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                int h = child.getMeasuredHeight();
                if (h > maxHeight) maxHeight = h;
            }
            // set mViewPager height
            int heightmeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.EXACTLY);

            super.onMeasure(widthMeasureSpec, heightmeasureSpec);
        }
    }

    /**
     * Placeholder native ad. View creation, rendering, binding, preparing and loading are
     * overridden to do nothing, so its only working view call is getAdView returning the shared
     * container.
     */
    private static class NativeAdAdapter extends AmberNativeAd {

        @NonNull
        private ParallelReplaceLoadListenerImpl mParallelReplaceLoadListenerImpl;

        public NativeAdAdapter(@NonNull Context context, int loadMode, @NonNull String unitId, @NonNull String appKey,
                @NonNull ParallelReplaceLoadListenerImpl parallelReplaceLoadListenerImpl) {
            super(context, -1, loadMode, 0, unitId, appKey, "", "");
            mParallelReplaceLoadListenerImpl = parallelReplaceLoadListenerImpl;
        }

        @Nullable
        @Override
        protected View createAdView(@Nullable ViewGroup parent) {
            return null;
        }

        @Override
        @Nullable
        public View getAdView(@Nullable ViewGroup parent) {
            return mParallelReplaceLoadListenerImpl.getAdView();
        }

        @Override
        protected AmberNativeViewHolder renderAdView(@Nullable View view) {
            return null;
        }

        @Override
        protected void prepare(@Nullable View view) {

        }

        @Override
        protected void prepare(@Nullable View view, @Nullable List<View> clickableViews) {

        }

        @Override
        public void setViewBinder(AmberViewBinder viewBinder) {

        }

        @Override
        protected void initAd() {

        }

        @Override
        protected void loadAd() {

        }
    }

    /**
     * Placeholder banner ad. Initialising, loading and destroy are overridden to do nothing, and
     * getAdView returns the shared container.
     */
    private static class BannerAdAdapter extends AmberBannerAd {

        @NonNull
        private ParallelReplaceLoadListenerImpl mParallelReplaceLoadListenerImpl;

        public BannerAdAdapter(@NonNull Context context, int loadMode, @NonNull String unitId, @NonNull String appKey,
                @NonNull ParallelReplaceLoadListenerImpl replaceLoadListenerImpl) {
            super(context, -1, loadMode, 0, unitId, appKey, "", "", -1);
            mParallelReplaceLoadListenerImpl = replaceLoadListenerImpl;
        }

        @Override
        public View getAdView(@Nullable ViewGroup viewGroup) {
            return mParallelReplaceLoadListenerImpl.getAdView();
        }

        @Override
        public void destroy() {

        }

        @Override
        protected void initAd() {

        }

        @Override
        protected void loadAd() {

        }
    }

    /**
     * Placeholder multi-native ad. It returns the shared container as its view and reports itself
     * as a combined ad, not native, interstitial or banner.
     */
    private static class MultiAdAdapter extends AmberMultiNativeAd {

        @NonNull
        private ParallelReplaceLoadListenerImpl mParallelReplaceLoadListenerImpl;

        public MultiAdAdapter(@NonNull Context context, int loadMode, @NonNull String unitId, @NonNull String appKey,
                @NonNull ParallelReplaceLoadListenerImpl listenerImpl) {
            super(context, -1, loadMode, 0, unitId, appKey, "", "");
            mParallelReplaceLoadListenerImpl = listenerImpl;
        }

        @Override
        @Nullable
        public View getAdView(@Nullable ViewGroup parent) {
            return mParallelReplaceLoadListenerImpl.getAdView();
        }

        @Override
        public boolean isNative() {
            return false;
        }

        @Override
        public boolean isInterstitial() {
            return false;
        }

        @Override
        public boolean isBanner() {
            return false;
        }

        @Override
        public boolean isCombine() {
            return true;
        }
    }
}
