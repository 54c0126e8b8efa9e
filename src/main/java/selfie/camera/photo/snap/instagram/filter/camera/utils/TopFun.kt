/*
 * Process-wide helpers that reach resources, permissions, FileProvider, the media scanner and
 * toasts through MagiApplication.sContext, so callers pass no Context. getFileBitmap decodes a
 * file and turns it upright: getBitmapDegree reads the EXIF angle and rotateBitmap applies it.
 * saveBitmap writes a JPEG and then calls notificationMedia so gallery apps index the new file.
 * The transform helpers recycle their input whenever they return a different bitmap, so callers
 * must keep only the returned one. Every isSameDay call shares the single file-level formatter.
 */
package selfie.camera.photo.snap.instagram.filter.camera.utils

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.hardware.Camera
import android.media.ExifInterface
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.webkit.MimeTypeMap
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Locale

import selfie.camera.photo.snap.instagram.filter.camera.MagiApplication
import selfie.camera.photo.snap.instagram.filter.camera.R
import selfie.camera.photo.snap.instagram.filter.camera.cameraengine.MagiCameraEngine

/**
 * Formats down to the day only, so two timestamps on the same calendar day in the default time
 * zone give equal strings.
 */
private val fmt = SimpleDateFormat("yyyMMdd", Locale.US)

fun dp2px(dp: Float): Int {
    val scale = MagiApplication.sContext.resources.displayMetrics.density
    // Adding 0.5 before truncating rounds to the nearest pixel: 10dp at density 2.75 gives 27.5 +
    // 0.5 = 28.
    return (dp * scale + 0.5f).toInt()
}

fun hasPermission(permission: String): Boolean {
    val isGranted = ContextCompat.checkSelfPermission(MagiApplication.sContext, permission)
    return isGranted == PackageManager.PERMISSION_GRANTED
}

fun hasPermissions(permissions: Array<String>): Boolean {
    // Returns false at the first permission not granted, and an empty array gives true.
    permissions.forEach { permission ->
        if (!hasPermission(permission)) {
            return false
        }
    }
    return true
}

fun getOpenAlbumsPermissions(): Array<String> {
    return arrayOf(
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    )
}

fun getOpenCameraPermissions(): Array<String> {
    return arrayOf(
        Manifest.permission.CAMERA,
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    )
}

fun hasOpenCameraPermissions(): Boolean {
    // Before Android M permissions are granted at install time, so there is nothing to check at
    // runtime.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
        return true
    }

    return hasPermissions(getOpenCameraPermissions())
}


fun deleteFile(file: File): Boolean {
    return if (file.exists() && file.isFile) {
        file.delete()
    } else {
        false
    }
}

fun shareFile(file: File) {
    val shareIntent = Intent()
    val uri: Uri
    if (Build.VERSION.SDK_INT >= 24) {
        uri = try {
            FileProvider.getUriForFile(
                MagiApplication.sContext,
                MagiApplication.sContext.packageName + ".fileProvider",
                file
            )
        } catch (e: Exception) {
            return
        }
        shareIntent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
    } else {
        uri = Uri.fromFile(file)
    }
    shareIntent.putExtra(Intent.EXTRA_STREAM, uri)
    shareIntent.type = "image/*"
    shareIntent.action = Intent.ACTION_SEND
    val chooserIntent = Intent.createChooser(
        shareIntent, MagiApplication.sContext.getString(R.string.share_hint)
    )
    // The chooser is started from the application context, not an activity, which requires a new
    // task.
    chooserIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
    MagiApplication.sContext.startActivity(chooserIntent)
}

fun fileExists(uri: String): Boolean {
    val file = File(uri)
    return file.exists()
}

fun getBitmapSize(fileUri: String?): IntArray {
    val options = BitmapFactory.Options().apply {
        inJustDecodeBounds = true
    }
    // Only the header is read, so no pixels are allocated. If decoding fails, outWidth and
    // outHeight are -1.
    BitmapFactory.decodeFile(fileUri, options)
    return intArrayOf(options.outWidth, options.outHeight)
}

