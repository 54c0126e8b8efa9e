/*
 * newInstance keeps the application context, and startListen registers an observer whose callbacks
 * run on the main thread. Each change queries the newest image and passes it to the listener only
 * if it is recent, not a repeat, and has a keyword in its path. stopListen unregisters the
 * observer.
 */
package selfie.camera.photo.snap.instagram.filter.camera.utils.screenshot

import android.content.Context
import android.database.ContentObserver
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore

/**
 * Watches the MediaStore images table and reports each new image whose path names it a
 * screenshot.
 */
class ScreenShotListenManager private constructor(private val context: Context) {

    interface OnScreenShotListener {
        fun onShot(imagePath: String?)
    }

    private var listener: OnScreenShotListener? = null
    private var lastPath: String? = null
    /**
     * Set at construction, so only images added after the manager was created, less a ten-second
     * grace, count.
     */
    private val startTime = System.currentTimeMillis()

    private val observer = object : ContentObserver(Handler(Looper.getMainLooper())) {
        override fun onChange(selfChange: Boolean, uri: Uri?) {
            // A null uri falls back to querying the whole images table.
            handleChange(uri ?: MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        }
    }

    fun setListener(listener: OnScreenShotListener) {
        this.listener = listener
    }

    fun startListen() {
        context.contentResolver.registerContentObserver(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, observer
        )
    }

    fun stopListen() {
        context.contentResolver.unregisterContentObserver(observer)
    }

    private fun handleChange(uri: Uri) {
        val projection = arrayOf(MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.DATE_ADDED)
        val cursor = try {
            context.contentResolver.query(
                uri, projection, null, null, MediaStore.Images.ImageColumns.DATE_ADDED + " desc"
            )
        } catch (e: Exception) {
            // A query that throws, or that returns null, ends the check quietly.
            null
        } ?: return
        cursor.use {
            // Rows are sorted newest first, so only the first row is checked.
            if (!it.moveToFirst()) return
            val path = it.getString(0) ?: return
            // DATE_ADDED is in seconds; images older than the listener are not new screenshots.
            val added = it.getLong(1) * 1000
            // An image added 8 s before startTime still counts, and one added 12 s before does
            // not; the same path is reported only once in a row.
            if (added < startTime - 10_000 || path == lastPath) return
            // The match is made on the lowercased path, so Screenshot_1.png and SCREEN_SHOT both
            // match.
            if (KEYWORDS.any { keyword -> path.lowercase().contains(keyword) }) {
                lastPath = path
                listener?.onShot(path)
            }
        }
    }

    companion object {
        private val KEYWORDS = arrayOf("screenshot", "screen_shot", "screen-shot", "screencap", "screen_cap")

        fun newInstance(context: Context): ScreenShotListenManager {
            // Holding the application context stops the manager from keeping an activity alive.
            return ScreenShotListenManager(context.applicationContext ?: context)
        }
    }
}
