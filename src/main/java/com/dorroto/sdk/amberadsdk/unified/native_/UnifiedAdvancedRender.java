package com.dorroto.sdk.amberadsdk.unified.native_;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorroto.sdk.amberadsdk.ad.listener.core.INativeAdListener;
import com.dorroto.sdk.amberadsdk.analytics.impression.AmberImpressionInterface;
import com.dorroto.sdk.amberadsdk.analytics.impression.AmberImpressionTracker;
import com.dorroto.sdk.amberadsdk.natived.base.AmberAdRender;
import com.dorroto.sdk.amberadsdk.natived.helper.AmberNativeRendererHelper;
import com.dorroto.sdk.amberadsdk.natived.helper.AmberNativeViewHolder;
import com.dorroto.sdk.amberadsdk.natived.helper.AmberViewBinder;
import com.dorroto.sdk.amberadsdk.natived.helper.ViewHolderHelper;
import com.dorroto.sdk.amberadsdk.unified.R;
import com.dorroto.sdk.amberadsdk.utils.AmberAdLog;
import com.dorroto.sdk.amberadsdk.view.RatioLayout;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds this hierarchy: wrapping FrameLayout (ID_WRAPPING_FRAME), holding a NativeAdContainer
 * (ID_UNIFIED_NATIVE_VIEW), holding the inflated binder layout. bindAdToView receives that
 * container.
 */
public class UnifiedAdvancedRender implements AmberAdRender<UnifiedNativeAd> {

    private static final String TAG = "UnifiedAdvancedRender:";

    private NativeAdContainer mContainer;


    /**
     * viewHolder and mContainer are kept between renders so a refresh render can reuse them.
     */
    private AmberNativeViewHolder viewHolder = null;
    private INativeAdListener mAdListener;

    /**
     * View binder containing references to assets.
     */
    @Nullable
    private AmberViewBinder mViewBinder;

    /**
     * ID of the {@link FrameLayout} that wraps the inflated layout.
     */
    @SuppressLint("ResourceType")
    @IdRes
    private static final int ID_WRAPPING_FRAME = 10010;
    /**
     * Both ids are only used to find the wrapper and container again in views this class built.
     */
    private static final int ID_UNIFIED_NATIVE_VIEW = 10020;

    UnifiedAdvancedRender(@NonNull AmberViewBinder viewBinder, INativeAdListener adListener) {
        mViewBinder = viewBinder;
        mAdListener = adListener;
    }

    @Override
    @Nullable
    public View createAdView(@NonNull Context context, @Nullable ViewGroup parent) {
        // Without a binder nothing is inflated and callers get null.
        if (null == mViewBinder) {
            return null;
        }
        AmberAdLog.v(TAG + "createAdView");
        if (parent != null) {
            // Parent is emptied so a new ad view never stacks on an earlier one.
            parent.removeAllViews();
        }
        LayoutInflater inflater = LayoutInflater.from(context);
        // Not attached, so its layout params can be copied onto the wrapper, which becomes the
        // returned root.
        View mRootView = inflater.inflate(mViewBinder.layoutId, parent, false);

        //Update ViewBinder's layout;
        mViewBinder.updateLayout(mRootView);

        FrameLayout frameLayout = new FrameLayout(context);
        frameLayout.setId(ID_WRAPPING_FRAME);

        ViewGroup.LayoutParams mRootViewLp = mRootView.getLayoutParams();
        if (mRootViewLp != null) {
            frameLayout.setLayoutParams(mRootViewLp);
        }

        // The layout must be child 0 of the wrapper, because insertUnifiedNativeAdView moves
        // exactly that child.
        frameLayout.addView(mRootView);

        return frameLayout;
    }

    @Override
    @Nullable
    public AmberNativeViewHolder renderAdView(@Nullable View view, @NonNull UnifiedNativeAd unifiedNativeAd) {
        if (null == mViewBinder) {
            return null;
        }

        AmberAdLog.v(TAG + "renderAdView");

        // With no view or no data, the last holder is returned unchanged and may be null.
        if (view == null || unifiedNativeAd.getNativeUnifiedADData() == null) {
            return viewHolder;
        }
        NativeUnifiedADData ad = unifiedNativeAd.getNativeUnifiedADData();

        //to for mView a NativeAdContainer
        if (!unifiedNativeAd.isRefreshAd() || mContainer == null || viewHolder == null) {
            Context context = view.getContext();
            mContainer = new NativeAdContainer(context);

            // Unwrap any older container before inserting the new one. Otherwise child 0 would be
            // the old container and the layout would end up nested twice.
            removeUnifiedNativeAdView(view);

            viewHolder = AmberNativeViewHolder.fromViewBinder(view, mViewBinder);

            insertUnifiedNativeAdView(mContainer, view);
        }

        // On a refresh with cached container and holder, only the contents are rewritten.
        renderAdView(viewHolder, ad, view);
        return viewHolder;
    }

