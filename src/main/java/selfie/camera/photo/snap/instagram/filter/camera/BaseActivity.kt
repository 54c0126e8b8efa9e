/*
 * A transparent, title-less screen that checks its subclass's permission list, then runs the
 * subclass's goWhere() and closes itself. onCreate and onNewIntent both lead into action(). When
 * permissions are missing, the flow continues in onRequestPermissionsResult, which navigates only
 * if every result was granted and finishes in every case. The static currentActivity in
 * MagiApplication keeps at most one of these screens alive by finishing the previous one when a
 * new one is created.
 */
package selfie.camera.photo.snap.instagram.filter.camera

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.view.Window

import androidx.core.content.ContextCompat

import selfie.camera.photo.snap.instagram.filter.camera.statistical.AnalyticsDelegate
import selfie.camera.photo.snap.instagram.filter.camera.utils.hasPermissions

abstract class BaseActivity : Activity() {
    abstract val checkPermissions: Array<String>
    abstract fun goWhere()

    private val REQUEST_CODE = 1111

    override fun onCreate(savedInstanceState: Bundle?) {
        // Finishes any earlier instance that is still registered, then registers this one, so two
        // quick launches leave only the newer screen open.
        MagiApplication.currentActivity?.finish()
        MagiApplication.currentActivity = this
        super.onCreate(savedInstanceState)
        // This must come before any content is set, as requestWindowFeature requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window.setDimAmount(0f)

        action()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        action()
    }

    /**
     * Below API 23, permissions are granted at install time, so the check is skipped and
     * navigation happens at once.
     */
    protected open fun action() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (hasPermissions(checkPermissions)) {
                goWhere()
                finish()
            } else {
                requestPermissions(checkPermissions, REQUEST_CODE)
            }
        } else {
            goWhere()
            finish()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == REQUEST_CODE) {
            // These checks read the storage and camera permission state directly, whatever the
            // subclass's checkPermissions holds, and sendFirstEvent is called for each one that is
            // held.
            val hasWritePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
            val hasCameraPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
            if (hasWritePermission) AnalyticsDelegate.sendFirstEvent("permission_storage_get")
            if (hasCameraPermission) AnalyticsDelegate.sendFirstEvent("permission_camera_get")
            // For example, two results with one denied give a count of 1, so goWhere() is skipped.
            val denyCount = grantResults.count {
                it != PackageManager.PERMISSION_GRANTED
            }
            if (denyCount == 0) {
                goWhere()
            }
            // The screen closes whether or not navigation happened, so a denial simply closes it.
            finish()
        }
    }
}
