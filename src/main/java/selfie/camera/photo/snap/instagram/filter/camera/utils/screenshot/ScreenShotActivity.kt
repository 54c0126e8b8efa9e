/*
 * Shows a transparent, untitled activity that asks the system for screen-capture consent as soon
 * as it is created. When consent is granted, it passes the result code and intent to Shotter,
 * which captures and saves one frame. When Shotter reports the saved file, the activity logs,
 * shows a toast, records a statistic and closes. Shotter can only be built after the consent reply
 * arrives, because its projection is made from that reply.
 */
package selfie.camera.photo.snap.instagram.filter.camera.utils.screenshot

import android.annotation.TargetApi
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.media.projection.MediaProjectionManager
import android.os.Build
import android.os.Bundle
import android.view.Window
import java.io.File
import selfie.camera.photo.snap.instagram.filter.camera.R
import selfie.camera.photo.snap.instagram.filter.camera.statistical.StatisticalWrapper
import selfie.camera.photo.snap.instagram.filter.camera.utils.showToast
import selfie.camera.photo.snap.instagram.filter.camera.utils.log.Logger

class ScreenShotActivity : Activity() {

    companion object {
        /**
         * Passed to startActivityForResult and matched again in onActivityResult, so only the
         * reply to the capture-consent request is handled.
         */
        const val REQUEST_MEDIA_PROJECTION = 10387
        const val ACTION_SCREENSHOT = "magi.camera.shotter.SCREENSHOT"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no title, a transparent background and no dimming, the activity draws nothing over
        // the screen behind it, so the mirrored screen shows that content rather than this window.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window.setDimAmount(0f)
        // The consent request starts directly from onCreate; the activity has no UI of its own to
        // wait for.
        requestScreenShot()
    }

    private fun requestScreenShot() {
        startActivityForResult(createScreenCaptureIntent(), REQUEST_MEDIA_PROJECTION)
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private fun createScreenCaptureIntent(): Intent {
        val mediaProjectionManager = getSystemService(Context.MEDIA_PROJECTION_SERVICE) as MediaProjectionManager
        return mediaProjectionManager.createScreenCaptureIntent()
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == REQUEST_MEDIA_PROJECTION) {

            if (resultCode == Activity.RESULT_OK && data != null) {
                // Runs only for RESULT_OK with a non-null intent, since getMediaProjection needs
                // both. finish is called inside the listener, so the activity stays open until the
                // file has been saved.
                Shotter(resultCode, data).startScreenShot(object : Shotter.OnShotListener {
                    override fun onFinish(file: File) {
                        Logger.d("shot success.")
                        showToast(R.string.screenshot_saved)
                        StatisticalWrapper.OtherEvent.notificationScreenshots()
                        this@ScreenShotActivity.finish()
                    }
                })

            } else if (resultCode == Activity.RESULT_CANCELED) {
                Logger.e("shot cancel , please give permission.")
                // A refusal leaves nothing to wait for; the transparent screen must not stay on top.
                finish()

            } else {
                // Any other result code is only logged, and this branch does not call finish.
                Logger.e("unknow exceptions!")
            }
        }
    }
}
