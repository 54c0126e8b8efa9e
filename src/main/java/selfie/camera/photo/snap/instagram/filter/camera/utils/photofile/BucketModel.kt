/*
 * A plain mutable holder; every field starts empty or zero until a caller fills it.
 */
package selfie.camera.photo.snap.instagram.filter.camera.utils.photofile

/**
 * One album: a MediaStore bucket with its newest image as the thumbnail.
 */
class BucketModel {
    var displayName: String = ""
    var bucketId: String = ""
    var mediaCount: Int = 0
    var thumbnailUri: String = ""
}
