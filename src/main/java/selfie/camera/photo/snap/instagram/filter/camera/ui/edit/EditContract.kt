/*
 * Callbacks for editing: content changed, a new bitmap, and going back from a fragment with an
 * isFinish flag that defaults to false.
 */
package selfie.camera.photo.snap.instagram.filter.camera.ui.edit

import android.graphics.Bitmap
import androidx.fragment.app.Fragment

interface EditContract {
    fun onChanged()
    fun onBitmapUpdate(bitmap: Bitmap)
    fun onBack(fragment: Fragment, isFinish: Boolean = false)
}
