/*
 * Wraps the TopFun functions as top-level properties and extension functions, each passing its
 * arguments unchanged to the function of the same name.
 */
package selfie.camera.photo.snap.instagram.filter.camera.utils

import android.graphics.Bitmap
import java.io.File
import selfie.camera.photo.snap.instagram.filter.camera.cameraengine.MagiCameraEngine

// Property and extension forms of the TopFun functions, in their own file so the JVM names do not
// clash with TopFun's.

val openCameraPermissions: Array<String> get() = getOpenCameraPermissions()

val openAlbumsPermissions: Array<String> get() = getOpenAlbumsPermissions()

val screenWidth: Int get() = getScreenWidth()

val screenHeight: Int get() = getScreenHeight()

/**
 * The defaults are evaluated at each call: the engine's media directory, and the current time in
 * milliseconds followed by .jpg.
 */
fun Bitmap.saveBitmap(
    parent: File = MagiCameraEngine.getMediaDirPath(),
    childName: String = "${System.currentTimeMillis()}.jpg", isNeedRecycle: Boolean = false
): File = saveBitmap(this, parent, childName, isNeedRecycle)

fun File.deleteFile(): Boolean = deleteFile(this)

fun File.notificationMedia() = notificationMedia(this)

fun String.isLongPicture(): Boolean = isLongPicture(this)
