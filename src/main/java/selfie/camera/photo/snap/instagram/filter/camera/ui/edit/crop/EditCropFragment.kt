/*
 * Crop panel: it shows the image in a CropImageView and records the starting crop rectangle. On
 * done, it passes the cropped bitmap to BaseEditFragment.onDone, which updates the image, closes
 * the panel and marks the edit changed. A bitmap given to the constructor is shown at once.
 * Otherwise the image loads asynchronously from the path in the arguments, and the start rectangle
 * is set only when loading completes. hasChanged compares the current crop rectangle with that
 * start rectangle.
 */
package selfie.camera.photo.snap.instagram.filter.camera.ui.edit.crop

import android.graphics.Bitmap
import android.graphics.Rect
import android.net.Uri
import android.view.View

import androidx.core.os.bundleOf

import java.io.File

import selfie.camera.photo.snap.instagram.filter.camera.R
import selfie.camera.photo.snap.instagram.filter.camera.crop.CropImageView
import selfie.camera.photo.snap.instagram.filter.camera.statistical.StatisticalWrapper
import selfie.camera.photo.snap.instagram.filter.camera.ui.edit.base.BaseEditFragment
import selfie.camera.photo.snap.instagram.filter.camera.view.button.AlphaImageView
import selfie.camera.photo.snap.instagram.filter.camera.view.button.AlphaTextView

class EditCropFragment(private val imageBitmap: Bitmap? = null) : BaseEditFragment() {

    companion object {
        /**
         * When bitmap is non-null, onInit uses it and ignores the stored path.
         */
        fun newInstance(uri: String?, bitmap: Bitmap?): EditCropFragment {
            return EditCropFragment(bitmap).apply { arguments = bundleOf(IMAGE_URI to uri) }
        }
    }

    /**
     * This is set in onInit for a bitmap, or in the load-complete callback for a path; reading it
     * before then throws.
     */
    private lateinit var startRect: Rect

    override fun getLayoutId(): Int {
        return R.layout.fragment_edit_crop
    }

    override fun onInit() {
        if (null != imageBitmap) {
            requireView().findViewById<CropImageView>(R.id.cropImageView).setImageBitmap(imageBitmap)
            startRect = requireView().findViewById<CropImageView>(R.id.cropImageView).cropRect
        } else {
            // imageUri must be non-null on this branch, or the !! throws; the plain path is
            // wrapped as a file Uri.
            requireView().findViewById<CropImageView>(R.id.cropImageView).setImageUriAsync(Uri.fromFile(File(imageUri!!)))
            requireView().findViewById<CropImageView>(R.id.cropImageView).setOnSetImageUriCompleteListener { _, _, _ ->
                startRect = requireView().findViewById<CropImageView>(R.id.cropImageView).cropRect
            }
        }

        // Any move of the crop window shows the reset button, and reset hides it again.
        requireView().findViewById<CropImageView>(R.id.cropImageView).setOnCropWindowChangedListener {
            requireView().findViewById<AlphaTextView>(R.id.resetButton).visibility = View.VISIBLE
        }

        requireView().findViewById<AlphaImageView>(R.id.rotateButton).setOnClickListener(this)
        requireView().findViewById<AlphaTextView>(R.id.resetButton).setOnClickListener(this)
        requireView().findViewById<AlphaImageView>(R.id.closeButton).setOnClickListener(this)
        requireView().findViewById<AlphaImageView>(R.id.doneButton).setOnClickListener(this)
    }

    override fun hasChanged(): Boolean {
        // Rect equality compares all four edges, so a window dragged back exactly to its start
        // counts as unchanged.
        return startRect != requireView().findViewById<CropImageView>(R.id.cropImageView).cropRect
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.rotateButton -> {
                // Each tap adds another -90 degree turn to the image.
                requireView().findViewById<CropImageView>(R.id.cropImageView).rotateImage(-90)
            }
            R.id.resetButton -> {
                requireView().findViewById<CropImageView>(R.id.cropImageView).resetCropRect()
                requireView().findViewById<AlphaTextView>(R.id.resetButton).visibility = View.GONE
            }
            R.id.closeButton -> {
                onClose()
            }
            R.id.doneButton -> {
                // The crop is taken before onDone runs, and the save event is logged after the
                // panel has been handed back.
                onDone(requireView().findViewById<CropImageView>(R.id.cropImageView).croppedImage)
                StatisticalWrapper.EditEvent.cropSave()
            }
        }
    }
}