    @Override
    public void prepare(@Nullable View mRootView, @NonNull UnifiedNativeAd nativeAd) {

        NativeUnifiedADData ad = nativeAd.getNativeUnifiedADData();

        if (mRootView != null && ad != null) {
            //for ctr click view
            List<View> clickableViews = new ArrayList<>();
            TextView mCallToActionView = viewHolder.mCallToActionView;
            if (mCallToActionView != null) {
                clickableViews.add(mCallToActionView);
            }
            // Uses mContainer, so renderAdView must have run first. The call-to-action view is the
            // only clickable view here.
            ad.bindAdToView(mRootView.getContext(), mContainer, null, clickableViews);

            setRecordImpression(mRootView, nativeAd);
        }
    }


    /**
     * Binds the call-to-action view together with the given views as clickable views.
     */
    @Override
    public void prepare(@Nullable View mRootView, @Nullable List<View> listOpParticipantViews, @NonNull UnifiedNativeAd nativeAd) {

        NativeUnifiedADData ad = nativeAd.getNativeUnifiedADData();
        // UnifiedNativeAd.prepare(View) passes null here. A null or empty list binds nothing and
        // sets up no impression tracking.
        if (listOpParticipantViews == null || listOpParticipantViews.isEmpty() || mRootView == null) {
            return;
        }
        if (ad != null) {
            List<View> clickableViews = new ArrayList<>();
            if (viewHolder.mCallToActionView != null) {
                clickableViews.add(viewHolder.mCallToActionView);
            }
            // The call-to-action view comes first, then the caller's views; duplicates are kept.
            clickableViews.addAll(listOpParticipantViews);
            ad.bindAdToView(mRootView.getContext(), mContainer, null, clickableViews);
        }
        setRecordImpression(mRootView, nativeAd);
    }


    @Override
    public void setViewBinder(AmberViewBinder viewBinder) {
        mViewBinder = viewBinder;
    }

    @Override
    public void setRecordImpression(@NonNull View view, @NonNull final UnifiedNativeAd nativeAd) {
        // A new tracker on each call. Visibility of at least 50% for 1000 ms leads to
        // setImpressionRecorded, which sends onAdShow.
        AmberImpressionTracker impressionTracker = new AmberImpressionTracker(view.getContext());
        impressionTracker.addView(view, new AmberImpressionInterface() {
            @Override
            public boolean isImpressionRecorded() {
                return false;
            }

            @Override
            public void recordImpression(View view) {

            }

            @Override
            public int getImpressionMinPercentageViewed() {
                return 50;
            }

            @Override
            public int getImpressionMinTimeViewed() {
                return 1000;
            }

            @Override
            public void setImpressionRecorded() {
                mAdListener.onAdShow(nativeAd);
            }
        });
    }

    /**
     * Fills text, icon and call-to-action, then swaps the main image slot for a RatioLayout
     * holding either a video or an image.
     */
    private void renderAdView(final AmberNativeViewHolder viewHolder, @NonNull final NativeUnifiedADData ad, View adView) {

        /** 广告类型 */
        int adPatternType = ad.getAdPatternType();

        AmberNativeRendererHelper.addTextView(viewHolder.mTitleView, ad.getTitle());
        AmberNativeRendererHelper.addTextView(viewHolder.mDescriptionView, ad.getDesc());
        AmberNativeRendererHelper.addImageView(viewHolder.mIconImageView, ad.getIconUrl());

        final TextView actionView = viewHolder.mCallToActionView;
        if (actionView != null) {
            updateAdAction(actionView, ad);
        }

        // Replaced on every render. Only status changes act, relabelling the call-to-action as the
        // app status moves.
        ad.setNativeAdEventListener(new NativeADEventListener() {
            @Override
            public void onADExposed() { // 广告曝光回调

            }

            @Override
            public void onADClicked() { // 广告点击回调

            }

            @Override
            public void onADError(AdError error) { // 广告错误回调



            }

            @Override
            public void onADStatusChanged() { // 广告状态变化回调
                updateAdAction(actionView, ad);
            }
        });

        Context context = adView.getContext();
        // 视频广告容器，可以放在详情页的媒体区域或者信息流非激励封面区域
        RatioLayout ratioLayout = new RatioLayout(context);
        // The holder is pointed at the new layout so the next render replaces this RatioLayout
        // rather than a view already detached.
        ViewHolderHelper.toReplaceView(viewHolder.mMainImageView, ratioLayout);
        viewHolder.mMainImageView = ratioLayout;

        ViewGroup.LayoutParams lp =
                new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ImageView imageView = null;
        MediaView videoView = null;

        // 视频广告容器
        if (adPatternType == 2) {
            // Pattern type 2 gets a MediaView bound with the video option; every other type gets
            // an ImageView loaded from getImgUrl.
            videoView = new MediaView(context);

            //设置视频广告的视频播放策略
            VideoOption videoOption = new VideoOption.Builder()
                    // WIFI环境下可以自动播放视频
                    .setAutoPlayPolicy(0)
                    // 自动播放时静音
                    .setAutoPlayMuted(true)
                    .setNeedCoverImage(true)
                    .build();
            ratioLayout.addView(videoView, lp);
            // Added to the layout before it is bound.
            ad.bindMediaView(videoView, videoOption, null);

        } else {
            imageView = new ImageView(context);
            ratioLayout.addView(imageView, lp);
            AmberNativeRendererHelper.addImageView(imageView, ad.getImgUrl());
        }


    }

