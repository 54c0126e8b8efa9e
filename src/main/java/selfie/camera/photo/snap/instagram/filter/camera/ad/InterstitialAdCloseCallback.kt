/*
 * Single-method listener that BaseInterstitialAd calls after a shown interstitial is closed.
 */
package selfie.camera.photo.snap.instagram.filter.camera.ad

interface InterstitialAdCloseCallback {
    fun onInterstitialAdClose()
}
