/*
 * Extends the interruptible loader with a deadline. After delay milliseconds on the main looper it
 * either delivers the best ad loaded so far, or, in one case, only arms the immediate-return flag
 * so that the next better success is delivered at once.
 */
package com.dorroto.sdk.amberadsdk.ad.adapter.parallel.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

class OldParallelAdapterImpl extends ParallelInterruptibleAdapterImpl {

    public OldParallelAdapterImpl(@NonNull Context context, final int adCount, long delay, @NonNull IParallelCallback callback) {
        super(context, adCount, callback);

        // 延时delay后返回已加载的广告
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The parent's lock keeps this deadline check from interleaving with success and
                // failure callbacks.
                mReentrantLock.lock();
                try {
                    // 如果最后的广告是最后一个step且平台为50010，且还有未失败的请求，
                    // 只标记立即返回，否则立即返回lastAd
                    if (mLastAdController != null
                            && mLastAdImpl != null
                            && mLastAdImpl.getAdStep() + 1 == adCount
                            && mLastAdImpl.getAdPlatformId() == 50010
                            && (mFailureTimes + 1) != adCount) {
                        isReturnAdImmediately = true;
                    } else {
                        // With no ad held, returnAdImmediately still sets the flag, so the first
                        // success that arrives afterwards is delivered regardless of its step.
                        returnAdImmediately();
                    }
                } finally {
                    mReentrantLock.unlock();
                }
            }
        }, delay);
    }
}
