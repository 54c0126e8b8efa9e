/*
 * Mirrors pinch zoom on the texture view into the zoom seek bar and label, and fades them out when
 * the pinch ends. ZoomFinishAnimatorListener resets them after the fade.
 */
package selfie.camera.photo.snap.instagram.filter.camera.ui.camera

import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.core.view.ViewCompat
import kotlin.math.roundToInt
import selfie.camera.photo.snap.instagram.filter.camera.R
import selfie.camera.photo.snap.instagram.filter.camera.view.FocusTextureView

class ZoomingListener(val fragment: CameraFragment): FocusTextureView.OnZoomingListener {

    override fun zooming(level: Float) {
        // The zoom controls stay hidden while the filter list is open.
        if (fragment.requireView().findViewById<Group>(R.id.filtersGroup).visibility == View.VISIBLE) return
        fragment.requireView().findViewById<Group>(R.id.zoomGroup).visibility = View.VISIBLE
        // Inverse of the seek bar mapping, rounded so that 1.3x gives progress 3 again.
        fragment.requireView().findViewById<SeekBar>(R.id.zoomSeekBar).progress = ((level - 1) * 10).roundToInt()
        // The label shows the raw level from the texture view, with no formatting applied.
        fragment.requireView().findViewById<TextView>(R.id.zoomLevel).text = "${level}x"
    }

    override fun finishZoom() {
        ViewCompat.animate(fragment.requireView().findViewById<TextView>(R.id.zoomLevel)).alpha(0.0f).setDuration(400L).start()
        // Both fades last 400 ms, so the end listener is attached only to the seek bar's
        // animation, and it resets both views.
        ViewCompat.animate(fragment.requireView().findViewById<SeekBar>(R.id.zoomSeekBar)).alpha(0.0f).setDuration(400L).setListener(
            ZoomFinishAnimatorListener(this)
        ).start()
    }
}
