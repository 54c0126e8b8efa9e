/*
 * Small Android extension helpers for fragments, views, the soft keyboard and byte buffers, with
 * no shared state. The layout helpers change the view's current LayoutParams in place and then
 * assign them back. The keyboard helpers get the input method service through the view's own
 * context.
 */
package selfie.camera.photo.snap.instagram.filter.camera.utils

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

import androidx.core.view.OneShotPreDrawListener
import androidx.fragment.app.Fragment

import java.nio.Buffer
import java.nio.ByteBuffer

fun Fragment.waitForTransition(targetView: View) {
    postponeEnterTransition()
    // The listener fires once, just before the target view is first drawn, and then removes
    // itself, so the paused enter transition resumes only after that view has been laid out.
    OneShotPreDrawListener.add(targetView) {
        startPostponedEnterTransition()
    }
}

fun View.setWidthHeight(width:Int,height:Int) {
    // A value of zero or below keeps that dimension as it is, so setWidthHeight(200, 0) changes
    // only the width.
    if (width<=0&&height<=0){
        return
    }

    val layoutParams = this.layoutParams

    if (width>0){
        layoutParams.width=width
    }

    if (height>0){
        layoutParams.height=height
    }

    // Assigning the params back is what makes the view request a new layout; changing the fields
    // alone does not.
    this.layoutParams=layoutParams
}



fun View.setMatchParent() {
    val layoutParams = this.layoutParams
    layoutParams?.width = ViewGroup.LayoutParams.MATCH_PARENT
    layoutParams?.height = ViewGroup.LayoutParams.MATCH_PARENT
    this.layoutParams = layoutParams
}


fun View.toTransitionGroup(): Pair<View, String> {
    return Pair(this, transitionName)
}


fun EditText.showKeyboard() {
    val inputManager: InputMethodManager  = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    this.requestFocus()
    inputManager.showSoftInput(this,0)
}

fun EditText.closeKeyboard() {
    val inputManager: InputMethodManager  = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    inputManager.hideSoftInputFromWindow(this.windowToken,0)
}

/**
 * Rewinds the buffer and copies its whole content into a new array.
 */
fun ByteBuffer.toByteArray(): ByteArray {
    (this as Buffer).rewind()
    val data = ByteArray(this.remaining())
    // After this read the position sits at the limit.
    this.get(data)
    return data
}
