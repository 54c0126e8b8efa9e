/*
 * Captures one frame of the screen through a MediaProjection and saves it as an image file. The
 * constructor turns the granted consent result into a projection and makes a one-image RGBA reader
 * sized to the screen. startScreenShot mirrors the display into that reader's surface, waits 800
 * ms on the main thread, and then takes the latest frame or waits for the next one. The frame is
 * turned into a bitmap and saved on the IO dispatcher. Afterwards the virtual display is released,
 * the projection is stopped and the listener is called on the main thread, so each instance serves
 * one shot.
 */
package selfie.camera.photo.snap.instagram.filter.camera.utils.screenshot

import android.Manifest
import android.annotation.TargetApi
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.PixelFormat
import android.hardware.display.DisplayManager
import android.hardware.display.VirtualDisplay
import android.media.Image
import android.media.ImageReader
import android.media.projection.MediaProjection
import android.media.projection.MediaProjectionManager
import android.os.Build
import android.os.Environment
import android.os.Handler
import android.os.Looper
import java.io.File
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import selfie.camera.photo.snap.instagram.filter.camera.MagiApplication
import selfie.camera.photo.snap.instagram.filter.camera.utils.hasPermission
import selfie.camera.photo.snap.instagram.filter.camera.utils.saveBitmap
import selfie.camera.photo.snap.instagram.filter.camera.utils.screenHeight
import selfie.camera.photo.snap.instagram.filter.camera.utils.screenWidth

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
class Shotter(reqCode: Int, data: Intent) {

    companion object {
        /**
         * The path is recomputed on every access. With write permission it is DCIM/Screenshots,
         * and mkdir creates only that last folder if it is missing. Without write permission it is
         * the app's first external media directory.
         */
        val screenshotsDirPath get() = if (hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            val dirFile = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Screenshots" + "/")
            if (dirFile.exists()) {
                dirFile
            } else {
                dirFile.mkdir()
                dirFile
            }
        } else {
            MagiApplication.sContext.externalMediaDirs[0]
        }

        /**
         * Gives a new name on each access. For example, a current time of 123456 ms gives
         * "Screenshot_123456.jpg".
         */
        val screenshotFileName get() = "Screenshot_" +System.currentTimeMillis()+".jpg"
    }

    private val mMediaProjection:MediaProjection
    private val mImageReader: ImageReader
    /**
     * Set by virtualDisplay() and released in handleScreenImage once the frame has been saved.
     */
    private var mVirtualDisplay: VirtualDisplay? = null
    private var mOnShotListener: OnShotListener? = null

    init {
        mMediaProjection = getMediaProjectionManager().getMediaProjection(reqCode, data)
        // maxImages is 1, so the reader holds at most one frame at a time. That frame must be
        // closed before another one can be acquired.
        mImageReader = ImageReader.newInstance(screenWidth, screenHeight, PixelFormat.RGBA_8888, 1)
    }

    private fun getMediaProjectionManager(): MediaProjectionManager {
          return MagiApplication.sContext.getSystemService(Context.MEDIA_PROJECTION_SERVICE) as MediaProjectionManager
    }


    private fun virtualDisplay(){
        // The AUTO_MIRROR flag makes the virtual display copy the default display's content into
        // the reader's surface, using the same width and height as the reader.
        mVirtualDisplay = mMediaProjection.createVirtualDisplay("screen-mirror",
                screenWidth,
                screenHeight,
                Resources.getSystem().displayMetrics.densityDpi,
                DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
                mImageReader.surface ,
                null,
                null)
    }

    fun startScreenShot(onShotListener: OnShotListener?){

        mOnShotListener = onShotListener

        virtualDisplay()

        // Give the virtual display time to render a frame before grabbing it
        Handler(Looper.getMainLooper()).postDelayed(object : Runnable{
            override fun run() {
                val image = mImageReader.acquireLatestImage()
                if (image != null) {
                    handleScreenImage(image)
                } else {
                    // No frame yet: take the first one the reader delivers.
                    mImageReader.setOnImageAvailableListener({ reader ->
                        val next = reader.acquireLatestImage()
                        if (next != null) {
                            // The listener is removed after the first non-null frame, so later
                            // frames do not trigger a second save.
                            reader.setOnImageAvailableListener(null, null)
                            handleScreenImage(next)
                        }
                    }, Handler(Looper.getMainLooper()))
                }
            }
        },800)
    }

    /**
     * The save is awaited before the display is released and the projection is stopped. The
     * listener then runs on Main, so UI calls such as the activity's toast and finish are allowed.
     */
    private fun handleScreenImage(image: Image) = GlobalScope.launch(Dispatchers.Main){
        val bitmapPath = saveImageBitmapAsync(image).await()
        mVirtualDisplay?.release()
        mMediaProjection.stop()
        mOnShotListener?.onFinish(bitmapPath)
    }

    private fun saveImageBitmapAsync(image: Image) : Deferred<File> {
        return GlobalScope.async(Dispatchers.IO) {
            saveImageBitmap(image)
        }
    }


    private fun saveImageBitmap(image: Image): File {

        val width = image.width
        val height = image.height
        val planes = image.planes
        val buffer = planes[0].buffer
        val pixelStride = planes[0].pixelStride
        val rowStride = planes[0].rowStride
        // Rows can carry padding past the visible pixels. For example, width 1080, pixelStride 4
        // and rowStride 4352 give rowPadding 32, so the bitmap is 1088 pixels wide to match the
        // buffer layout. It is then cropped back to 1080.
        val rowPadding = rowStride - pixelStride * width

        var bitmap = Bitmap.createBitmap(
                width + rowPadding / pixelStride,
                height,
                Bitmap.Config.ARGB_8888
        )

        bitmap.copyPixelsFromBuffer(buffer)
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height)

        // Closing the image frees the reader's only slot.
        image.close()
        return bitmap.saveBitmap(screenshotsDirPath,screenshotFileName, true)
    }


    /**
     * Receives the file the frame was saved to.
     */
    interface OnShotListener{
        fun onFinish(file: File)
    }

}
