/*
 * Sends named analytics events through StatisticalManager, grouped into nested objects by screen:
 * camera, gallery, edit and screenshots. Each method makes one sendAllEvent call with
 * MagiApplication.sContext and a fixed event name, and some methods add a one-entry String map.
 * The public VALUE_ constants are the values callers pass as the from or to argument, while event
 * names and keys stay private to each group. No state is kept between calls, and the context is
 * read again each time an event is sent.
 */
package selfie.camera.photo.snap.instagram.filter.camera.statistical

import com.renrafen.lib.statistical.StatisticalManager
import selfie.camera.photo.snap.instagram.filter.camera.MagiApplication
import java.util.HashMap
import java.util.concurrent.TimeUnit

object StatisticalWrapper {

    /**
     * Camera screen events; callers pass the VALUE_CAMERA_FROM_ constants to openCamera and the
     * VALUE_SHIFT_TO_ constants to shiftLensFacing.
     */
    object CameraEvent {

        private const val NAME_CAMERA_PV = "camera_pv"
        private const val NAME_CAMERA_CLOSE = "camera_close"
        private const val NAME_CAMERA_SHUTTER = "camera_shutter"
        private const val NAME_CAMERA_SHIFT_CAM = "camera_shift_cam"
        private const val NAME_CAMERA_FILTER_OPEN = "camera_filter_open"
        private const val NAME_CAMERA_FILTER_CLOSE = "camera_filter_close"
        private const val NAME_CAMERA_FILTER_SELECT = "camera_filter_select"

        private const val KEY_FROM = "from"
        private const val KEY_TO = "to"
        private const val KEY_FILTER = "filter"
        private const val KEY_OPEN_PERIOD = "open_period"

        const val VALUE_CAMERA_FROM_ICON = "icon"
        const val VALUE_CAMERA_FROM_PREVIEW = "preview"
        const val VALUE_CAMERA_FROM_ALBUMS = "albums"
        const val VALUE_CAMERA_FROM_PHOTOS = "photos"

        const val VALUE_SHIFT_TO_FRONT = "front"
        const val VALUE_SHIFT_TO_BACK = "back"

        /**
         * Builds the map {from: value}, so openCamera(VALUE_CAMERA_FROM_ALBUMS) sends camera_pv
         * with from=albums; the argument is not checked against the constants, so any string is
         * passed through as is.
         */
        @JvmStatic
        fun openCamera(from: String) {
            StatisticalManager.getInstance().sendAllEvent(MagiApplication.sContext, NAME_CAMERA_PV, HashMap<String, String>().apply {
                put(KEY_FROM, from)
            })
        }

        @JvmStatic
        fun shutterClick() {
            StatisticalManager.getInstance().sendAllEvent(MagiApplication.sContext, NAME_CAMERA_SHUTTER)
        }

        /**
         * The to value names the lens the user switched to, front or back, as given by the
         * VALUE_SHIFT_TO_ constants.
         */
        @JvmStatic
        fun shiftLensFacing(to: String) {
            StatisticalManager.getInstance().sendAllEvent(MagiApplication.sContext, NAME_CAMERA_SHIFT_CAM, HashMap<String, String>().apply {
                put(KEY_TO, to)
            })
        }

        @JvmStatic
        fun filterOpen() {
            StatisticalManager.getInstance().sendAllEvent(MagiApplication.sContext, NAME_CAMERA_FILTER_OPEN)
        }

        @JvmStatic
        fun filterClose() {
            StatisticalManager.getInstance().sendAllEvent(MagiApplication.sContext, NAME_CAMERA_FILTER_CLOSE)
        }

        /**
         * The filter number is sent as its decimal text, so filterSelect(12) sends filter="12";
         * this is the only filter event here that carries which filter was chosen.
         */
        @JvmStatic
        fun filterSelect(filter: Int) {
            StatisticalManager.getInstance().sendAllEvent(MagiApplication.sContext, NAME_CAMERA_FILTER_SELECT, HashMap<String, String>().apply {
                put(KEY_FILTER, filter.toString())
            })
        }

        /**
         * The open time is cut down to whole seconds, not rounded: 59999 ms gives "59", 1500 ms
         * gives "1", and anything under 1000 ms gives "0".
         */
        @JvmStatic
        fun closeCamera(milliseconds: Long) {
            StatisticalManager.getInstance().sendAllEvent(MagiApplication.sContext, NAME_CAMERA_CLOSE, HashMap<String, String>().apply {
                put(KEY_OPEN_PERIOD, TimeUnit.MILLISECONDS.toSeconds(milliseconds).toString())
            })
        }

    }

