/*
 * Decides which single result to report among adCount ads loading in parallel, ranked by step,
 * where 0 is the best. A success is reported at once only when its step equals the desired step,
 * which is the lowest step not yet known to have failed. Otherwise the best ad so far is held
 * until one of three things happens: failures advance the desired step to it, returnAdImmediately
 * is called, or every request fails. One reentrant lock guards all state, and hasResponseCallback
 * allows at most one report per instance.
 */
package com.dorroto.sdk.amberadsdk.ad.adapter.parallel.core;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.dorroto.sdk.amberadsdk.ad.IAdAnalytics;
import com.dorroto.sdk.amberadsdk.ad.controller.IAdController;
import com.dorroto.sdk.amberadsdk.ad.core.IAd;
import com.dorroto.sdk.amberadsdk.ad.error.AdError;
import com.dorroto.sdk.amberadsdk.manager.IParallelAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

class ParallelInterruptibleAdapterImpl implements IParallelAdapter<IAdController, IAd> {

    /**
     * Protected so the deadline subclass can lock the same state. It is reentrant because
     * onAdLoadSuccessCallback locks again while its caller already holds it.
     */
    protected final ReentrantLock mReentrantLock = new ReentrantLock();
    private boolean hasResponseCallback = false;
    /**
     * Step of the held ad. MAX_VALUE means no ad is held, so any first success is lower.
     */
    private int mLastAdStep = Integer.MAX_VALUE;
    // 期望的AdStep, 只有该step处的广告成功才直接回调
    private int mDesiredAdStep = 0;

    protected final int mAdCount;
    protected int mFailureTimes = 0;
    private final List<Integer> mFailureAdSteps = new ArrayList<>();
    private final List<String> mAdErrorMsgList = new ArrayList<>();
    protected boolean isReturnAdImmediately;
    protected IAdController mLastAdController;
    protected IAd mLastAdImpl;
    private final IParallelCallback mParallelCallback;

    public ParallelInterruptibleAdapterImpl(@NonNull Context context, final int adCount, @NonNull IParallelCallback adListener) {
        mAdCount = adCount;
        mParallelCallback = adListener;
    }

    @Override
    public void onAdLoadSuccess(@NonNull IAdController adController, @NonNull IAd adImpl) {
        mReentrantLock.lock();
        try {
            if (hasResponseCallback) {
                return;
            }

            // Only a lower step replaces the held ad, and worse successes are dropped. For
            // example, with step 2 held, a success at step 1 replaces it, and a later step 3 is
            // ignored.
            if (adController.getAdStep() < mLastAdStep) {
                mLastAdStep = adController.getAdStep();
                mLastAdController = adController;
                mLastAdImpl = adImpl;
                if (isReturnAdImmediately || (mLastAdStep == mDesiredAdStep)) { //如果此ad是desiredAdStep
                    hasResponseCallback = true;
                    onAdLoadSuccessCallback(adController, adImpl);
                }
            }
        } finally {
            mReentrantLock.unlock();
        }
    }

    @Override
    public void onAdLoadFailure(@NonNull IAdController adController, @NonNull AdError adError) {
        mReentrantLock.lock();
        try {
            if (hasResponseCallback) {
                return;
            }

            mFailureAdSteps.add(adController.getAdStep());
            // desiredAdStep跳过从当前位置开始连续失败的step
            while (mFailureAdSteps.contains(mDesiredAdStep)){
                mDesiredAdStep ++;
            }
            mAdErrorMsgList.add(adError.getErrorMsg());
            mFailureTimes++;
            // Every failure counts, even a repeated step. The adCount-th failure sends one error
            // that joins all messages with "#" and carries the step, type and platform of the last
            // failing controller.
            if (mFailureTimes == mAdCount) {
                hasResponseCallback = true;
                if (mParallelCallback != null) {
                    mParallelCallback.onAdLoadFailure(adController,
                            AdError.create(adController.getAdStep(), adController.getAdTypeId(), adController.getAdPlatformId(), TextUtils.join("#", mAdErrorMsgList)));
                }
            } else if (mLastAdController != null && mLastAdImpl != null && mLastAdController.getAdStep() == mDesiredAdStep) {
                hasResponseCallback = true;
                onAdLoadSuccessCallback(mLastAdController, mLastAdImpl);
            }
        } finally {
            mReentrantLock.unlock();
        }
    }

    @Override
    public void returnAdImmediately() {
        mReentrantLock.lock();
        try {
            // The flag is set even after a report or with no ad held. With nothing held, the next
            // lower-step success is then reported at once.
            isReturnAdImmediately = true;
            if (hasResponseCallback) { // 如果已经回调，无需返回
                return;
            }
            if (mLastAdController != null && mLastAdImpl != null) {
                hasResponseCallback = true;
                onAdLoadSuccessCallback(mLastAdController, mLastAdImpl);
            }
        } finally {
            mReentrantLock.unlock();
        }
    }

    private void onAdLoadSuccessCallback(@NonNull IAdController adController, @NonNull IAd adImpl) {
        mReentrantLock.lock();
        try {
            if (!adController.isCreatedByMultiType()) {
                // Fill is sent only for the winning ad, and it is skipped for controllers created
                // by multi-type loading.
                if (adImpl instanceof IAdAnalytics) {
                    ((IAdAnalytics) adImpl).getAnalyticsAdapter().sendAdFill(true);
                }
            }
            if (mParallelCallback != null) {
                mParallelCallback.onAdLoadSuccess(adController, adImpl);
            }
        } finally {
            mReentrantLock.unlock();
        }
    }

}
