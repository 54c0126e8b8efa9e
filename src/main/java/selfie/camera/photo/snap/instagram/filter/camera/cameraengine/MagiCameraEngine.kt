/*
 * Runs a CameraX preview and still capture for a TextureView, and hands the camera's
 * SurfaceTexture to a CameraRenderer that draws and saves filtered frames. The constructor binds a
 * Preview and an ImageCapture use case to the lifecycle. When preview output arrives, the
 * TextureView is re-added and this engine becomes its surface listener, so
 * onSurfaceTextureAvailable sets up the renderer and the shutter sound. Flash mode, capture mode
 * and lens facing are kept in fields that each rebind feeds into fresh builders. Zoom and exposure
 * ranges are read from Camera2 characteristics of the camera id for the current lens facing.
 */
package selfie.camera.photo.snap.instagram.filter.camera.cameraengine

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.SurfaceTexture
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.hardware.camera2.CaptureRequest
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.util.Range
import android.view.Surface
import android.view.TextureView
import android.view.TextureView.SurfaceTextureListener
import android.view.ViewGroup
import androidx.camera.camera2.Camera2Config
import androidx.camera.core.AspectRatio
import androidx.camera.core.CameraInfoUnavailableException
import androidx.camera.core.CameraX
import androidx.camera.core.Config
import androidx.camera.core.FlashMode
import androidx.camera.core.FocusMeteringAction
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCapture.CaptureMode
import androidx.camera.core.ImageCaptureConfig
import androidx.camera.core.ImageProxy
import androidx.camera.core.Preview
import androidx.camera.core.PreviewConfig
import androidx.camera.core.SensorOrientedMeteringPointFactory
import androidx.lifecycle.LifecycleOwner
import java.io.File
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlin.math.roundToInt
import selfie.camera.photo.snap.instagram.filter.camera.MagiApplication
import selfie.camera.photo.snap.instagram.filter.camera.filter.MagiFilterType
import selfie.camera.photo.snap.instagram.filter.camera.utils.hasPermission
import selfie.camera.photo.snap.instagram.filter.camera.utils.log.Logger
import selfie.camera.photo.snap.instagram.filter.camera.utils.opengl.createOESTextureObject

/**
 * lensFacing is mutable because changeLensFacing flips it, and every later camera lookup (zoom,
 * focus, characteristics) resolves the camera id from its current value.
 */
