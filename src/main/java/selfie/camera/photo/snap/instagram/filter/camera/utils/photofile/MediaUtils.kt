/*
 * Lists media from the device's MediaStore image and video tables, grouped into buckets, and the
 * files in the camera engine's own media directory, returning them as BucketModel and MediaModel
 * lists. Each public Async member starts a GlobalScope coroutine on Dispatchers.IO around a
 * blocking helper, so callers await the Deferred. Bucket listing calls listImageInBucket for each
 * thumbnail, and listImageInBucket works in two queries: listMediaIdInBucket pages the ids, then
 * listMediaByIds fetches the rows and may mix in date header and ad items.
 */
package selfie.camera.photo.snap.instagram.filter.camera.utils.photofile

import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import java.io.File
import java.util.Arrays
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import selfie.camera.photo.snap.instagram.filter.camera.MagiApplication
import selfie.camera.photo.snap.instagram.filter.camera.cameraengine.MagiCameraEngine
import selfie.camera.photo.snap.instagram.filter.camera.utils.fileExists
import selfie.camera.photo.snap.instagram.filter.camera.utils.isSameDay
import selfie.camera.photo.snap.instagram.filter.camera.utils.notificationMedia

object MediaUtils {

    private const val bucketId = MediaStore.Images.ImageColumns.BUCKET_ID
    private const val data = MediaStore.Images.ImageColumns.DATA
    private const val dateTime = MediaStore.Images.ImageColumns.DATE_TAKEN
    private const val id = MediaStore.Images.Media._ID

    /**
     * Each query helper takes one of these two tables as its uri, so the same code serves both
     * images and videos.
     */
    private val imageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
    private val videoUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI

    fun listImageBucketAsync(): Deferred<ArrayList<BucketModel>> {
        return GlobalScope.async(Dispatchers.IO) {
            listMediaBucket(imageUri)
        }
    }

    /**
     * Builds one BucketModel per row of the grouped query, then runs one thumbnail query per
     * bucket and, on Android 10 and later, one extra count query as well.
     */
    internal fun listMediaBucket(uri: Uri): ArrayList<BucketModel> {
        // On Android 10 and later the projection has no COUNT column, so the count comes from
        // getBucketMediaCount instead.
        val projection = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            arrayOf(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, bucketId, id)
        } else {
            arrayOf(
                MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, bucketId, id,
                "COUNT ($bucketId) AS media_count"
            )
        }
        // closes the WHERE clause early so the rows get grouped by bucket
        val selection = "0=0) group by (" + bucketId
        val sortOrder = "$dateTime desc"
        // A null resolver or cursor leaves the result empty instead of failing.
        val cursor: Cursor? = MagiApplication.sContext.contentResolver?.query(uri, projection, selection, null, sortOrder)

        val result = ArrayList<BucketModel>()
        cursor?.let {
            while (it.moveToNext()) {
                val bucketModel = BucketModel()
                bucketModel.displayName =
                    it.getString(it.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME))
                        ?: ""

                bucketModel.bucketId =
                    it.getString(it.getColumnIndex(MediaUtils.bucketId))

                bucketModel.mediaCount = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    getBucketMediaCount(bucketModel.bucketId, uri)
                } else {
                    it.getInt(it.getColumnIndex("media_count"))
                }

                // Asks for a page of one item from offset 0, which is the bucket's newest row by
                // date taken, and uses its file path as the thumbnail, or an empty string if that
                // row's file is missing.
                bucketModel.thumbnailUri =
                    listImageInBucket(bucketModel.bucketId, uri, 0, 1).firstOrNull()?.let {
                        return@let it.imageUri
                    } ?: ""