fun saveBitmap(
    bitmap: Bitmap, parent: File = MagiCameraEngine.getMediaDirPath(),
    childName: String = "${System.currentTimeMillis()}.jpg", isNeedRecycle: Boolean = false
): File {
    val photoFile = File(parent, childName)
    if (!photoFile.exists()) {
        photoFile.createNewFile()
    }
    // FileOutputStream truncates an existing file, so a file with the same name is overwritten.
    val fos = FileOutputStream(photoFile)
    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)
    fos.flush()
    fos.close()
    notificationMedia(photoFile)
    // Recycling happens only after compressing and scanning, and the caller must not use the
    // bitmap afterwards.
    if (isNeedRecycle && !bitmap.isRecycled) {
        bitmap.recycle()
    }
    return photoFile
}

fun scaleBitmap(newWidth: Int, newHeight: Int, originalBitmap: Bitmap): Bitmap {
    // A 1000x500 source scaled to 500x500 gives factors 0.5 and 1.0.
    val scaleWidth = newWidth * 1.0f / originalBitmap.width * 1.0f
    val scaleHeight = newHeight * 1.0f / originalBitmap.height * 1.0f
    val matrix = Matrix()
    matrix.postScale(scaleWidth, scaleHeight)
    val copyBitmap = Bitmap.createBitmap(
        originalBitmap, 0, 0,
        originalBitmap.width, originalBitmap.height, matrix, true
    )
    // createBitmap may hand back the source itself when no scaling is needed
    if (copyBitmap !== originalBitmap) {
        originalBitmap.recycle()
    }
    return copyBitmap
}

fun rotateBitmap(bitmap: Bitmap, rotate: Float): Bitmap {
    // With zero rotation the input comes back unchanged and is not recycled. Otherwise the input
    // is recycled once the rotated copy exists.
    if (rotate == 0f) return bitmap
    val m = Matrix()
    m.postRotate(rotate)
    val rotateBitmap =
        Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, m, true)
    bitmap.recycle()
    return rotateBitmap
}

fun getFileBitmap(path: String?): Bitmap {
    val value = BitmapFactory.decodeFile(path)
        ?: return Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
    return rotateBitmap(value, getBitmapDegree(path).toFloat())
}

fun getBitmapDegree(path: String?): Int {
    var degree = 0
    try {
        val exifInterface = ExifInterface(path)
        val orientation: Int = exifInterface.getAttributeInt(
            ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL
        )
        // Any other orientation, including mirrored values or a missing tag, leaves the angle at
        // 0.
        when (orientation) {
            ExifInterface.ORIENTATION_ROTATE_90 -> degree = 90
            ExifInterface.ORIENTATION_ROTATE_180 -> degree = 180
            ExifInterface.ORIENTATION_ROTATE_270 -> degree = 270
        }
    } catch (e: IOException) {
        e.printStackTrace()
    }
    return degree
}

fun isLongPicture(fileUri: String?): Boolean {
    val imageSize = getBitmapSize(fileUri)
    // Height must be more than three times the width: 1000x3001 counts as long, 1000x3000 does
    // not.
    return imageSize[1] > imageSize[0] * 3
}

fun notificationMedia(photoFile: File) {
    // Older versions also get the camera broadcast. The media scan below runs on every version.
    if (android.os.Build.VERSION.SDK_INT < 24) {
        MagiApplication.sContext.sendBroadcast(
            Intent(Camera.ACTION_NEW_PICTURE).setData(Uri.fromFile(photoFile))
        )
    }
    // This is null for an extension MimeTypeMap does not know.
    val mtype = MimeTypeMap.getSingleton().getMimeTypeFromExtension(photoFile.extension)
    MediaScannerConnection.scanFile(
        MagiApplication.sContext, arrayOf(photoFile.absolutePath), arrayOf(mtype), null
    )
}

fun getScreenWidth(): Int {
    val dm = MagiApplication.sContext.resources.displayMetrics
    return dm.widthPixels
}

fun getScreenHeight(): Int {
    val dm = MagiApplication.sContext.resources.displayMetrics
    return dm.heightPixels
}

fun isSameDay(time1: Long, time2: Long) = fmt.format(time1) == fmt.format(time2)

fun showToast(msgId: Int) {
    Toast.makeText(MagiApplication.sContext, msgId, Toast.LENGTH_SHORT).show()
}
