/*
 * Contract for interstitial placements: load, check with canShowAd(), show, then release with
 * onDestroy(). BaseInterstitialAd implements it.
 */
package selfie.camera.photo.snap.instagram.filter.camera.ad

interface InterstitialAdProtocol {
    fun loadAd()
    fun showAd()
    fun canShowAd(): Boolean
    fun onDestroy()
}
