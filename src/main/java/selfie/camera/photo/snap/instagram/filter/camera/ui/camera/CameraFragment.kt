/*
 * Runs the camera screen. It builds a MagiCameraEngine on the texture view, wires the focus, zoom,
 * settings, filter and flash controls to it, and sends the buttons through onClick. The fragment
 * keeps filterType, lensFacing and flashMode so that onViewReCreated can rebuild the engine with
 * the same choices. photoList and lastPhoto hold the newest-first photo list: initData loads them
 * and SavePhotoCallback prepends each capture. The gallery button opens a preview of a copy of
 * that list, going through the interstitial ad first when one can show. initView must build the
 * engine before setZoomAnim, which reads its maximum zoom.
 */
package selfie.camera.photo.snap.instagram.filter.camera.ui.camera

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.camera.core.CameraX
import androidx.constraintlayout.widget.Group
import androidx.core.view.ViewCompat
import androidx.navigation.Navigation
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import selfie.camera.photo.snap.instagram.filter.camera.R
import selfie.camera.photo.snap.instagram.filter.camera.ad.AdWrapper
import selfie.camera.photo.snap.instagram.filter.camera.ad.InterstitialAdCloseCallback
import selfie.camera.photo.snap.instagram.filter.camera.cameraengine.MagiCameraEngine
import selfie.camera.photo.snap.instagram.filter.camera.filter.MagiFilterType
import selfie.camera.photo.snap.instagram.filter.camera.statistical.StatisticalWrapper
import selfie.camera.photo.snap.instagram.filter.camera.ui.base.BaseNavigationFragment
import selfie.camera.photo.snap.instagram.filter.camera.ui.preview.PhotoPreviewPopup
import selfie.camera.photo.snap.instagram.filter.camera.utils.getScreenWidth
import selfie.camera.photo.snap.instagram.filter.camera.utils.hasPermission
import selfie.camera.photo.snap.instagram.filter.camera.utils.photofile.MediaModel
import selfie.camera.photo.snap.instagram.filter.camera.utils.photofile.MediaUtils
import selfie.camera.photo.snap.instagram.filter.camera.view.CameraSettingView
import selfie.camera.photo.snap.instagram.filter.camera.view.FocusTextureView
import selfie.camera.photo.snap.instagram.filter.camera.view.RadiusImageView
import selfie.camera.photo.snap.instagram.filter.camera.view.button.AlphaImageView
import selfie.camera.photo.snap.instagram.filter.camera.view.button.AlphaTextView
import selfie.camera.photo.snap.instagram.filter.camera.view.listener.SimpleOnSeekBarChangeListener
import selfie.camera.photo.snap.instagram.filter.camera.view.photo.OnPhotoDeleteCallback
import selfie.camera.photo.snap.instagram.filter.camera.view.recycler.FilterRecyclerView