    /**
     * Gallery events; the VALUE_PHOTO_FROM_ constants go to openGallery and the
     * VALUE_PREVIEW_FROM_ constants go to openPreview. Both sets use the same text "camera", so
     * the event name, not the value, tells the two sources apart.
     */
    object GalleryEvent {

        private const val NAME_GALLERY_PV = "gallery_photo"
        private const val NAME_GALLERY_PHOTO_PV = "gallery_photo_pv"
        private const val NAME_GALLERY_ALBUM_PV = "gallery_album_pv"
        private const val NAME_GALLERY_PREVIEW_PV = "gallery_preview_pv"
        private const val NAME_GALLERY_PREVIEW_SLIDE = "gallery_preview_slide"
        private const val NAME_GALLERY_PREVIEW_DELETE = "gallery_preview_delete"

        private const val KEY_FROM = "from"
        private const val KEY_IS_FULLSCREEN = "is_fullscreen"

        const val VALUE_PHOTO_FROM_ICON = "icon"
        const val VALUE_PHOTO_FROM_CAMERA = "camera"
        const val VALUE_PHOTO_FROM_MAIN = "main_page"

        const val VALUE_PREVIEW_FROM_CAMERA = "camera"
        const val VALUE_PREVIEW_FROM_PHOTOS = "photos"
        const val VALUE_PREVIEW_FROM_ALBUMS = "albums"

        /**
         * Sends the gallery_photo event with one from entry, for example from=main_page when
         * VALUE_PHOTO_FROM_MAIN is passed.
         */
        @JvmStatic
        fun openGallery(from: String) {
            StatisticalManager.getInstance().sendAllEvent(MagiApplication.sContext, NAME_GALLERY_PV, HashMap<String, String>().apply {
                put(KEY_FROM, from)
            })
        }

        @JvmStatic
        fun openPhotos() {
            StatisticalManager.getInstance().sendAllEvent(MagiApplication.sContext, NAME_GALLERY_PHOTO_PV)
        }

        @JvmStatic
        fun openAlbum() {
            StatisticalManager.getInstance().sendAllEvent(MagiApplication.sContext, NAME_GALLERY_ALBUM_PV)
        }

        @JvmStatic
        fun openPreview(from: String) {
            StatisticalManager.getInstance().sendAllEvent(MagiApplication.sContext, NAME_GALLERY_PREVIEW_PV, HashMap<String, String>().apply {
                put(KEY_FROM, from)
            })
        }

        /**
         * The boolean is encoded as "1" for fullscreen and "0" otherwise, because the event map
         * only holds strings.
         */
        @JvmStatic
        fun slidePreview(isFullscreen: Boolean) {
            StatisticalManager.getInstance().sendAllEvent(MagiApplication.sContext, NAME_GALLERY_PREVIEW_SLIDE, HashMap<String, String>().apply {
                put(KEY_IS_FULLSCREEN, if (isFullscreen) "1" else "0")
            })
        }

        @JvmStatic
        fun deletePreview() {
            StatisticalManager.getInstance().sendAllEvent(MagiApplication.sContext, NAME_GALLERY_PREVIEW_DELETE)
        }

    }

    /**
     * Edit screen events; only openEdit takes an argument, one of the VALUE_EDIT_FROM_ constants.
     * Every other method sends just its event name with no map.
     */
    object EditEvent {

        private const val NAME_EDIT_PV = "edit_pv"
        private const val NAME_EDIT_CROP_CLICK = "edit_crop_click"
        private const val NAME_EDIT_CROP_SAVE = "edit_crop_save"
        private const val NAME_EDIT_ADJUST_CLICK = "edit_adjust_click"
        private const val NAME_EDIT_ADJUST_SAVE = "edit_adjust_save"
        private const val NAME_EDIT_FILTER_CLICK = "edit_filter_click"
        private const val NAME_EDIT_FILTER_SELECT = "edit_filter_select"
        private const val NAME_EDIT_FILTER_SAVE = "edit_filter_save"
        private const val NAME_EDIT_TEXT_CLICK = "edit_text_click"
        private const val NAME_EDIT_TEXT_SAVE = "edit_text_save"
        private const val NAME_EDIT_DONE_CLICK = "edit_done_click"
        private const val NAME_EDIT_NOT_SAVE_POPUP_PV = "edit_not_save_popup_pv"
        private const val NAME_EDIT_SAVED_PV = "edit_saved_pv"
        private const val NAME_EDIT_SAVED_SHARE_CLICK = "edit_saved_share_click"

