/*
 * Runs when the seek bar fade from ZoomingListener.finishZoom ends. It restores full alpha to the
 * seek bar and label and hides the zoom group, so the next pinch shows them fully opaque.
 */
package selfie.camera.photo.snap.instagram.filter.camera.ui.camera

import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import selfie.camera.photo.snap.instagram.filter.camera.R
import selfie.camera.photo.snap.instagram.filter.camera.view.listener.SimpleViewPropertyAnimatorListener

class ZoomFinishAnimatorListener(private val listener: ZoomingListener): SimpleViewPropertyAnimatorListener() {
    override fun onAnimationEnd(view: View?) {
        listener.fragment.requireView().findViewById<SeekBar>(R.id.zoomSeekBar).alpha = 1.0f
        listener.fragment.requireView().findViewById<TextView>(R.id.zoomLevel).alpha = 1.0f
        listener.fragment.requireView().findViewById<Group>(R.id.zoomGroup).visibility = View.GONE
    }
}
