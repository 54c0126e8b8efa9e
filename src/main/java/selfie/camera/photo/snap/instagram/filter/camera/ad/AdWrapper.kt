/*
 * Groups ad placements under one app id. Interstitial placements extend BaseInterstitialAd with a
 * fixed unit id. Native placements extend BaseNativeAd and supply a view binder that maps layout
 * ids to ad fields. Interstitial callers call loadAd() early and later check canShowAd() before
 * showAd(); native callers pass a container to loadAd. The gallery-delete interstitial differs
 * because it requests a new ad each time one closes, so it stays preloaded.
 */
package selfie.camera.photo.snap.instagram.filter.camera.ad

import com.dorroto.sdk.amberadsdk.interstitial.base.AmberInterstitialAd
import com.dorroto.sdk.amberadsdk.manager.AmberInterstitialManager
import com.dorroto.sdk.amberadsdk.natived.helper.AmberViewBinder

import selfie.camera.photo.snap.instagram.filter.camera.MagiApplication
import selfie.camera.photo.snap.instagram.filter.camera.R
import com.zentelin.ad.InsertAdCallback
import selfie.camera.photo.snap.instagram.filter.camera.utils.log.Logger

object AdWrapper {

    /**
     * Shared by every placement in this object and imported by both base classes.
     */
    const val APP_ID = "60170"

    object InterstitialAd {

        private const val UNIT_ID_CAMERA_TO_PREVIEW = "26103"

        private const val UNIT_ID_SAVE_EDIT_IMAGE = "26104"

        private const val UNIT_ID_GALLERY_PREVIEW_DELETE = "26107"

        /**
         * Behaves exactly like BaseInterstitialAd, apart from a debug log after the request is
         * issued.
         */
        class CameraToPreviewInterstitialAd : BaseInterstitialAd(UNIT_ID_CAMERA_TO_PREVIEW) {
            override fun loadAd() {
                super.loadAd()
                Logger.d(msg = "CameraToPreviewInterstitialAd")
            }
        }

        class SaveEditImageInterstitialAd : BaseInterstitialAd(UNIT_ID_SAVE_EDIT_IMAGE) {
            override fun loadAd() {
                super.loadAd()
                Logger.d(msg = "SaveEditImageInterstitialAd")
            }
        }

        /**
         * Replaces the base loadAd() instead of calling it, repeating the base callback so it can
         * add the reload on close; any change to the base callback must be copied here.
         */
        class GalleryPreviewDeleteInterstitialAd : BaseInterstitialAd(UNIT_ID_GALLERY_PREVIEW_DELETE) {
            override fun loadAd() {
                AmberInterstitialManager(MagiApplication.sContext, APP_ID,UNIT_ID_GALLERY_PREVIEW_DELETE, object : InsertAdCallback() {
                    override fun onAdLoaded(ad: AmberInterstitialAd?) {
                        super.onAdLoaded(ad)
                        // interstitialAd and adCloseCallback are the protected fields of
                        // BaseInterstitialAd, so the inherited canShowAd() and showAd() see this
                        // ad.
                        interstitialAd = ad
                    }

                    override fun onAdClose(ad: AmberInterstitialAd?) {
                        super.onAdClose(ad)
                        // The order matters: the caller is notified first, then the shown ad is
                        // destroyed and cleared, so canShowAd() returns false until the next load
                        // completes.
                        adCloseCallback?.onInterstitialAdClose()
                        interstitialAd?.destroy()
                        interstitialAd = null
                        //关闭的时候，需要重新预加载
                        loadAd()
                    }
                }).requestAd()
                Logger.d(msg = "GalleryPreviewDeleteInterstitialAd")
            }
        }
    }

    object NativeAd {

        private const val UNIT_ID_SAVE_EDIT_IMAGE_END = "26105"

        private const val UNIT_ID_PHOTO_LIST = "26106"

        /**
         * Binds the edit-save layout; unlike PhotosNativeAd, it maps no title view.
         */
        class SaveEditImageEndNativeAd : BaseNativeAd(UNIT_ID_SAVE_EDIT_IMAGE_END) {
            override fun getViewBinder(): AmberViewBinder {
                val viewBinder = AmberViewBinder.Builder(R.layout.layout_ad_edit_save)
                        .callToActionId(R.id.tv_ad_todo)
                        .iconImageId(R.id.iv_ad_icon)
                        .mainImageId(R.id.iv_ad_big_img)
                        .privacyInformationIconImageId(R.id.iv_ad_choice)
                        .textId(R.id.tv_ad_desc)
                        .build()
                // Only the call-to-action and main-image ids are passed to
                // registerViewForInteraction; the icon and text ids are not.
                val clickViews = ArrayList<Int>()
                clickViews.add(viewBinder.callToActionId)
                clickViews.add(viewBinder.mainImageId)
                viewBinder.registerViewForInteraction(clickViews)
                return viewBinder
            }
        }

        /**
         * The same binding as SaveEditImageEndNativeAd, but on the photo-list item layout and with
         * a title view added.
         */
        class PhotosNativeAd : BaseNativeAd(UNIT_ID_PHOTO_LIST) {
            override fun getViewBinder(): AmberViewBinder {
                val viewBinder = AmberViewBinder.Builder(R.layout.layout_ad_photos_item)
                        .callToActionId(R.id.tv_ad_todo)
                        .iconImageId(R.id.iv_ad_icon)
                        .mainImageId(R.id.iv_ad_big_img)
                        .privacyInformationIconImageId(R.id.iv_ad_choice)
                        .textId(R.id.tv_ad_desc)
                        .titleId(R.id.tv_ad_title)
                        .build()
                val clickViews = ArrayList<Int>()
                clickViews.add(viewBinder.callToActionId)
                clickViews.add(viewBinder.mainImageId)
                viewBinder.registerViewForInteraction(clickViews)
                return viewBinder
            }
        }
    }
}
