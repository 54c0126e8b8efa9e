/*
 * Adapter for parallel load methods. It lets only the first request and the first load result,
 * success or failure, through to the base handling. It then reports that result, together with its
 * controller, to the OnAdLoadListener set by setParallelLoadListener. It never calls the app
 * listener's load callbacks itself.
 */
package com.dorroto.sdk.amberadsdk.ad.adapter.listener.impl;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorroto.sdk.amberadsdk.ad.controller.IAdController;
import com.dorroto.sdk.amberadsdk.ad.controller.OnAdLoadListener;
import com.dorroto.sdk.amberadsdk.ad.core.IAd;
import com.dorroto.sdk.amberadsdk.ad.error.AdError;
import com.dorroto.sdk.amberadsdk.ad.listener.core.IAdListener;

class ParallelAdListenerAdapter extends BaseAdListenerAdapter {
    private volatile boolean hasOnAdRequestCallback = false;
    /**
     * One flag is shared by success and failure, so whichever arrives first wins and any later
     * result of either kind is ignored.
     */
    private volatile boolean hasOnLoadResultCallback = false;
    private OnAdLoadListener mParallelLoadListener;

    public ParallelAdListenerAdapter(@NonNull IAdController adController, @Nullable IAdListener adListener) {
        super(adController, adListener);
    }

    @Override
    public void setParallelLoadListener(OnAdLoadListener listener) {
        this.mParallelLoadListener = listener;
    }

    @Override
    public void onAdRequest(@NonNull IAd ad) {
        if (hasOnAdRequestCallback) {
            return;
        }
        hasOnAdRequestCallback = true;
        super.onAdRequest(ad);
    }

    @Override
    public void onAdLoadSuccess(@NonNull IAd ad) {
        if (hasOnLoadResultCallback) {
            return;
        }
        hasOnLoadResultCallback = true;
        super.onAdLoadSuccess(ad);
        // If no parallel listener was set, the result only affects analytics and the stored
        // mAdError.
        if (mParallelLoadListener != null) {
            mParallelLoadListener.onAdLoadSuccess(mAdController, ad);
        }
    }

    @Override
    public void onAdLoadFailure(@NonNull AdError error) {
        if (hasOnLoadResultCallback) {
            return;
        }
        hasOnLoadResultCallback = true;
        super.onAdLoadFailure(error);
        if (mParallelLoadListener != null) {
            mParallelLoadListener.onAdLoadFailure(mAdController, error);
        }
    }
}
