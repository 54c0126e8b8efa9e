/*
 * Passes messages to android.util.Log at debug and error level, under one shared tag unless a
 * caller supplies its own.
 */
package selfie.camera.photo.snap.instagram.filter.camera.utils.log

import android.util.Log

/**
 * Debug log of the camera module; the tag comes second so callers can name only the message.
 */
object Logger {
    private const val TAG = "MagiCamera"

    fun d(msg: String, tag: String = TAG) {
        Log.d(tag, msg)
    }

    fun e(msg: String, tag: String = TAG) {
        Log.e(tag, msg)
    }
}
