/*
 * Gives empty bodies to the three callbacks of the ad SDK's native listener: the chain starting,
 * an ad loaded, and a failure.
 */
package selfie.camera.photo.snap.instagram.filter.camera.ad.imp;

import com.dorroto.sdk.amberadsdk.manager.IAmberNativeManager;
import com.dorroto.sdk.amberadsdk.natived.base.AmberNativeAd;
import com.dorroto.sdk.amberadsdk.natived.base.AmberNativeAdListener;

/**
 * Every callback does nothing, so a subclass overrides only the events it handles, as
 * BaseNativeAd does.
 */
public class SimpleAmberNativeAdListener implements AmberNativeAdListener {
    @Override
    public void onNativeAdChainBeginRun(IAmberNativeManager manager) {
    }

    @Override
    public void onNativeAdLoaded(AmberNativeAd ad) {
    }

    /**
     * A failure is dropped without a trace unless a subclass overrides this.
     */
    @Override
    public void onNativeAdFailed(String error) {
    }
}
