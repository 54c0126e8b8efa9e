/*
 * A plain mutable row holder, plus one date format shared by all rows.
 */
package selfie.camera.photo.snap.instagram.filter.camera.utils.photofile

import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * One row of the photo lists: type 0 is a photo, 1 a date header, 2 an ad slot.
 */
class MediaModel {
    var imageUri: String = ""
    var imageId: Int = 0
    var dateTime: Long = 0
    var type: Int = 0

    /**
     * imageId is not compared, so two rows with the same type, uri and time are equal even when
     * their ids differ.
     */
    fun isEquals(other: MediaModel): Boolean {
        return type == other.type && imageUri == other.imageUri && dateTime == other.dateTime
    }

    companion object {
        /**
         * Takes the device locale once, when the companion is first used.
         */
        val photoDateFormat: DateFormat = SimpleDateFormat("MMM d, yyyy", Locale.getDefault())
    }
}
