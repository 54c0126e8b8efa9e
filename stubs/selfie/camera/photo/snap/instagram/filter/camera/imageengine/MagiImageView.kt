/*
 * Stand-in for the editor's GL filter view: it shows the photo and passes it through unfiltered,
 * so that saving runs on the real bitmap.
 */
package selfie.camera.photo.snap.instagram.filter.camera.imageengine

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import selfie.camera.photo.snap.instagram.filter.camera.filter.MagiFilterType
import selfie.camera.photo.snap.instagram.filter.camera.utils.getFileBitmap

class MagiImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatImageView(context, attrs) {

    interface OnSaveBitmapCompleteCallback {
        fun saveBitmapComplete(bitmap: Bitmap?)
    }

    private var bitmap: Bitmap? = null
    private var filterType = MagiFilterType.NONE

    fun setImage(uri: String?, bitmap: Bitmap?) {
        this.bitmap = bitmap ?: getFileBitmap(uri)
        setImageBitmap(this.bitmap)
    }

    fun setFilter(type: MagiFilterType) {
        filterType = type
    }

    fun saveBitmap(callback: OnSaveBitmapCompleteCallback) {
        callback.saveBitmapComplete(bitmap?.copy(Bitmap.Config.ARGB_8888, true))
    }
}
