/*
 * Hosts the photo editor screen. It loads the image file named in its arguments, opens the crop,
 * adjust, filter and text tools as child fragments in one shared container, and saves the latest
 * edited bitmap. Child tools report back through EditContract: onBitmapUpdate stores and shows the
 * newest bitmap, onChanged marks the edit as changed, and onBack removes the child. The flags
 * isChanged and isSaving steer cancel, which asks for confirmation only after a change and does
 * nothing while a save runs. Saving writes the bitmap, waits 3000 ms, then shows an interstitial
 * ad or goes straight to EditSaveSuccessFragment.
 */
package selfie.camera.photo.snap.instagram.filter.camera.ui.edit

import android.app.Activity
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.activity.OnBackPressedCallback
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.navigation.Navigation
import com.airbnb.lottie.LottieAnimationView
import com.bumptech.glide.Glide
import java.io.File
import selfie.camera.photo.snap.instagram.filter.camera.R
import selfie.camera.photo.snap.instagram.filter.camera.ad.AdWrapper
import selfie.camera.photo.snap.instagram.filter.camera.ad.InterstitialAdCloseCallback
import selfie.camera.photo.snap.instagram.filter.camera.statistical.StatisticalWrapper
import selfie.camera.photo.snap.instagram.filter.camera.ui.base.BaseNavigationFragment
import selfie.camera.photo.snap.instagram.filter.camera.ui.edit.adjust.EditAdjustFragment
import selfie.camera.photo.snap.instagram.filter.camera.ui.edit.crop.EditCropFragment
import selfie.camera.photo.snap.instagram.filter.camera.ui.edit.filter.EditFilterFragment
import selfie.camera.photo.snap.instagram.filter.camera.ui.edit.text.EditTextFragment
import selfie.camera.photo.snap.instagram.filter.camera.utils.saveBitmap
import com.zentelin.dialog.BottomSheetDialog
import selfie.camera.photo.snap.instagram.filter.camera.view.button.AlphaImageView
import selfie.camera.photo.snap.instagram.filter.camera.view.button.AlphaTextView
import selfie.camera.photo.snap.instagram.filter.camera.view.photo.photoview.PhotoView

class EditFragment : BaseNavigationFragment(), View.OnClickListener, EditContract {

    companion object {
        private const val IMAGE_URI = "image_uri"

        /**
         * Puts imageUri in the arguments under IMAGE_URI, where initView reads it as a file path,
         * navigates to this screen, then logs the open with the given from value.
         */
        fun showEdit(activity: Activity, imageUri: String, from: String) {
            val bundle = bundleOf(
                IMAGE_URI to imageUri
            )
            Navigation.findNavController(
                activity,
                R.id.nav_host_fragment
            ).navigate(
                R.id.editFragment,
                bundle
            )
            StatisticalWrapper.EditEvent.openEdit(from)
        }
    }

    /**
     * Created in initData. Its close callback opens the success screen with saveFile!!, so
     * saveFile must already be set by onDone before the ad can close.
     */
    private lateinit var saveEditImageInterstitialAd: AdWrapper.InterstitialAd.SaveEditImageInterstitialAd
    private var imageUri: String? = null
    /**
     * Latest bitmap from a child tool, or null until a tool calls onBitmapUpdate. Each tool is
     * opened with it, so a new edit starts from the previous result.
     */
    private var imageBitmap: Bitmap? = null
    /**
     * Set by onChanged and never cleared here. It decides whether cancel shows the discard sheet
     * or leaves at once.
     */
    private var isChanged = false
    private var saveFile: File? = null
    /**
     * True from the start of onDone until its delayed block runs. onCancel ignores back and cancel
     * during that time.
     */
    private var isSaving = false

