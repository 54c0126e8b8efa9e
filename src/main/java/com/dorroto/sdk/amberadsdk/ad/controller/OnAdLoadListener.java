package com.dorroto.sdk.amberadsdk.ad.controller;

import androidx.annotation.NonNull;

import com.dorroto.sdk.amberadsdk.ad.core.IAd;
import com.dorroto.sdk.amberadsdk.ad.error.AdError;

/**
 * ad load back
 * {@link AdController} ad controller, encapsulating the core logic of ad loading
 * {@link Ad} the object generated after " binding + render " completes successfully
 */
public interface OnAdLoadListener<AdController extends IAdController, Ad extends IAd> {

    /**
     * ad load Success
     */
    void onAdLoadSuccess(@NonNull AdController adController, @NonNull Ad ad);

    /**
     * ad load Failure
     */
    void onAdLoadFailure(@NonNull AdController adController, @NonNull AdError errorCode);
}
