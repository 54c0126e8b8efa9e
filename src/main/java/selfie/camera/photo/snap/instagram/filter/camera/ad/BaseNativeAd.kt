/*
 * Loads a native ad for one unit id into a caller's container, with the subclass supplying the
 * layout binding through getViewBinder(). An isLoading flag drops overlapping calls. When
 * isReuseView is set, the first loaded view is kept, and later calls move it into the new
 * container instead of requesting again. On success the container is shown and the loaded callback
 * runs; on failure the container is hidden.
 */
package selfie.camera.photo.snap.instagram.filter.camera.ad

import android.view.View
import android.view.ViewGroup

import com.dorroto.sdk.amberadsdk.manager.AmberNativeManager
import com.dorroto.sdk.amberadsdk.manager.IAmberNativeManager
import com.dorroto.sdk.amberadsdk.natived.base.AmberNativeAd
import com.dorroto.sdk.amberadsdk.natived.helper.AmberViewBinder

import selfie.camera.photo.snap.instagram.filter.camera.MagiApplication
import selfie.camera.photo.snap.instagram.filter.camera.ad.AdWrapper.APP_ID
import selfie.camera.photo.snap.instagram.filter.camera.ad.imp.SimpleAmberNativeAdListener

abstract class BaseNativeAd(private val unitId: String) {

    /**
     * Kept only when a load ran with isReuseView true, and reused by later calls that also pass
     * true.
     */
    private var adView:View? = null
    /**
     * Set at the start of each accepted call and cleared when an ad view is added, when the
     * request fails, or when a kept view is reused.
     */
    private var isLoading = false
    protected var nativeAdLoadedCallback:OnNativeAdLoadedCallback? = null

    abstract fun getViewBinder(): AmberViewBinder


    //isReuseView 是否重用广告view
    open fun loadAd(adRoot: ViewGroup?, isReuseView: Boolean = false) {
        if (isLoading) {
            return
        }
        isLoading = true
        // getViewBinder() runs on every accepted call, so each subclass builds a new binder each
        // time.
        val requestAd = AmberNativeManager(MagiApplication.sContext, APP_ID, unitId, getViewBinder(), object : SimpleAmberNativeAdListener() {
            override fun onNativeAdChainBeginRun(impl: IAmberNativeManager?) {
                super.onNativeAdChainBeginRun(impl)
                // Lets the SDK place its space view in adRoot while the ad chain runs.
                impl?.addSpaceViewToAdLayout(adRoot)
            }

            override fun onNativeAdLoaded(amberNativeAd: AmberNativeAd?) {
                super.onNativeAdLoaded(amberNativeAd)
                val adView = amberNativeAd?.getAdView(adRoot)
                if (adView != null) {
                    adRoot?.visibility = View.VISIBLE
                    // Clears whatever the container held, including that space view, before adding
                    // the ad view.
                    adRoot?.removeAllViews()
                    adRoot?.addView(adView)
                    if(isReuseView) {
                        this@BaseNativeAd.adView = adView
                    }
                    nativeAdLoadedCallback?.nativeAdLoaded()
                    isLoading = false
                }
            }

            override fun onNativeAdFailed(errorMsg: String?) {
                super.onNativeAdFailed(errorMsg)
                //隐藏创建的小空间
                adRoot?.visibility = View.GONE
                isLoading = false
            }
        })
        // On the reuse path, the kept view is first detached from its old parent, because Android
        // throws IllegalStateException when adding a view that already has a parent.
        if(adView!=null && isReuseView) {
            val parent = adView?.parent
            if(parent is ViewGroup) {
                // This removes every child of the old parent, not just the ad view.
                parent.removeAllViews()
            }
            adRoot?.visibility = View.VISIBLE
            adRoot?.removeAllViews()
            adRoot?.addView(adView)
            nativeAdLoadedCallback?.nativeAdLoaded()
            isLoading = false
        }else {
            requestAd.requestAd()
        }
    }

    interface OnNativeAdLoadedCallback {

        fun nativeAdLoaded()

    }

    fun setOnNativeAdLoadedCallback(callback: OnNativeAdLoadedCallback) {
        nativeAdLoadedCallback = callback
    }

}