        private const val KEY_FROM = "from"

        const val VALUE_EDIT_FROM_CAMERA = "camera_preview"
        const val VALUE_EDIT_FROM_PREVIEW = "photo_preview"
        const val VALUE_EDIT_FROM_NOTIFICATION = "notification"
        const val VALUE_EDIT_FROM_MAIN = "main_page"

        /**
         * For example, openEdit(VALUE_EDIT_FROM_NOTIFICATION) sends edit_pv with
         * from=notification.
         */
        @JvmStatic
        fun openEdit(from: String) {
            StatisticalManager.getInstance().sendAllEvent(MagiApplication.sContext, NAME_EDIT_PV, HashMap<String, String>().apply {
                put(KEY_FROM, from)
            })
        }

        @JvmStatic
        fun cropClick() {
            StatisticalManager.getInstance().sendAllEvent(MagiApplication.sContext, NAME_EDIT_CROP_CLICK)
        }

        @JvmStatic
        fun cropSave() {
            StatisticalManager.getInstance().sendAllEvent(MagiApplication.sContext, NAME_EDIT_CROP_SAVE)
        }

        @JvmStatic
        fun adjustClick() {
            StatisticalManager.getInstance().sendAllEvent(MagiApplication.sContext, NAME_EDIT_ADJUST_CLICK)
        }

        @JvmStatic
        fun adjustSave() {
            StatisticalManager.getInstance().sendAllEvent(MagiApplication.sContext, NAME_EDIT_ADJUST_SAVE)
        }

        @JvmStatic
        fun filterClick() {
            StatisticalManager.getInstance().sendAllEvent(MagiApplication.sContext, NAME_EDIT_FILTER_CLICK)
        }

        /**
         * Unlike CameraEvent.filterSelect, this sends no filter number, only the fact that a
         * filter was selected in the editor.
         */
        @JvmStatic
        fun filterSelect() {
            StatisticalManager.getInstance().sendAllEvent(MagiApplication.sContext, NAME_EDIT_FILTER_SELECT)
        }

        @JvmStatic
        fun filterSave() {
            StatisticalManager.getInstance().sendAllEvent(MagiApplication.sContext, NAME_EDIT_FILTER_SAVE)
        }

        @JvmStatic
        fun textClick() {
            StatisticalManager.getInstance().sendAllEvent(MagiApplication.sContext, NAME_EDIT_TEXT_CLICK)
        }

        @JvmStatic
        fun textSave() {
            StatisticalManager.getInstance().sendAllEvent(MagiApplication.sContext, NAME_EDIT_TEXT_SAVE)
        }

        @JvmStatic
        fun notSavePopupPv() {
            StatisticalManager.getInstance().sendAllEvent(MagiApplication.sContext, NAME_EDIT_NOT_SAVE_POPUP_PV)
        }

        @JvmStatic
        fun editDoneClick() {
            StatisticalManager.getInstance().sendAllEvent(MagiApplication.sContext, NAME_EDIT_DONE_CLICK)
        }

        @JvmStatic
        fun editSavedPv() {
            StatisticalManager.getInstance().sendAllEvent(MagiApplication.sContext, NAME_EDIT_SAVED_PV)
        }

        @JvmStatic
        fun editSavedShareClick() {
            StatisticalManager.getInstance().sendAllEvent(MagiApplication.sContext, NAME_EDIT_SAVED_SHARE_CLICK)
        }

    }

    /**
     * Screenshot events with no parameters, sent as bare event names.
     */
    object OtherEvent {

        private const val NAME_NOTIFICATION_SCREENSHOTS = "notification_screenshots"
        private const val NAME_SCREENSHOTS_TAKE = "screenshots_take"

        @JvmStatic
        fun screenshotsTake() {
            StatisticalManager.getInstance().sendAllEvent(MagiApplication.sContext, NAME_SCREENSHOTS_TAKE)
        }

        @JvmStatic
        fun notificationScreenshots() {
            StatisticalManager.getInstance().sendAllEvent(MagiApplication.sContext, NAME_NOTIFICATION_SCREENSHOTS)
        }

    }

}