    override fun getLayoutId(): Int {
        return R.layout.fragment_edit
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Bound to this fragment's lifecycle, so it is removed with the fragment. The dispatcher
        // calls the most recently added enabled callback first, so one added later by a child
        // takes precedence.
        requireActivity().onBackPressedDispatcher.addCallback(
            this,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    onCancel()
                }
            }
        )
    }

    override fun initView(view: View) {
        super.initView(view)
        imageUri = arguments?.getString(IMAGE_URI)
        // The argument is loaded as a local file path through File, not parsed as a URI.
        Glide.with(this)
            .load(File(imageUri))
            .into(requireView().findViewById<PhotoView>(R.id.srcImageView))

        requireView().findViewById<AlphaTextView>(R.id.cancelButton).setOnClickListener(this)
        requireView().findViewById<AlphaTextView>(R.id.doneButton).setOnClickListener(this)
        requireView().findViewById<AlphaImageView>(R.id.cropButton).setOnClickListener(this)
        requireView().findViewById<AlphaImageView>(R.id.adjustButton).setOnClickListener(this)
        requireView().findViewById<AlphaImageView>(R.id.filterButton).setOnClickListener(this)
        requireView().findViewById<AlphaImageView>(R.id.textButton).setOnClickListener(this)
    }

    override fun initData() {
        super.initData()
        saveEditImageInterstitialAd = AdWrapper.InterstitialAd.SaveEditImageInterstitialAd()
        saveEditImageInterstitialAd.setInterstitialAdCloseCallback(object : InterstitialAdCloseCallback {
            override fun onInterstitialAdClose() {
                showFragment(
                    EditSaveSuccessFragment.newInstance(
                        saveFile!!
                    )
                )
            }
        })
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.cancelButton -> {
                onCancel()
            }
            R.id.doneButton -> {
                onDone()
                StatisticalWrapper.EditEvent.editDoneClick()
            }
            R.id.cropButton -> {
                showFragment(
                    EditCropFragment.newInstance(
                        imageUri,
                        imageBitmap
                    )
                )
                StatisticalWrapper.EditEvent.cropClick()
            }
            R.id.adjustButton -> {
                showFragment(
                    EditAdjustFragment.newInstance(
                        imageUri,
                        imageBitmap
                    )
                )
                StatisticalWrapper.EditEvent.adjustClick()
            }
            R.id.filterButton -> {
                showFragment(
                    EditFilterFragment.newInstance(
                        imageUri,
                        imageBitmap
                    )
                )
                StatisticalWrapper.EditEvent.filterClick()
            }
            R.id.textButton -> {
                showFragment(
                    EditTextFragment.newInstance(imageUri, imageBitmap)
                )
                StatisticalWrapper.EditEvent.textClick()
            }
        }
    }

    private fun onCancel() {
        // A back press or cancel tap during a save is dropped, not queued.
        if (!isSaving) {
            cancel()
        }
    }

    private fun cancel() {
        if (isChanged) {
            showConfirmationDialog()
        } else {
            Navigation.findNavController(requireActivity(), R.id.nav_host_fragment).navigateUp()
        }
    }

    /**
     * With no bitmap from any tool there is nothing to save, so done just leaves the screen.
     * Otherwise it disables the buttons, shows the loader, starts the ad load, writes the bitmap
     * on this thread, and after 3000 ms shows the ad or the result screen.
     */
    private fun onDone() {
        isSaving = true
        enableButtons(false)

        requireView().findViewById<LottieAnimationView>(R.id.loadingView).visibility = View.VISIBLE
        requireView().findViewById<LottieAnimationView>(R.id.loadingView).playAnimation()
        if (imageBitmap != null) {
            saveEditImageInterstitialAd.loadAd()
            saveFile = imageBitmap!!.saveBitmap()
            requireView().findViewById<AlphaTextView>(R.id.doneButton).postDelayed({
                // The flag is cleared before the view check, so it is reset even if the view is
                // gone when the delay ends. The steps after the check would throw in requireView
                // without a view.
                isSaving = false
                if (view == null) return@postDelayed
                enableButtons(true)
                requireView().findViewById<LottieAnimationView>(R.id.loadingView).visibility = View.GONE
                // When the ad is shown, the success screen is opened later by the close callback
                // set in initData, not here.
                if (saveEditImageInterstitialAd.canShowAd()) {
                    saveEditImageInterstitialAd.showAd()
                } else {
                    showFragment(
                        EditSaveSuccessFragment.newInstance(
                            saveFile!!
                        )
                    )
                }
            }, 3000)
        } else {
            Navigation.findNavController(requireActivity(), R.id.nav_host_fragment).navigateUp()
        }
    }

    private fun enableButtons(isEnable: Boolean) {
        requireView().findViewById<AlphaTextView>(R.id.doneButton).isEnabled = isEnable
        requireView().findViewById<AlphaTextView>(R.id.cancelButton).isEnabled = isEnable
        requireView().findViewById<AlphaImageView>(R.id.cropButton).isEnabled = isEnable
        requireView().findViewById<AlphaImageView>(R.id.adjustButton).isEnabled = isEnable
        requireView().findViewById<AlphaImageView>(R.id.filterButton).isEnabled = isEnable
        requireView().findViewById<AlphaImageView>(R.id.textButton).isEnabled = isEnable
    }

    /**
     * The bitmap is stored for the next tool and for saving, and the preview is reloaded from it
     * on every call, even when it is the same object.
     */
    override fun onBitmapUpdate(bitmap: Bitmap) {
        if (bitmap != imageBitmap) {
            imageBitmap = bitmap
        }

        Glide.with(this@EditFragment)
            .load(bitmap)
            .into(requireView().findViewById<PhotoView>(R.id.srcImageView))
    }

    /**
     * The child is removed directly, not popped from the back stack. The container stops taking
     * touches, so the buttons beneath work again. When isFinish is true, as when the success
     * screen closes, the edit screen is left as well.
     */
    override fun onBack(fragment: Fragment, isFinish: Boolean) {
        requireView().findViewById<FrameLayout>(R.id.fragmentContainer).isClickable = false
        requireView().findViewById<FrameLayout>(R.id.fragmentContainer).isFocusable = false
        childFragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss()
        if (isFinish) {
            Navigation.findNavController(requireActivity(), R.id.nav_host_fragment).navigateUp()
        }
    }

    override fun onChanged() {
        isChanged = true
    }

    /**
     * A clickable container takes the touches, so taps do not reach the edit buttons under the
     * child. replace keeps one child in the container at a time, tagged by its class name.
     * commitAllowingStateLoss lets the commit run even after state is saved, such as from the
     * delayed save block.
     */
    private fun showFragment(fragment: Fragment) {
        requireView().findViewById<FrameLayout>(R.id.fragmentContainer).isClickable = true
        requireView().findViewById<FrameLayout>(R.id.fragmentContainer).isFocusable = true
        childFragmentManager.beginTransaction()
            .addToBackStack(javaClass.simpleName)
            .replace(R.id.fragmentContainer, fragment, fragment.javaClass.simpleName)
            .commitAllowingStateLoss()
    }

    private fun showConfirmationDialog() {
        // The sheet has one discard item, and choosing it navigates up, which drops the unsaved
        // edits.
        val dialog = BottomSheetDialog(context)
        dialog.addSheetItem(
            resources.getString(R.string.edit_discard_changes),
            BottomSheetDialog.SheetItemTextStyle("#FF4A54"),
            object : BottomSheetDialog.OnSheetItemClickListener {
                override fun onClick(dialog: View?, position: Int) {
                    Navigation.findNavController(
                        requireActivity(),
                        R.id.nav_host_fragment
                    ).navigateUp()
                }
            }
        )
        dialog.show()
        StatisticalWrapper.EditEvent.notSavePopupPv()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the interstitial ad wrapper together with the view.
        saveEditImageInterstitialAd.onDestroy()
    }
}
