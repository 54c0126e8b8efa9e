/*
 * Callback contract the parallel loaders use to report upward: one success or one final failure
 * per load, plus a show event, each tagged with the controller that produced it.
 */
package com.dorroto.sdk.amberadsdk.ad.adapter.parallel.core;

import androidx.annotation.NonNull;

import com.dorroto.sdk.amberadsdk.ad.controller.IAdController;
import com.dorroto.sdk.amberadsdk.ad.core.IAd;
import com.dorroto.sdk.amberadsdk.ad.error.AdError;

/**
 * 竞价回调接口
 */
interface IParallelCallback<AdController extends IAdController, Ad extends IAd> {

    void onAdLoadSuccess(@NonNull AdController adController, @NonNull Ad adImpl);

    void onAdLoadFailure(@NonNull AdController adController, @NonNull AdError adError);

    void onAdShow(@NonNull AdController adController, @NonNull Ad adImpl);

}
