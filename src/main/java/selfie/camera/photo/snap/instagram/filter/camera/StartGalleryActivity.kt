/*
 * The same gate as the camera entry screen, but for albums: once the permissions are held, it logs
 * two gallery events and starts GalleryActivity through a class-name string in this package.
 */
package selfie.camera.photo.snap.instagram.filter.camera

import android.content.Context
import android.content.Intent

import selfie.camera.photo.snap.instagram.filter.camera.statistical.StatisticalWrapper
import selfie.camera.photo.snap.instagram.filter.camera.utils.openAlbumsPermissions

/**
 * Entry screen that requests openAlbumsPermissions before opening GalleryActivity.
 */
class StartGalleryActivity : BaseActivity() {
    override val checkPermissions: Array<String>
        get() = openAlbumsPermissions
    override fun goWhere() {
        // Each successful open logs two events: one tagged with source "icon" and one for photos.
        StatisticalWrapper.GalleryEvent.openGallery("icon")

        StatisticalWrapper.GalleryEvent.openPhotos()

        startActivity(Intent().apply { setClassName(packageName, "selfie.camera.photo.snap.instagram.filter.camera.GalleryActivity") })
    }

    companion object {
        /**
         * The single entry point for callers; BaseActivity.onCreate runs the permission check as
         * soon as the screen launches.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, StartGalleryActivity::class.java))
        }
    }
}
