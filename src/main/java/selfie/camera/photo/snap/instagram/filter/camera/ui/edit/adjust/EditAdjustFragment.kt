/*
 * Hosts the photo adjust screen, where a horizontal list picks brightness, contrast, saturation or
 * color temperature and a scroll wheel sets its value. A list selection sets currentAdjustType,
 * and wheel scrolls then flow through adjustImage into PhotoEnhanceView and into the matching
 * current* field, while the label shows the view's display value. The current* fields remember
 * each setting, so switching types restores the wheel position, and hasChanged compares them with
 * the start values. The enhance view signals when a setting hits an end of its range, which marks
 * the wheel; switching types clears those marks. Done hands the view's bitmap to onDone.
 */
package selfie.camera.photo.snap.instagram.filter.camera.ui.edit.adjust

import android.graphics.Bitmap
import android.view.View

import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager

import kotlinx.android.synthetic.main.fragment_edit_adjust.*

import selfie.camera.photo.snap.instagram.filter.camera.R
import selfie.camera.photo.snap.instagram.filter.camera.filter.MagiFilterType
import selfie.camera.photo.snap.instagram.filter.camera.imageengine.PhotoEnhanceView
import selfie.camera.photo.snap.instagram.filter.camera.statistical.StatisticalWrapper
import selfie.camera.photo.snap.instagram.filter.camera.ui.edit.base.BaseEditFragment
import selfie.camera.photo.snap.instagram.filter.camera.utils.getFileBitmap
import selfie.camera.photo.snap.instagram.filter.camera.utils.getScreenWidth
import selfie.camera.photo.snap.instagram.filter.camera.view.HorizontalProgressWheelView

/**
 * imageBitmap, when given, is shown instead of loading the image from its URI; see updateImage.
 */