                result.add(bucketModel)
            }
            it.close()
        }
        return result
    }

    /**
     * isMultiItem adds date header items and isAddAdItem adds ad items to the page.
     */
    fun listImageInBucketAsync(
        bucketId: String?,
        from: Int,
        size: Int,
        isMultiItem: Boolean = false,
        isAddAdItem: Boolean = false
    ): Deferred<ArrayList<MediaModel>> {
        return GlobalScope.async(Dispatchers.IO) {
            listImageInBucket(bucketId, imageUri, from, size, isMultiItem, isAddAdItem)
        }
    }

    /**
     * Returns only the ids of one page of a bucket, newest first, so listMediaByIds can then fetch
     * the rows by id.
     */
    private fun listMediaIdInBucket(
        bucketId: String?,
        uri: Uri,
        from: Int,
        size: Int
    ): ArrayList<Int> {
        val projection = arrayOf(id)
        // A null bucketId drops the filter, so the page is taken from the whole table.
        val selection = if (bucketId == null) null else MediaUtils.bucketId + " = ?"
        val selectionArgs =
            if (selection == null) null else arrayOf<String?>(bucketId)

        // a page of rows is requested through the uri query; a negative size means no limit
        var newUri = uri.buildUpon().encodedQuery("limit=$from,$size").build()
        // For example, from 60 and size 30 send limit=60,30, while size -1 drops the query and
        // asks for every row.
        if (size < 0) {
            newUri = uri.buildUpon().build()
        }
        val cursor: Cursor? = MagiApplication.sContext.contentResolver?.query(
            newUri, projection, selection, selectionArgs, "${MediaUtils.dateTime} desc"
        )

        return ArrayList<Int>().apply {
            cursor?.let {
                while (it.moveToNext()) {
                    add(it.getInt(it.getColumnIndex(id)))
                }
                it.close()
            }
        }
    }

    /**
     * Counts the media of a bucket; used on Android 10+ instead of the media_count column.
     * */
    private fun getBucketMediaCount(bucketId: String?, uri: Uri): Int {
        // Only the number of rows is read, so the id column alone is enough.
        val projection = arrayOf(id)
        val selection = if (bucketId == null) null else MediaUtils.bucketId + " = ?"
        val selectionArgs =
            if (selection == null) null else arrayOf<String?>(bucketId)
        val newUri = uri.buildUpon().build()

        val cursor: Cursor? = MagiApplication.sContext.contentResolver?.query(newUri, projection, selection, selectionArgs, null)

        // A null resolver or cursor gives a count of 0.
        return cursor?.let {
            val count = it.count
            it.close()
            return@let count
        } ?: 0
    }

    fun listVideoBucketAsync(): Deferred<ArrayList<BucketModel>> {
        return GlobalScope.async(Dispatchers.IO) {
            listMediaBucket(videoUri)
        }
    }

    fun listVideoInBucketAsync(
        bucketId: String?,
        from: Int,
        size: Int
    ): Deferred<ArrayList<MediaModel>> {
        return GlobalScope.async(Dispatchers.IO) {
            listImageInBucket(
                bucketId,
                videoUri,
                from,
                size
            )
        }
    }

    fun listImageByIdsAsync(ids: ArrayList<Int>): Deferred<ArrayList<MediaModel>> {
        return GlobalScope.async(Dispatchers.IO) {
            listMediaByIds(ids, imageUri)
        }
    }

    fun listVideoByIdsAsync(ids: ArrayList<Int>): Deferred<ArrayList<MediaModel>> {
        return GlobalScope.async(Dispatchers.IO) {
            listMediaByIds(ids, videoUri)
        }
    }

    /**
     * Passes from on to listMediaByIds so that ad positions follow the item's place in the whole
     * bucket and not just its place in this page.
     */
    internal fun listImageInBucket(
        bucketId: String?,
        uri: Uri,
        from: Int,
        size: Int,
        isMultiItem: Boolean = false,
        isAddAdItem: Boolean = false
    ): ArrayList<MediaModel> {
        return listMediaByIds(
            listMediaIdInBucket(bucketId, uri, from, size),
            uri,
            isMultiItem,
            isAddAdItem,
            from
        )
    }


    /**
     * The result is ordered by date taken, not by the order of listIds, and it may contain items
     * of type 1 (date headers) and type 2 (ads) mixed in with the real media.
     */
    private fun listMediaByIds(
        listIds: ArrayList<Int>,
        uri: Uri,
        isMultiItem: Boolean = false,
        isAddAdItem: Boolean = false,
        from: Int = 0,
        columns: Int = 3
    ): ArrayList<MediaModel> {
        val result = ArrayList<MediaModel>()
        // An empty list returns at once, which also avoids building an empty IN clause.
        if (listIds.isEmpty()) {
            return result
        }
        var lastTimeStamp: Long = 0
        val size = listIds.size
        val sb = StringBuilder()
        // Builds one placeholder per id, so for three ids the selection reads "_id in (?,?,?)"
        // with the ids bound as arguments.
        sb.append("$id in (?")
        for (i in 1 until size) {
            sb.append(",?")
        }
        sb.append(")")

        val selection = sb.toString()
        val selectionArgs = Array(size) { index ->
            listIds[index].toString()
        }

        val projection = arrayOf(data, id, dateTime)

        val cursor: Cursor? = MagiApplication.sContext.contentResolver?.query(
            uri, projection, selection, selectionArgs,
            "${dateTime} desc"
        )

        // i starts at from and grows only for real items that are added, so header and ad items
        // and skipped rows do not shift the ad positions.
        var i = from
        cursor?.let {
            while (it.moveToNext()) {
                val model = MediaModel()
                model.imageUri = it.getString(it.getColumnIndex(data))
                model.imageId = it.getInt(it.getColumnIndex(id))
                model.dateTime = it.getLong(it.getColumnIndex(dateTime))
                // A row whose file no longer exists is handed to notificationMedia and left out of
                // the result.
                if (!fileExists(model.imageUri)) {
                    notificationMedia(File(model.imageUri))
                    continue
                }
                // lastTimeStamp starts at 0 and is set to each new header's dateTime, so a header
                // goes in whenever isSameDay finds that the item's date differs from the last
                // header's date.
                if (isMultiItem && !isSameDay(lastTimeStamp, model.dateTime)) {
                    result.add(MediaModel().apply {
                        type = 1
                        dateTime = model.dateTime
                        lastTimeStamp = dateTime
                    })
                }
                // The ad item is added before the real item it is placed next to.
                if (isAddAdItem && isNeedAddAdItem(i, columns)) {
                    result.add(MediaModel().apply {
                        type = 2
                        dateTime = model.dateTime
                    })
                }
                result.add(model)
                i++
            }
            it.close()
        }

        return result
    }

    /**
     * @param index   item index
     * @param columns items per row
     */
    private fun isNeedAddAdItem(index: Int, columns: Int): Boolean {
        // With 3 columns, index 9 gives divide 3 and mod 0, so (3-3)%8 is 0 and an ad is wanted;
        // index 33 gives divide 11 and (11-3)%8 is 0, so also true. Index 0 gives (0-3)%8 = -3, so
        // false.
        val divide = index / columns
        val mod = index % columns
        return if ((divide - 3) % 8 == 0 && mod == 0) {
            // the item is the first one of row 3, 11, 19, ...: an ad goes before it
            true
        } else false

    }

    /**
     * Each read of this property starts a new coroutine and scans the directory again.
     */
    val artPhotoAsync: Deferred<ArrayList<MediaModel>>
        get() = GlobalScope.async(Dispatchers.IO) {
            getArtPhoto()
        }

    /**
     * Lists the engine's media directory without using MediaStore, so these models carry only a
     * path and a modified time and no id.
     */
    internal fun getArtPhoto(): ArrayList<MediaModel> {
        val files = MagiCameraEngine.getMediaDirPath().listFiles()
        // newest first
        Arrays.sort(files) { f1, f2 ->
            when {
                // A positive difference puts f1 first, so files with later lastModified times come
                // first.
                f1.lastModified() - f2.lastModified() > 0 -> -1
                f1.lastModified() - f2.lastModified() == 0L -> 0
                else -> 1
            }
        }

        val listImages = ArrayList<MediaModel>()
        // Directories are skipped, and entries whose file no longer exists are handed to
        // notificationMedia rather than listed.
        files.forEach { file ->
            if (!file.isDirectory) {
                if (!file.exists()) {
                    notificationMedia(file)
                } else {
                    val media = MediaModel().apply {
                        imageUri = file.absolutePath
                        dateTime = file.lastModified()
                    }
                    listImages.add(media)
                }
            }
        }
        return listImages
    }
}