class CameraFragment : BaseNavigationFragment(),
    View.OnClickListener {

    companion object {
        private const val ANIMATION_FAST_MILLIS = 50L
        private const val ANIMATION_SLOW_MILLIS = 100L
        /**
         * Used both for the focus ring shrink and for the delay when swapping the top bar and the
         * flash menu.
         */
        private const val ANIMATION_FLASH_MILLIS = 200L

        /** Navigates to the camera screen unless it is already the current destination.
         * @param activity hosting the navigation graph
         */
        fun showCamera(activity: Activity, from: String) {
            // The open event is logged before the destination check, so it is recorded even when
            // the camera is already showing.
            StatisticalWrapper.CameraEvent.openCamera(from)

            val navHostFragment = Navigation.findNavController(activity, R.id.nav_host_fragment)
            // Navigating from the camera destination itself would stack a second camera screen;
            // returning here keeps only one.
            if (navHostFragment.currentDestination?.id == R.id.cameraFragment) return

            navHostFragment.navigate(R.id.cameraFragment)
        }
    }

    /**
     * Set in initView and read in onDetach to report how long the screen was open.
     */
    private var startTime = 0L

    /**
     * Newest first. It is public so SavePhotoCallback can insert each capture at index 0, and
     * initData replaces the whole list.
     */
    var photoList = ArrayList<MediaModel>()
    /**
     * Created in initAds during initView and released in onDestroyView. Its close callback is what
     * opens the preview after an ad has shown.
     */
    private lateinit var cameraToPreviewInterstitialAd: AdWrapper.InterstitialAd.CameraToPreviewInterstitialAd

    // Selected filter type
    private var filterType = MagiFilterType.NONE
    /**
     * Kept across view recreation and updated from the facing button with the value the engine
     * returns.
     */
    private var lensFacing = CameraX.LensFacing.BACK
    // Selected flash mode (0 auto, 1 on, 2 off)
    private var flashMode = 2

    /**
     * Rebuilt whenever the view is created. The listeners read this field at call time, so they
     * reach the engine that was built last.
     */
    private lateinit var magiCameraEngine: MagiCameraEngine
    /**
     * File behind the gallery thumbnail: the head of photoList after loading, or the last saved
     * capture. It is null when no photo was found.
     */
    var lastPhoto: File? = null

    override fun getLayoutId() = R.layout.fragment_camera

    /**
     * On a recreated view the engine is rebuilt with the kept filter, lens and flash mode, so the
     * user's choices carry over. The flash mode is applied separately because it is not passed to
     * the constructor here.
     */
    override fun onViewReCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewReCreated(view, savedInstanceState)
        magiCameraEngine = MagiCameraEngine(
            requireView().findViewById(R.id.textureView),
            this,
            filterType,
            lensFacing
        )
        magiCameraEngine.setFlashMode(flashMode)

        requireView().findViewById<FocusTextureView>(R.id.textureView).setCameraEngine(magiCameraEngine)
    }

    override fun initView(view: View) {
        super.initView(view)
        startTime = System.currentTimeMillis()
        initAds()
        // Built before setZoomAnim below, which sizes the seek bar from getMaxZoomLevel.
        magiCameraEngine = MagiCameraEngine(requireView().findViewById(R.id.textureView), this)

        requireView().findViewById<FocusTextureView>(R.id.textureView).setCameraEngine(magiCameraEngine)

        setFocusAnim()
        setZoomAnim()
        setSettingAnim()
        initFilterRecycler()
        // Marks Off as the chosen flash item, matching the initial flashMode of 2.
        requireView().findViewById<AlphaTextView>(R.id.flashOff).isActivated = true

        requireView().findViewById<AlphaImageView>(R.id.flashView).setOnClickListener(this)
        requireView().findViewById<AlphaTextView>(R.id.flashAuto).setOnClickListener(this)
        requireView().findViewById<AlphaTextView>(R.id.flashOn).setOnClickListener(this)
        requireView().findViewById<AlphaTextView>(R.id.flashOff).setOnClickListener(this)
        requireView().findViewById<AlphaImageView>(R.id.filterView).setOnClickListener(this)
        requireView().findViewById<AlphaImageView>(R.id.facingView).setOnClickListener(this)
        requireView().findViewById<AlphaImageView>(R.id.captureButton).setOnClickListener(this)
        requireView().findViewById<RadiusImageView>(R.id.galleryView).setOnClickListener(this)
        requireView().findViewById<AlphaImageView>(R.id.settingView).setOnClickListener(this)
    }

    override fun initData() {
        super.initData()
        // Runs on the main dispatcher so the list swap and thumbnail update happen on the UI
        // thread; the await calls suspend the coroutine rather than block that thread.
        GlobalScope.launch(Dispatchers.Main) {
            // Without read permission, the list comes from artPhotoAsync instead of the image
            // bucket query.
            photoList = if (hasPermission("android.permission.READ_EXTERNAL_STORAGE")) {
                MediaUtils.listImageInBucketAsync(null, 0, 100).await()
            } else {
                MediaUtils.artPhotoAsync.await()
            }

            // The fragment's view may be gone by the time the loads finish, and
            // updateGalleryThumbnail calls requireView, which throws when there is no view.
            if (view == null) return@launch

            // photoList starts empty and is replaced once this coroutine resumes, so a capture
            // made before then still has a list to join.
            photoList.run {
                // An empty list clears lastPhoto, and the thumbnail call then shows only the
                // placeholder.
                val firstPhoto = firstOrNull()
                if (firstPhoto != null) {
                    lastPhoto = File(firstPhoto.imageUri)
                    updateGalleryThumbnail(lastPhoto)
                } else {
                    lastPhoto = null
                    updateGalleryThumbnail(lastPhoto)
                }
            }
        }

    }

    override fun onDetach() {
        super.onDetach()
        // Reports the milliseconds elapsed since initView set startTime.
        StatisticalWrapper.CameraEvent.closeCamera(System.currentTimeMillis() - startTime)
    }

    private fun initAds() {
        cameraToPreviewInterstitialAd = AdWrapper.InterstitialAd.CameraToPreviewInterstitialAd()
        // The preview opens from this close callback, so when an ad is shown the preview appears
        // once the user closes the ad.
        cameraToPreviewInterstitialAd.setInterstitialAdCloseCallback(object: InterstitialAdCloseCallback {
            override fun onInterstitialAdClose() {
                openPreview()
            }
        })
        cameraToPreviewInterstitialAd.loadAd()
    }

    private fun setZoomAnim() {
        // Seek bar steps are tenths of zoom above 1x. With a maximum zoom of 4.0, max becomes (4.0
        // - 1) * 10 = 30.
        requireView().findViewById<SeekBar>(R.id.zoomSeekBar).max = ((magiCameraEngine.getMaxZoomLevel()-1) * 10).toInt()
        requireView().findViewById<SeekBar>(R.id.zoomSeekBar).setOnSeekBarChangeListener(object: SimpleOnSeekBarChangeListener(){
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Progress p maps back to (p + 10) / 10, so 0 gives 1.0x and 30 gives 4.0x.
                // ZoomingListener applies the inverse during a pinch.
                requireView().findViewById<FocusTextureView>(R.id.textureView).setZoomLevel((progress + 10) / 10f)
                // The label shows the level the engine reports after the change, not the requested
                // value.
                requireView().findViewById<TextView>(R.id.zoomLevel).text = "${magiCameraEngine.getZoomLevel()}x"
            }
        })

        // Pinch zoom goes to ZoomingListener, which moves this same seek bar and label.
        requireView().findViewById<FocusTextureView>(R.id.textureView).setOnZoomingListener(ZoomingListener(this))
    }

    private fun setFocusAnim() {
        requireView().findViewById<FocusTextureView>(R.id.textureView).setOnFocusingListener(object: FocusTextureView.OnFocusingListener {
            // Centres the focus ring on the touch point by subtracting half its width and height,
            // then shrinks it from 1.5 to 0.8 scale over 200 ms.
            override fun focusing(x: Float, y: Float) {
                requireView().findViewById<ImageView>(R.id.focusImage).x = x - requireView().findViewById<ImageView>(R.id.focusImage).width / 2f
                requireView().findViewById<ImageView>(R.id.focusImage).y = y - requireView().findViewById<ImageView>(R.id.focusImage).height / 2f
                requireView().findViewById<ImageView>(R.id.focusImage).visibility = View.VISIBLE
                requireView().findViewById<ImageView>(R.id.focusImage).scaleX = 1.5f
                requireView().findViewById<ImageView>(R.id.focusImage).scaleY = 1.5f
                requireView().findViewById<ImageView>(R.id.focusImage).alpha = 1f
                ViewCompat.animate(requireView().findViewById<ImageView>(R.id.focusImage)).scaleX(0.8f).scaleY(0.8f).setDuration(
                    ANIMATION_FLASH_MILLIS).start()
            }

            // When focus completes, the ring only dims to 0.6 alpha; it stays on screen until
            // focusGone hides it.
            override fun finishFocus() {
                ViewCompat.animate(requireView().findViewById<ImageView>(R.id.focusImage)).alpha(0.6f).setDuration(
                    ANIMATION_FLASH_MILLIS).start()
            }

            override fun focusGone() {
                requireView().findViewById<ImageView>(R.id.focusImage)?.visibility = View.GONE
            }
        })
    }

    private fun setSettingAnim() {
        requireView().findViewById<CameraSettingView>(R.id.settingLayout).setOnSettingShowListener(object: CameraSettingView.OnSettingShowListener {
            override fun onShowChanged(isShow: Boolean) {
                // Keeps the settings button's activated state in step with each show change that
                // the panel reports.
                requireView().findViewById<AlphaImageView>(R.id.settingView).isActivated = isShow
            }
        })
    }

    private fun initFilterRecycler() {
        requireView().findViewById<FilterRecyclerView>(R.id.filterRecycler).layoutManager = LinearLayoutManager(context).apply {
            orientation = LinearLayoutManager.HORIZONTAL
        }
        val filterAdapter = MagiFilterAdapter(context)
        requireView().findViewById<FilterRecyclerView>(R.id.filterRecycler).adapter = filterAdapter
        filterAdapter.setOnFilterChangeListener(object : MagiFilterAdapter.OnFilterChangeListener {
            override fun onFilterChanged(childView: View, filterType: MagiFilterType, name: String) {
                // Stored so that a recreated view reapplies the same filter. The filter button's
                // activated state comes from setFilter's return value.
                this@CameraFragment.filterType = filterType
                requireView().findViewById<AlphaImageView>(R.id.filterView).isActivated =
                    magiCameraEngine.setFilter(filterType)
                requireView().findViewById<TextView>(R.id.filterName).text = name

                // Scrolls so the tapped item ends up centred. With a 1080 px screen, a 200 px item
                // at x = 700 gives dx = 700 - (1080 - 200) / 2 = 260, which moves it to x = 440.
                val dx = (childView.x - (getScreenWidth() - childView.width) / 2).toInt()
                requireView().findViewById<FilterRecyclerView>(R.id.filterRecycler).smoothScrollBy(dx, 0)
            }

        })
    }

    private fun showFlashType() {
        // Hides the top bar at once and shows the flash menu 200 ms later, so the two are not
        // visible together.
        requireView().findViewById<Group>(R.id.topActionGroup).visibility = View.GONE
        requireView().findViewById<Group>(R.id.flashGroup).postDelayed({
            requireView().findViewById<Group>(R.id.flashGroup).visibility = View.VISIBLE
        }, ANIMATION_FLASH_MILLIS)
    }

    /**
     * Reverses showFlashType and then sets the flash icon for the mode. A value outside 0 to 2
     * leaves the icon unchanged.
     */
    private fun closeFlashType(flashType: Int) {
        requireView().findViewById<Group>(R.id.flashGroup).visibility = View.GONE
        requireView().findViewById<Group>(R.id.topActionGroup).postDelayed({
            requireView().findViewById<Group>(R.id.topActionGroup).visibility = View.VISIBLE
        }, ANIMATION_FLASH_MILLIS)
        when (flashType) {
            0 -> {
                requireView().findViewById<AlphaImageView>(R.id.flashView).setImageResource(R.drawable.ic_flash_auto)
            }
            1 -> {
                requireView().findViewById<AlphaImageView>(R.id.flashView).setImageResource(R.drawable.ic_flash_on)
            }
            2 -> {
                requireView().findViewById<AlphaImageView>(R.id.flashView).setImageResource(R.drawable.ic_flash_off)
            }
        }
    }

    private fun takePhoto() {
        // SavePhotoCallback drives the white shutter flash and, on success, adds the file to
        // photoList and the thumbnail.
        magiCameraEngine.takePhoto(SavePhotoCallback(this))
    }

    /**
     * Called from initData and SavePhotoCallback. The Glide load is posted to the button's message
     * queue, and the button is looked up again inside the posted block.
     */
    fun updateGalleryThumbnail(file: File?) {
        // Load thumbnail into the gallery button using Glide
        requireView().findViewById<RadiusImageView>(R.id.galleryView)?.apply {
            post {
                if (requireView().findViewById<RadiusImageView>(R.id.galleryView) != null) {
                    // With a null file Glide has no model and shows the placeholder shape, since
                    // no error or fallback drawable is set here.
                    Glide.with(requireView().findViewById<RadiusImageView>(R.id.galleryView))
                        .load(file)
                        .placeholder(R.drawable.shape_camera_thumb)
                        .into(requireView().findViewById<RadiusImageView>(R.id.galleryView))
                }
            }
        }
    }

    private fun openPreview() {
        // The preview gets a copy, so captures later prepended to photoList do not change the list
        // it is showing.
        val imageList = ArrayList<MediaModel>()
        imageList.addAll(photoList)

        PhotoPreviewPopup.showPreview(requireActivity(), 1002, requireView().findViewById<RadiusImageView>(R.id.galleryView), 0, imageList, null,
            object : OnPhotoDeleteCallback {
                override fun photoDelete(position: Int, image: MediaModel) {
                    // After a delete, the whole list and the thumbnail are reloaded through
                    // initData rather than patched in place.
                    initData()
                }
            })
        StatisticalWrapper.GalleryEvent.openPreview("camera")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        cameraToPreviewInterstitialAd.onDestroy()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.settingView -> {
                // Toggles the settings panel; the panel's show listener then updates this button's
                // activated state.
                if (requireView().findViewById<CameraSettingView>(R.id.settingLayout).isShowing) {
                    requireView().findViewById<CameraSettingView>(R.id.settingLayout).closeSetting()
                } else {
                    requireView().findViewById<CameraSettingView>(R.id.settingLayout).showSetting()
                }
            }

            R.id.filterView -> {
                // Only GONE counts as hidden; a group in any other state is treated as open and
                // gets closed on tap.
                if (requireView().findViewById<Group>(R.id.filtersGroup).visibility == View.GONE) {
                    requireView().findViewById<Group>(R.id.filtersGroup).visibility = View.VISIBLE
                    StatisticalWrapper.CameraEvent.filterOpen()
                } else {
                    requireView().findViewById<Group>(R.id.filtersGroup).visibility = View.GONE
                    StatisticalWrapper.CameraEvent.filterClose()
                }
            }

            R.id.facingView -> {
                // The engine switches the lens and returns the new facing, which is kept for view
                // recreation.
                lensFacing = magiCameraEngine.changeLensFacing()
                if (lensFacing == CameraX.LensFacing.FRONT) {
                    // Flash controls are hidden for the front lens, but flashMode itself is left
                    // as it was.
                    requireView().findViewById<AlphaImageView>(R.id.flashView).visibility = View.GONE
                    requireView().findViewById<ImageView>(R.id.flashTipView).visibility = View.GONE
                    StatisticalWrapper.CameraEvent.shiftLensFacing("front")
                } else {
                    requireView().findViewById<AlphaImageView>(R.id.flashView).visibility = View.VISIBLE
                    // The flash tip comes back only when flash is on (mode 1).
                    if (flashMode == 1) {
                        requireView().findViewById<ImageView>(R.id.flashTipView).visibility = View.VISIBLE
                    }
                    StatisticalWrapper.CameraEvent.shiftLensFacing("back")
                }
            }

            R.id.flashView -> {
                if (requireView().findViewById<Group>(R.id.flashGroup).visibility == View.VISIBLE) {
                    // Closing the menu restores the icon from the engine's current flash mode.
                    closeFlashType(magiCameraEngine.getFlashMode())
                } else {
                    showFlashType()
                }
            }

            // Each flash option sets the engine and the kept flashMode together, activates only
            // its own item, shows the tip only for On, and then closes the menu.
            R.id.flashAuto -> {
                magiCameraEngine.setFlashMode(0)
                flashMode = 0
                requireView().findViewById<AlphaTextView>(R.id.flashAuto).isActivated = true
                requireView().findViewById<AlphaTextView>(R.id.flashOn).isActivated = false
                requireView().findViewById<AlphaTextView>(R.id.flashOff).isActivated = false
                requireView().findViewById<ImageView>(R.id.flashTipView).visibility = View.GONE
                closeFlashType(0)
            }

            R.id.flashOn -> {
                magiCameraEngine.setFlashMode(1)
                flashMode = 1
                requireView().findViewById<AlphaTextView>(R.id.flashAuto).isActivated = false
                requireView().findViewById<AlphaTextView>(R.id.flashOn).isActivated = true
                requireView().findViewById<AlphaTextView>(R.id.flashOff).isActivated = false
                requireView().findViewById<ImageView>(R.id.flashTipView).visibility = View.VISIBLE
                closeFlashType(1)
            }

            R.id.flashOff -> {
                magiCameraEngine.setFlashMode(2)
                flashMode = 2
                requireView().findViewById<AlphaTextView>(R.id.flashAuto).isActivated = false
                requireView().findViewById<AlphaTextView>(R.id.flashOn).isActivated = false
                requireView().findViewById<AlphaTextView>(R.id.flashOff).isActivated = true
                requireView().findViewById<ImageView>(R.id.flashTipView).visibility = View.GONE
                closeFlashType(2)
            }

            R.id.captureButton -> {
                takePhoto()
                StatisticalWrapper.CameraEvent.shutterClick()
            }

            R.id.galleryView -> {
                // When an ad is ready, the preview opens from the ad's close callback instead of
                // from here.
                if (cameraToPreviewInterstitialAd.canShowAd()) {
                    cameraToPreviewInterstitialAd.showAd()
                } else {
                    openPreview()
                }
            }
        }
    }
}