class MagiCameraEngine(private val textureView: TextureView,
                       private val lifecycleOwner: LifecycleOwner,
                       filterType: MagiFilterType = MagiFilterType.NONE,
                       private var lensFacing: CameraX.LensFacing = CameraX.LensFacing.BACK)
    : SurfaceTextureListener {

    /**
     * Assigned in init right after the first bind, and used by the surface callbacks, filter
     * changes and photo saving.
     */
    internal lateinit var cameraRenderer: CameraRenderer

    private var mediaPlayer: MediaPlayer? = null
    private var onFocusFinishListener: OnFocusFinishListener? = null
    private var cameraSurfaceTexture: SurfaceTexture? = null
    private var preview: Preview? = null
    /**
     * Holds the last crop region that setZoomLevel accepted and passed to the preview.
     */
    private var mCropRegion: Rect? = null
    private var previewConfigBuild: PreviewConfig.Builder? = null
    /**
     * A value of 1 serves as both the minimum zoom and the marker for no zoom support, so a camera
     * whose max digital zoom is exactly 1 reports isZoomSupported as false.
     */
    private val UNITY_ZOOM_SCALE = 1f
    private var mZoomLevel = UNITY_ZOOM_SCALE
    private val ZOOM_NOT_SUPPORTED = UNITY_ZOOM_SCALE
    private var imageCapture: ImageCapture? = null
    private var imageCaptureConfigBuild: ImageCaptureConfig.Builder? = null
    /**
     * Cached so the chosen flash survives a lens switch, because bindCameraUseCases copies it into
     * the new ImageCapture builder.
     */
    private var flashMode: FlashMode = FlashMode.OFF
    /**
     * Capture callbacks run on this single background thread, so onCaptureSuccess is off the main
     * thread and runs for one capture at a time.
     */
    private val executor: ExecutorService = Executors.newSingleThreadExecutor()
    /**
     * Read from preferences only once, in init, so a capture mode saved later through the
     * companion setter takes effect only when a new engine is created.
     */
    private var captureMode: CaptureMode
    private val mCameraManager: CameraManager
    private var audioManager: AudioManager? = null

    init {
        // Must be set before bindCameraUseCases, which passes it to the ImageCapture builder.
        captureMode = getCaptureMode(textureView.context)
        // Reapplies the rotation transform after every layout pass of the view.
        textureView.addOnLayoutChangeListener {
            _, _, _, _, _, _, _, _, _ ->
            //To update the TextureView
            updateTransform()
        }

        try {
            // Throws when no camera matches the facing, which skips binding; preview then stays
            // null, and setZoomLevel returns early.
            CameraX.getCameraWithLensFacing(lensFacing)
            bindCameraUseCases()
        } catch (e: Exception) {
            //Camera not available
        }
        cameraRenderer = CameraRenderer(filterType)
        // Obtained after binding; the zoom and range queries depend on it.
        mCameraManager = MagiApplication.sContext.getSystemService(Context.CAMERA_SERVICE) as CameraManager
        if (audioManager == null) {
            audioManager = MagiApplication.sContext.getSystemService(Context.AUDIO_SERVICE) as AudioManager?
        }
    }

    interface OnFocusFinishListener {
        fun focusFinish(isFocus: Boolean)
    }

    interface OnSavePhotoCallback {
        fun startSave()
        fun saveSuccess(file: File)
    }

    /**
     * Rebuilds both use cases from the current lensFacing, flashMode and captureMode, and is
     * called from init and changeLensFacing.
     */
    private fun bindCameraUseCases() {
        // Make sure that there are no other use cases bound to CameraX
        CameraX.unbindAll()

        previewConfigBuild = PreviewConfig.Builder().apply {
            setLensFacing(lensFacing)
            setTargetRotation(textureView.display.rotation)
            //Preview ratio 4:3
            setTargetAspectRatio(AspectRatio.RATIO_4_3)
        }

        val previewConfig = Preview.DEFAULT_CONFIG.let {
            return@let previewConfigBuild!!.build()
        }

        preview = Preview(previewConfig)
        // On each new preview output the TextureView is moved to child index 0 of its parent, and
        // the engine registers as its listener so the renderer is set up in
        // onSurfaceTextureAvailable.
        preview?.setOnPreviewOutputUpdateListener {
            val parent = textureView.parent as ViewGroup
            parent.removeView(textureView)
            parent.addView(textureView, 0)
            // The camera's texture is kept here until onSurfaceTextureAvailable attaches it to the
            // renderer's OES texture.
            cameraSurfaceTexture = it.surfaceTexture
            textureView.surfaceTextureListener = this
        }

        imageCaptureConfigBuild = ImageCaptureConfig.Builder().apply {
            setLensFacing(lensFacing)
            setTargetRotation(textureView.display.rotation)
            //Photo ratio 4:3
            setTargetAspectRatio(AspectRatio.RATIO_4_3)
            setCaptureMode(captureMode)
            setFlashMode(flashMode)
        }

        val imageCaptureConfig = ImageCapture.DEFAULT_CONFIG.let {
            return@let imageCaptureConfigBuild!!.build()
        }

        imageCapture = ImageCapture(imageCaptureConfig)
        // CameraX starts and stops both use cases with the lifecycle owner's state.
        CameraX.bindToLifecycle(lifecycleOwner, preview, imageCapture)
    }

    @SuppressLint("RestrictedApi")
    fun changeLensFacing(): CameraX.LensFacing {
        // Toggles the facing, for example BACK becomes FRONT.
        lensFacing = if (CameraX.LensFacing.FRONT == lensFacing)
            CameraX.LensFacing.BACK
        else
            CameraX.LensFacing.FRONT
        // If no camera exists for the new facing, the lookup throws before any rebind, so the old
        // use cases stay bound while lensFacing and the return value already hold the new facing.
        try {
            CameraX.getCameraWithLensFacing(lensFacing)
            bindCameraUseCases()
        } catch (e: Exception) {
            //No Camera
        }
        return lensFacing
    }

    /**
     * Maps the public int constants to CameraX modes, with unknown values such as 5 becoming OFF.
     * The mode applies at once to the bound capture and is kept for later rebinds.
     */
    fun setFlashMode(mode: Int) {
        this.flashMode = when (mode) {
            FLASH_MODE_AUTO -> FlashMode.AUTO
            FLASH_MODE_ON -> FlashMode.ON
            FLASH_MODE_OFF -> FlashMode.OFF
            else -> FlashMode.OFF
        }
        imageCapture?.flashMode = this.flashMode
    }

    fun getFlashMode(): Int {
        return when (flashMode) {
            FlashMode.AUTO -> FLASH_MODE_AUTO
            FlashMode.ON -> FLASH_MODE_ON
            FlashMode.OFF -> FLASH_MODE_OFF
            else -> FLASH_MODE_OFF
        }
    }

    /**
     * Returns true whenever a real filter, rather than NONE, is active.
     */
    fun setFilter(type: MagiFilterType): Boolean {
        cameraRenderer.setImageFilter(type)
        return type != MagiFilterType.NONE
    }

    //x, y in view coordinates
    fun startFocus(x: Float, y: Float) {
        // The focus area is 1/6 of the view size and the exposure area is 1/4, both with weight 1
        // and centered on the touch point.
        val autoFocusPoint = SensorOrientedMeteringPointFactory(textureView.width.toFloat(),
                textureView.height.toFloat()).createPoint(x, y, 1f / 6f, 1f)

        val autoExposurePoint = SensorOrientedMeteringPointFactory(textureView.width.toFloat(),
                textureView.height.toFloat()).createPoint(x, y, 1f / 4f, 1f)

        // One action combines the AF-only point and the AE-only point, and the listener is told
        // whether focus succeeded.
        val autoFocusAction = FocusMeteringAction.Builder.from(autoFocusPoint, FocusMeteringAction.MeteringMode.AF_ONLY)
                .addPoint(autoExposurePoint, FocusMeteringAction.MeteringMode.AE_ONLY)
                .setAutoFocusCallback {
                    onFocusFinishListener?.focusFinish(it)
                }
                .build()
        try {
            CameraX.getCameraControl(lensFacing).startFocusAndMetering(autoFocusAction)
        } catch (e: CameraInfoUnavailableException) {
            //Camera control not available
            e.printStackTrace()
        }
    }

    /**
     * Front-camera photos are marked as mirrored for the renderer, which saves its own rendered
     * frame. The captured ImageProxy is only closed here and its pixels are not used.
     */
    fun takePhoto(onSavePhotoCallback: OnSavePhotoCallback?) {
        val mirror = lensFacing == CameraX.LensFacing.FRONT
        imageCapture!!.takePicture(executor, object : ImageCapture.OnImageCapturedListener() {

            override fun onCaptureSuccess(image: ImageProxy, rotationDegrees: Int) {
                // The sound plays only when the preference, which defaults to on, is enabled and
                // playShutterSound finds normal ringer mode.
                if (getShutterSound(textureView.context)) {
                    playShutterSound()
                }
                cameraRenderer.savePictureImmediately(mirror, onSavePhotoCallback)
                image.close()
            }

            override fun onError(imageCaptureError: ImageCapture.ImageCaptureError,
                                 message: String,
                                 cause: Throwable?) {
                //Capture errors are ignored
            }
        })
    }

    /**
     * Writes the same AE exposure compensation value, measured in compensation steps as given by
     * getISORange, onto both use case builders.
     */
    private fun setISOLevel(level: Int) {
        val previewInterface = previewConfigBuild as Config.ExtendableBuilder
        Camera2Config.Extender(previewInterface).setCaptureRequestOption(CaptureRequest.CONTROL_AE_EXPOSURE_COMPENSATION, level)

        val imageCaptureInterface = imageCaptureConfigBuild as Config.ExtendableBuilder
        Camera2Config.Extender(imageCaptureInterface).setCaptureRequestOption(CaptureRequest.CONTROL_AE_EXPOSURE_COMPENSATION, level)
    }

    fun getZoomLevel(): Float {
        return mZoomLevel
    }

    /**
     * The zoom is clamped to [min, max], normalized to 0..1, and the crop shrinks linearly toward
     * width/maxZoom. Example: a 4000x3000 array with max 4 and zoom 2.5 gives norm 0.5 and cropped
     * sizes 3000 and 2250, so the crop runs from 750,562 to 3250,2438.
     */
    fun setZoomLevel(zoomLevel: Float) {
        // Stored before any check, so getZoomLevel returns the requested value even when no
        // preview is bound or the sensor lookup fails.
        mZoomLevel = zoomLevel
        if (preview == null) return
        val activeArraySize: Rect
        try {
            activeArraySize = getSensorSize(getActiveCamera()) ?: return
        } catch (ex: Exception) {
            return
        }
        val minZoom = getMinZoomLevel()
        val maxZoom = getMaxZoomLevel()
        mZoomLevel = Math.max(minZoom, Math.min(maxZoom, mZoomLevel))
        // When min equals max (both 1), both cropped sizes are 0, so the crop covers the whole
        // active array.
        var normalizedZoom = minZoom
        if (maxZoom != minZoom) {
            normalizedZoom = (mZoomLevel - minZoom) / (maxZoom - minZoom)
        }

        val croppedWidth = activeArraySize.width() -
                (activeArraySize.width().toFloat() / maxZoom).roundToInt()
        val croppedHeight = activeArraySize.height() -
                (activeArraySize.height().toFloat() / maxZoom).roundToInt()
        val cropRegion = Rect(Math.ceil(croppedWidth * normalizedZoom / 2.0f - 0.5).toInt(),
                Math.ceil(croppedHeight * normalizedZoom / 2.0f - 0.5).toInt(),
                Math.floor(activeArraySize.width() - croppedWidth * normalizedZoom / 2.0f + 0.5).toInt(),
                Math.floor(activeArraySize.height() - croppedHeight * normalizedZoom / 2.0f + 0.5).toInt())
        // Crops narrower or shorter than 50 pixels are rejected, which leaves the previous preview
        // zoom in place.
        if (cropRegion.width() < 50 || cropRegion.height() < 50)
            return
        mCropRegion = cropRegion
        preview?.zoom(cropRegion)
    }

    fun getMinZoomLevel(): Float {
        return UNITY_ZOOM_SCALE
    }

    /**
     * Reads the camera's max digital zoom and returns 1 when the value is absent or the lookup
     * throws.
     */
    fun getMaxZoomLevel(): Float {
        try {
            val characteristics = mCameraManager.getCameraCharacteristics(getActiveCamera())
            val maxZoom = characteristics
                    .get(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM) ?: return ZOOM_NOT_SUPPORTED
            return if (maxZoom == ZOOM_NOT_SUPPORTED) ZOOM_NOT_SUPPORTED else maxZoom
        } catch (ex: Exception) {
            return ZOOM_NOT_SUPPORTED
        }
    }

    /**
     * Returns the AE compensation range in steps, or null if the characteristics lookup throws.
     */
    fun getISORange(): Range<Int>? {
        var range: Range<Int>? = null
        try {
            val characteristics = mCameraManager.getCameraCharacteristics(getActiveCamera())
            range = characteristics.get(CameraCharacteristics.CONTROL_AE_COMPENSATION_RANGE)
            Logger.d(msg = "ISO: [${range?.lower} - ${range?.upper}]")
        } catch (ex: Exception) {
            return null
        }
        return range
    }

    fun isZoomSupported(): Boolean {
        return getMaxZoomLevel() != ZOOM_NOT_SUPPORTED
    }

    @SuppressLint("RestrictedApi")
    private fun getActiveCamera(): String {
        return CameraX.getCameraWithLensFacing(lensFacing)
    }

    private fun getSensorSize(cameraId: String): Rect? {
        return mCameraManager.getCameraCharacteristics(cameraId).get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE)
    }

    /**
     * Rotates the view by the negative display rotation about its center. For example, ROTATION_90
     * gives -90 degrees, and an unknown rotation leaves the transform unchanged.
     */
    private fun updateTransform() {
        val matrix = Matrix()
        // Compute the center of the view finder
        val centerX = textureView.width / 2f
        val centerY = textureView.height / 2f

        // Correct preview output to account for display rotation
        val rotationDegrees = when (textureView.display.rotation) {
            Surface.ROTATION_0 -> 0
            Surface.ROTATION_90 -> 90
            Surface.ROTATION_180 -> 180
            Surface.ROTATION_270 -> 270
            else -> return
        }
        matrix.postRotate(-rotationDegrees.toFloat(), centerX, centerY)
        textureView.setTransform(matrix)

    }

    /**
     * Loads the system camera click sound, whose path depends on the API level, at a volume of
     * 0.08. Any failure leaves mediaPlayer null, and playShutterSound then does nothing.
     */
    private fun initMediaPlayer() {
        val player = try {
            MediaPlayer().apply {
                val attr = AudioAttributes.Builder().apply {
                    setUsage(AudioAttributes.USAGE_ASSISTANCE_SONIFICATION)
                    setFlags(AudioAttributes.FLAG_AUDIBILITY_ENFORCED)
                    setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                }
                setAudioAttributes(attr.build())
                val soundUri = if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                    Uri.parse("file:///system/media/audio/ui/camera_click.ogg")
                } else {
                    Uri.parse("file:///system/product/media/audio/ui/camera_click.ogg")
                }
                setDataSource(MagiApplication.sContext, soundUri)
                setVolume(0.08f, 0.08f)
                prepare()
            }
        } catch (e: Exception) {
            null
        }
        mediaPlayer = player
    }

    internal fun playShutterSound() {
        // The sound is skipped in silent and vibrate modes.
        if (audioManager?.ringerMode == AudioManager.RINGER_MODE_NORMAL) {
            mediaPlayer?.start()
        }
    }

    private fun releaseMedia() {
        mediaPlayer?.release()
    }

    override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture?, width: Int, height: Int) {
    }

    override fun onSurfaceTextureUpdated(surface: SurfaceTexture?) {
    }

    /**
     * Tears down the renderer's OES texture and the shutter player. Returning true lets the
     * TextureView release the SurfaceTexture itself.
     */
    override fun onSurfaceTextureDestroyed(surface: SurfaceTexture?): Boolean {
        cameraRenderer.deInitOESTexture()
        releaseMedia()
        return true
    }

    /**
     * Order matters here: the renderer is initialized with a new OES texture id before the
     * camera's SurfaceTexture is attached to it, and the attach only happens once preview output
     * has arrived.
     */
    override fun onSurfaceTextureAvailable(surface: SurfaceTexture?,
                                           width: Int, height: Int) {
        initMediaPlayer()
        cameraRenderer.init(this.textureView, createOESTextureObject())
        cameraSurfaceTexture?.let { cameraRenderer.initOESTexture(it) }
    }

    fun setFocusFinishListener(onFocusFinishListener: OnFocusFinishListener) {
        this.onFocusFinishListener = onFocusFinishListener
    }

    companion object {
        /**
         * These flash ints are what setFlashMode accepts and getFlashMode returns.
         */
        const val FLASH_MODE_AUTO = 0

        const val FLASH_MODE_ON = 1

        const val FLASH_MODE_OFF = 2

        /**
         * Stored under KEY_CAPTURE_MODE; MAX maps to MAX_QUALITY and MIN to MIN_LATENCY.
         */
        const val CAPTURE_MODE_MAX = 0

        const val CAPTURE_MODE_MIN = 1

        private const val KEY_CAPTURE_MODE = "key_capture_mode"

        private const val KEY_SHUTTER_SOUND = "key_shutter_sound"

        private const val CAMERA_CONFIG = "camera_config"

        /**
         * Saves the mode asynchronously with apply(); an engine picks it up only at construction.
         */
        @JvmStatic
        fun setCaptureMode(context: Context,
                           mode: Int) {
            val sp = context.getSharedPreferences(CAMERA_CONFIG,
                    Context.MODE_PRIVATE)
            sp.edit().putInt(KEY_CAPTURE_MODE, mode).apply()
        }

        @JvmStatic
        fun getCaptureModeType(context: Context): Int {
            val sp = context.getSharedPreferences(CAMERA_CONFIG,
                    Context.MODE_PRIVATE)
            return sp.getInt(KEY_CAPTURE_MODE, CAPTURE_MODE_MAX)
        }

        @JvmStatic
        fun setShutterSound(context: Context,
                            open: Boolean) {
            val sp = context.getSharedPreferences(CAMERA_CONFIG,
                    Context.MODE_PRIVATE)
            sp.edit().putBoolean(KEY_SHUTTER_SOUND, open).apply()
        }

        /**
         * Defaults to true when nothing has been saved.
         */
        @JvmStatic
        fun getShutterSound(context: Context): Boolean {
            val sp = context.getSharedPreferences(CAMERA_CONFIG,
                    Context.MODE_PRIVATE)
            return sp.getBoolean(KEY_SHUTTER_SOUND, true)
        }

        /**
         * Any unrecognized stored value falls back to MAX_QUALITY.
         */
        private fun getCaptureMode(context: Context): CaptureMode {
            val sp = context.getSharedPreferences(CAMERA_CONFIG,
                    Context.MODE_PRIVATE)
            val type = sp.getInt(KEY_CAPTURE_MODE, CAPTURE_MODE_MAX)
            return when (type) {
                CAPTURE_MODE_MAX -> CaptureMode.MAX_QUALITY
                CAPTURE_MODE_MIN -> CaptureMode.MIN_LATENCY
                else -> CaptureMode.MAX_QUALITY
            }
        }

        /**
         * With write permission, this returns the MAGICAM folder under public DCIM and creates one
         * level with mkdir if it is missing. Otherwise it returns the app's first external media
         * directory.
         */
        fun getMediaDirPath(): File {
            return if (hasPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                val dir = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "MAGICAM/")
                if (dir.exists()) {
                    return dir
                }
                dir.mkdir()
                return dir
            } else {
                val externalFilesDirs = MagiApplication.sContext.externalMediaDirs
                externalFilesDirs[0]
            }
        }
    }
}
