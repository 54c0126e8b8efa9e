/*
 * Keeps one interstitial per placement. loadAd() requests an ad and stores it in interstitialAd
 * once it loads, canShowAd() reports whether one is stored, and showAd() displays it. When the ad
 * closes, the close callback runs and the ad is destroyed and cleared, so loadAd() must run again
 * before the next show.
 */
package selfie.camera.photo.snap.instagram.filter.camera.ad

import com.dorroto.sdk.amberadsdk.interstitial.base.AmberInterstitialAd
import com.dorroto.sdk.amberadsdk.manager.AmberInterstitialManager

import selfie.camera.photo.snap.instagram.filter.camera.MagiApplication
import selfie.camera.photo.snap.instagram.filter.camera.ad.AdWrapper.APP_ID
import com.zentelin.ad.InsertAdCallback

open class BaseInterstitialAd(private val unitId: String) : InterstitialAdProtocol {
    /**
     * Null until the ad SDK reports a load, and null again after close or onDestroy; it is
     * protected so subclasses that override loadAd can fill it.
     */
    protected var interstitialAd: AmberInterstitialAd? = null
    protected var adCloseCallback: InterstitialAdCloseCallback? = null

    override fun loadAd() {
        AmberInterstitialManager(MagiApplication.sContext, APP_ID,unitId, object : InsertAdCallback() {
            override fun onAdLoaded(ad: AmberInterstitialAd?) {
                super.onAdLoaded(ad)
                interstitialAd = ad
            }

            override fun onAdClose(ad: AmberInterstitialAd?) {
                super.onAdClose(ad)
                adCloseCallback?.onInterstitialAdClose()
                interstitialAd?.destroy()
                interstitialAd = null
            }
        }).requestAd()
    }

    /**
     * Holds one callback; a later call replaces the earlier one.
     */
    fun setInterstitialAdCloseCallback(callback: InterstitialAdCloseCallback) {
        adCloseCallback = callback
    }

    override fun showAd() {
        // Does nothing when no ad has loaded, which is why callers check canShowAd() first.
        interstitialAd?.showAd()
    }

    override fun canShowAd(): Boolean {
        return interstitialAd != null
    }

    override fun onDestroy() {
        interstitialAd?.destroy()
        interstitialAd = null
    }
}