class EditAdjustFragment(
    private var imageBitmap: Bitmap? = null
) : BaseEditFragment(), View.OnClickListener {

    /**
     * Selects which setting the wheel edits and which stored value updateTextValue shows.
     */
    private var currentAdjustType = MagiFilterType.BRIGHTNESS
    /**
     * Baseline for brightness, contrast and saturation; hasChanged treats any other stored value
     * as an edit.
     */
    private val startValue = 127
    private val startColorK = 69
    /**
     * Last wheel value applied for each setting, written by adjustImage and reset, so the wheel
     * can be put back when the user returns to that setting.
     */
    private var currentBrightness = startValue
    private var currentContrast = startValue
    private var currentSaturation = startValue
    private var currentColorK = startColorK

    companion object {
        fun newInstance(
            uri: String?,
            bitmap: Bitmap?
        ): EditAdjustFragment {
            // The bitmap travels through the constructor, while only the URI goes into the
            // arguments bundle under IMAGE_URI.
            return EditAdjustFragment(bitmap).apply { arguments = bundleOf(IMAGE_URI to uri) }
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_edit_adjust

    override fun onInit() {
        // The bitmap is set first, so the display values read by updateTextValue come from a view
        // that already holds the image.
        updateImage()
        updateTextValue()
        initAdjustRecycler()
        horizontalProgress.setScrollingListener(object :
            HorizontalProgressWheelView.ScrollingListener {
            override fun onScroll(value: Int) {
                adjustImage(value)
            }
        })

        // The view reports when a setting reaches an end of its range, and the wheel keeps that
        // mark until updateTextValue clears it.
        photoEnhanceView.setOnReachExtremesListener(object :
            PhotoEnhanceView.OnReachExtremesListener {
            override fun leftReachExtremes() {
                horizontalProgress.setLeftExtremes(true)
            }

            override fun rightReachExtremes() {
                horizontalProgress.setRightExtremes(true)
            }
        })
        closeButton.setOnClickListener(this)
        doneButton.setOnClickListener(this)
    }

    override fun hasChanged(): Boolean =
        currentBrightness != startValue || currentContrast != startValue ||
                currentSaturation != startValue || currentColorK != startColorK

    private fun initAdjustRecycler() {
        val layoutManager = LinearLayoutManager(context)
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        adjustRecycler.layoutManager = layoutManager
        val adapter = MagiAdjustAdapter(context)
        adjustRecycler.adapter = adapter
        adapter.setOnAdjustChangeListener(object : MagiAdjustAdapter.OnAdjustChangeListener {
            override fun onAdjustChanged(childView: View, adjustType: MagiFilterType, name: String) {
                currentAdjustType = adjustType
                adjustName.text = name
                updateTextValue()
                // scroll so that the selected item ends up centred on screen
                val newPosition = childView.x - (getScreenWidth() - childView.width) / 2
                // For example, a 200px item at x=600 on a 1080px screen scrolls by 600 - (1080 -
                // 200) / 2 = 160px, which moves its left edge to 440.
                adjustRecycler.smoothScrollBy(newPosition.toInt(), 0)
            }
        })
    }


    /**
     * Applies a wheel value to the selected setting and remembers it. The label shows the view's
     * display value rather than the raw wheel value. Other filter types are ignored.
     */
    private fun adjustImage(value: Int) {
        when (currentAdjustType) {
            MagiFilterType.BRIGHTNESS -> {
                photoEnhanceView.setBrightness(value)
                currentBrightness = value
                progressText.text = photoEnhanceView.brightnessDisplay.toString()
            }
            MagiFilterType.CONTRAST -> {
                photoEnhanceView.setContrast(value)
                currentContrast = value
                progressText.text = photoEnhanceView.contrastDisplay.toString()
            }
            MagiFilterType.SATURATION -> {
                photoEnhanceView.setSaturation(value)
                currentSaturation = value
                progressText.text = photoEnhanceView.saturationDisplay.toString()
            }
            MagiFilterType.COLOR_TEMPERATURE -> {
                photoEnhanceView.setColorTemperature(value)
                currentColorK = value
                progressText.text = photoEnhanceView.colorTemperatureDisplay.toString()
            }
            else -> {}
        }
    }

    /**
     * Called on start and after each list selection; it syncs the label and the wheel to the
     * stored value of the selected setting.
     */
    private fun updateTextValue() {
        when (currentAdjustType) {
            MagiFilterType.BRIGHTNESS -> {
                progressText.text = photoEnhanceView.brightnessDisplay.toString()
                horizontalProgress.setCurrentValue(currentBrightness)
            }
            MagiFilterType.CONTRAST -> {
                progressText.text = photoEnhanceView.contrastDisplay.toString()
                horizontalProgress.setCurrentValue(currentContrast)
            }
            MagiFilterType.SATURATION -> {
                progressText.text = photoEnhanceView.saturationDisplay.toString()
                horizontalProgress.setCurrentValue(currentSaturation)
            }
            MagiFilterType.COLOR_TEMPERATURE -> {
                progressText.text = photoEnhanceView.colorTemperatureDisplay.toString()
                horizontalProgress.setCurrentValue(currentColorK)
            }
            else -> {}
        }
        // Marks left from the previously edited setting are cleared here; the view's listener sets
        // them again when an end is reached.
        horizontalProgress.setLeftExtremes(false)
        horizontalProgress.setRightExtremes(false)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.closeButton -> onClose()
            R.id.doneButton -> {
                // Nothing is saved and no event is logged when the view has no bitmap.
                val bitmap = photoEnhanceView?.bitmap
                if (bitmap != null) {
                    onDone(bitmap)
                    //do statistic
                    StatisticalWrapper.EditEvent.adjustSave()
                }
            }
        }
    }

    /**
     * Falls back to decoding the file at imageUri when no bitmap was passed in.
     */
    private fun updateImage() {
        if (imageBitmap != null) {
            photoEnhanceView.setBitmap(imageBitmap)
        }else{
            photoEnhanceView.setBitmap(getFileBitmap(imageUri))
        }
    }

    /**
     * Puts brightness, contrast and saturation back to startValue in both the view and the stored
     * fields, then refreshes the label and wheel.
     */
    private fun reset() {
        photoEnhanceView.setBrightness(startValue)
        currentBrightness = startValue
        photoEnhanceView.setContrast(startValue)
        currentContrast = startValue
        photoEnhanceView.setSaturation(startValue)
        currentSaturation = startValue
        updateTextValue()
    }
}
