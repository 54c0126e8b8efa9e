/*
 * Produces the shutter flash by painting the camera foreground white and clearing it 50 ms later.
 * The ?. calls skip only a missing foreground view; requireView still needs the fragment's view to
 * exist.
 */
package selfie.camera.photo.snap.instagram.filter.camera.ui.camera

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import selfie.camera.photo.snap.instagram.filter.camera.R

class StartSaveRunnable(private val callback: SavePhotoCallback): Runnable {

    override fun run() {
        callback.fragment.requireView().findViewById<View>(R.id.textureForeground)?.background = ColorDrawable(Color.WHITE)
        callback.fragment.requireView().findViewById<View>(R.id.textureForeground)?.postDelayed(
            {
                callback.fragment.requireView().findViewById<View>(R.id.textureForeground)?.background = null
            },
            50
        )
    }
}
