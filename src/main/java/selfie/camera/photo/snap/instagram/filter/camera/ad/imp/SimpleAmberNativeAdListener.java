package selfie.camera.photo.snap.instagram.filter.camera.ad.imp;

import com.dorroto.sdk.amberadsdk.manager.IAmberNativeManager;
import com.dorroto.sdk.amberadsdk.natived.base.AmberNativeAd;
import com.dorroto.sdk.amberadsdk.natived.base.AmberNativeAdListener;

/** A native-ad listener that does nothing, for callers that override some callbacks. */
public class SimpleAmberNativeAdListener implements AmberNativeAdListener {
    @Override
    public void onNativeAdChainBeginRun(IAmberNativeManager manager) {
    }

    @Override
    public void onNativeAdLoaded(AmberNativeAd ad) {
    }

    @Override
    public void onNativeAdFailed(String error) {
    }
}
