/*
 * Shows an image in magiImageView and lets the user pick a filter for it from a horizontal list
 * fed by MagiFilterAdapter. onInit loads the image from imageUri and the constructor bitmap, then
 * wires the list and both buttons. Each selection stores the filter type, applies it to the view,
 * shows its name and scrolls the item to the centre. Done asks the view for the filtered bitmap
 * asynchronously and hands it to onDone, while Close calls onClose.
 */
package selfie.camera.photo.snap.instagram.filter.camera.ui.edit.filter

import android.graphics.Bitmap
import android.view.View

import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager

import kotlinx.android.synthetic.main.fragment_edit_filter.*

import selfie.camera.photo.snap.instagram.filter.camera.R
import selfie.camera.photo.snap.instagram.filter.camera.filter.MagiFilterType
import selfie.camera.photo.snap.instagram.filter.camera.imageengine.MagiImageView
import selfie.camera.photo.snap.instagram.filter.camera.statistical.StatisticalWrapper
import selfie.camera.photo.snap.instagram.filter.camera.ui.camera.MagiFilterAdapter
import selfie.camera.photo.snap.instagram.filter.camera.ui.edit.base.BaseEditFragment
import selfie.camera.photo.snap.instagram.filter.camera.utils.getScreenWidth

class EditFilterFragment
constructor(private val imageBitmap: Bitmap? = null) :
    BaseEditFragment(), View.OnClickListener {
    private var currentFilterType: MagiFilterType = MagiFilterType.NONE

    companion object {
        fun newInstance(uri: String?, bitmap: Bitmap?): EditFilterFragment {
            return EditFilterFragment(bitmap).apply { arguments = bundleOf(IMAGE_URI to uri) }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_edit_filter
    }

    override fun onInit() {
        magiImageView.setImage(imageUri, imageBitmap)

        initFilterRecycler()

        closeButton.setOnClickListener(this)
        doneButton.setOnClickListener(this)
    }

    // Only the last selection counts, so picking NONE again after another filter reports no
    // change.
    override fun hasChanged(): Boolean {
        return currentFilterType != MagiFilterType.NONE
    }

    private fun initFilterRecycler() {
        val filterLayoutManager = LinearLayoutManager(context)
        filterLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        filterRecycler.layoutManager = filterLayoutManager
        val adapter = MagiFilterAdapter(context)
        filterRecycler.adapter = adapter
        adapter.setOnFilterChangeListener(object : MagiFilterAdapter.OnFilterChangeListener {
            override fun onFilterChanged(childView: View, filterType: MagiFilterType, name: String) {
                this@EditFilterFragment.currentFilterType = filterType
                magiImageView.setFilter(filterType)
                filterName.text = name

                // scroll so that the selected item ends up centred on screen
                val dx = childView.x - (getScreenWidth() - childView.width) / 2
                filterRecycler.smoothScrollBy(dx.toInt(), 0)

                StatisticalWrapper.EditEvent.filterSelect()
            }
        })
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.closeButton -> onClose()
            R.id.doneButton -> magiImageView.saveBitmap(object : MagiImageView.OnSaveBitmapCompleteCallback {
                override fun saveBitmapComplete(result: Bitmap?) {
                    // post queues onDone onto the view's UI thread, whichever thread delivers the
                    // callback.
                    doneButton.post {
                        onDone(result!!)
                    }
                    // Logged at once, before the posted onDone has run.
                    StatisticalWrapper.EditEvent.filterSave()
                }
            })
        }
    }
}