    private static void updateAdAction(TextView actionView, NativeUnifiedADData ad) {
        if (actionView == null) {
            return;
        }
        if (!ad.isAppAd()) {
            actionView.setText(R.string.unified_action_scan);
            return;
        }

        // Each status picks a label. Non-app ads and unlisted statuses show the scan label.
        switch (ad.getAppStatus()) {
            case 0:
                actionView.setText(R.string.unified_action_download);
                break;
            case 1:
                actionView.setText(R.string.unified_action_open);
                break;
            case 2:
                actionView.setText(R.string.unified_action_upgrade);
                break;
            case 4:
                // Shows progress as a percentage; a progress of 42 gives "42%".
                actionView.setText(String.format("%d%%", ad.getProgress()));
                break;
            case 8:
                actionView.setText(R.string.unified_action_install);
                break;
            case 16:
                actionView.setText(R.string.unified_action_retry);
                break;
            default:
                actionView.setText(R.string.unified_action_scan);
        }
    }


    /**
     * Inserts the unified native ad view object.
     */
    private void insertUnifiedNativeAdView(NativeAdContainer unifiedNativeAdView, View adView) {
        // Check that the mRootView is the expected instance.
        if (!(adView instanceof FrameLayout && adView.getId() == ID_WRAPPING_FRAME)) {
            String errorMessageDetails = "Couldn't add unified native ad view. Wrapping view not found.";
            String errorMessage = TAG + errorMessageDetails;

            AmberAdLog.w(errorMessage);
            return;
        }

        unifiedNativeAdView.setId(ID_UNIFIED_NATIVE_VIEW);

        // Get the wrapping frame and the original wrapped view.
        FrameLayout frameLayout = (FrameLayout) adView;
        // Child 0 is the inflated layout that createAdView placed in the wrapper.
        View originalView = frameLayout.getChildAt(0);

        // Add the unified native ad view to the hierarchy.
        unifiedNativeAdView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // A view can have only one parent, so it leaves the wrapper before going into the
        // container.
        frameLayout.removeView(originalView);
        unifiedNativeAdView.addView(originalView);
        frameLayout.addView(unifiedNativeAdView);
    }

    /**
     * Removes the native ad view object from te view hierarchy, and re-inserts the wrapped view
     * back into its original position.
     */
    private void removeUnifiedNativeAdView(@NonNull View adView) {
        // Views not built by createAdView are left untouched.
        if (!(adView instanceof FrameLayout) || adView.getId() != ID_WRAPPING_FRAME) {
            return;
        }

        // Get the unified native ad view.
        View unifiedNativeAdView = adView.findViewById(ID_UNIFIED_NATIVE_VIEW);
        if (unifiedNativeAdView == null) {
            return;
        }

        // Get the wrapping frame
        ViewGroup frameLayout = (ViewGroup) adView;

        // Get the wrapped view
        int wrappedViewPosition = frameLayout.indexOfChild(unifiedNativeAdView);
        // The container's child goes back at the container's old index, restoring wrapper then
        // layout.
        frameLayout.removeView(unifiedNativeAdView);
        ViewGroup adLayout = (ViewGroup) unifiedNativeAdView;
        View childView = adLayout.getChildAt(0);
        if (childView != null) {
            adLayout.removeView(childView);
            frameLayout.addView(childView, wrappedViewPosition);
        }
    }
}
