/*
 * Picks one of three parallel loaders by load mode and adapts their controller-tagged callbacks to
 * a plain ad listener. Load results enter through the IParallelAdapter methods and go to the
 * chosen loader. Whatever that loader decides to report passes through ParallelCallbackProxy,
 * which logs the event and drops the controller before calling the listener.
 */
package com.dorroto.sdk.amberadsdk.ad.adapter.parallel.core;

import android.content.Context;

import androidx.annotation.NonNull;

import com.dorroto.sdk.amberadsdk.ad.controller.IAdController;
import com.dorroto.sdk.amberadsdk.ad.controller.OnAdLoadListener;
import com.dorroto.sdk.amberadsdk.ad.core.IAd;
import com.dorroto.sdk.amberadsdk.ad.error.AdError;
import com.dorroto.sdk.amberadsdk.ad.listener.core.IAdListener;
import com.dorroto.sdk.amberadsdk.ad.listener.core.extra.IOnAdShowListener;
import com.dorroto.sdk.amberadsdk.manager.IParallelAdapter;
import com.dorroto.sdk.amberadsdk.multinative.base.MultiController;
import com.dorroto.sdk.amberadsdk.utils.AmberAdLog;

// 按加载模式选择并行加载的实现并转发回调
public class ParallelAdapterProxy implements IParallelAdapter<IAdController, IAd> {

    private static final String TAG = "ParallelAdapterProxy";

    /**
     * Typed as OnAdLoadListener because the replace-mode loader implements only that interface,
     * not IParallelAdapter.
     */
    private OnAdLoadListener mOnAdLoadListener;

    public ParallelAdapterProxy(@NonNull Context context, int loadMode, int adType, @NonNull String adPlatformName,
            @NonNull String placementId, long delay, final int adCount, @NonNull IAdListener adListener) {
        // One proxy is shared with whichever loader is built. adType, adPlatformName and
        // placementId reach only the replace-mode loader, and delay reaches only the old loader.
        ParallelCallbackProxy parallelCallbackProxy = new ParallelCallbackProxy(adListener);
        // 3: 替换式竞价; 4: 中断式竞价; 其他: 旧的延时返回逻辑
        if (loadMode == 3) {
            mOnAdLoadListener = new ParallelReplaceLoadListenerImpl(context, loadMode, adType, adPlatformName, placementId, adCount, parallelCallbackProxy);
        } else if (loadMode == 4) {
            mOnAdLoadListener = new ParallelInterruptibleAdapterImpl(context, adCount, parallelCallbackProxy);
        } else {
            mOnAdLoadListener = new OldParallelAdapterImpl(context, adCount, delay, parallelCallbackProxy);
        }
    }

    @Override
    public void onAdLoadSuccess(@NonNull IAdController adController, @NonNull IAd adImpl) {
        mOnAdLoadListener.onAdLoadSuccess(adController, adImpl);
    }

    @Override
    public void onAdLoadFailure(@NonNull IAdController adController, @NonNull AdError adError) {
        mOnAdLoadListener.onAdLoadFailure(adController, adError);
    }

    @Override
    public void returnAdImmediately() {
        // In replace mode the instanceof check fails, so this call does nothing.
        if (mOnAdLoadListener instanceof IParallelAdapter) {
            ((IParallelAdapter) mOnAdLoadListener).returnAdImmediately();
        }
    }

    /**
     * Forwards only the ad to the listener. Show events reach the listener only if it also
     * implements IOnAdShowListener.
     */
    private static class ParallelCallbackProxy implements IParallelCallback {

        @NonNull
        private IAdListener mAdListener;

        public ParallelCallbackProxy(@NonNull IAdListener adListener) {
            this.mAdListener = adListener;
        }

        @Override
        public void onAdLoadSuccess(@NonNull IAdController adController, @NonNull IAd adImpl) {
            logInfo(TAG, adController, "onAdLoadSuccess");
            if (mAdListener != null) {
                mAdListener.onAdLoadSuccess(adImpl);
            }
        }

        @Override
        public void onAdLoadFailure(@NonNull IAdController adController, @NonNull AdError adError) {
            logInfo(TAG, adController, "onAdLoadFailure");
            if (mAdListener != null) {
                mAdListener.onAdLoadFailure(adError);
            }
        }

        @Override
        public void onAdShow(@NonNull IAdController adController, @NonNull IAd adImpl) {
            logInfo(TAG, adController, "onAdShow");
            if (mAdListener instanceof IOnAdShowListener) {
                ((IOnAdShowListener) mAdListener).onAdShow(adImpl);
            }
        }
    }

    /**
     * Skips MultiController instances. Otherwise it logs at verbose level in the form
     * "ParallelAdapterProxy ==> onAdShow # " followed by the controller's toString.
     */
    protected static void logInfo(@NonNull String tag, @NonNull IAdController adController, @NonNull String action) {
        if (adController instanceof MultiController)
            return; // 如果是MultiController，则不打印;
        String logInfo = String.format("%s ==> %s # %s", tag, action, adController.toString());
        AmberAdLog.v(logInfo);
    }
}
