/*
 * Permission gate for the camera: BaseActivity checks openCameraPermissions, and once they are
 * held, goWhere() logs a camera-open event with source "icon" and starts CameraActivity.
 */
package selfie.camera.photo.snap.instagram.filter.camera

import android.content.Context
import android.content.Intent

import selfie.camera.photo.snap.instagram.filter.camera.statistical.StatisticalWrapper
import selfie.camera.photo.snap.instagram.filter.camera.utils.openCameraPermissions

class StartCameraActivity : BaseActivity() {
    override val checkPermissions: Array<String>
        get() = openCameraPermissions

    override fun goWhere() {
        StatisticalWrapper.CameraEvent.openCamera("icon")
        // The target is named by a string rather than a class reference, so renaming
        // CameraActivity is not caught at compile time.
        startActivity(Intent().apply { setClassName(packageName, "selfie.camera.photo.snap.instagram.filter.camera.CameraActivity") })
    }

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, StartCameraActivity::class.java))
        }
    }
}
