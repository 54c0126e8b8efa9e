/*
 * Stand-in for the camera's GL renderer (no GL here): it passes the camera frame through unfiltered.
 * The stand-in camera device's frame is the image that the system property
 * "magicam.camera.frame" names (a plain grey 640x480 frame when unset).
 */
package selfie.camera.photo.snap.instagram.filter.camera.cameraengine

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.SurfaceTexture
import android.view.TextureView
import selfie.camera.photo.snap.instagram.filter.camera.filter.MagiFilterType
import selfie.camera.photo.snap.instagram.filter.camera.utils.saveBitmap

class CameraRenderer(private var filterType: MagiFilterType) {

    private var textureView: TextureView? = null
    /** The camera's stream (the OES input), once the engine hands it over. */
    var surfaceTexture: SurfaceTexture? = null
        private set

    fun init(textureView: TextureView, oesTexId: Int) {
        this.textureView = textureView
    }

    fun initOESTexture(surfaceTexture: SurfaceTexture) {
        this.surfaceTexture = surfaceTexture
    }

    fun deInitOESTexture() {
        textureView = null
        surfaceTexture = null
    }

    fun setImageFilter(type: MagiFilterType) {
        filterType = type
    }

    /** Writes the current frame, mirrored for the front lens, as a JPEG into the media dir. */
    fun savePictureImmediately(mirror: Boolean, callback: MagiCameraEngine.OnSavePhotoCallback?) {
        val frame = readFrame()
        val picture = if (mirror) {
            Bitmap.createBitmap(frame, 0, 0, frame.width, frame.height, Matrix().apply { preScale(-1f, 1f) }, false)
        } else {
            frame
        }
        callback?.startSave()
        val file = saveBitmap(picture, MagiCameraEngine.getMediaDirPath(), "${System.currentTimeMillis()}.jpg", true)
        callback?.saveSuccess(file)
    }

    companion object {
        const val FRAME_IMAGE_PROPERTY = "magicam.camera.frame"

        fun readFrame(): Bitmap {
            val path = System.getProperty(FRAME_IMAGE_PROPERTY)
            val decoded = if (path != null) BitmapFactory.decodeFile(path) else null
            return decoded?.copy(Bitmap.Config.ARGB_8888, true)
                ?: Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.GRAY) }
        }
    }
}
