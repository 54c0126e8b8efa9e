/*
 * Shows a paged grid of the photos in one media bucket, opened through a navigation action that
 * carries the bucket's id and name, an action code and an origin tag. initUI reads those arguments
 * and hands this layout's views and the shared adapter to the base class. Each resume reloads the
 * first page, and scrolling calls loadMoreData to append the next slice. Every load goes through
 * listAlbumPhotos, which updates the isLoading, page and isLastPage state it shares with the base
 * class.
 */
package selfie.camera.photo.snap.instagram.filter.camera.ui.photos

import android.app.Activity
import android.view.View
import android.widget.ImageView

import androidx.core.os.bundleOf
import androidx.navigation.Navigation
import androidx.recyclerview.widget.GridLayoutManager

import kotlinx.android.synthetic.main.fragment_album_photos.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import selfie.camera.photo.snap.instagram.filter.camera.R
import selfie.camera.photo.snap.instagram.filter.camera.statistical.StatisticalWrapper
import selfie.camera.photo.snap.instagram.filter.camera.ui.base.BasePhotosFragment
import selfie.camera.photo.snap.instagram.filter.camera.ui.preview.PhotoPreviewPopup
import selfie.camera.photo.snap.instagram.filter.camera.utils.photofile.MediaModel
import selfie.camera.photo.snap.instagram.filter.camera.utils.photofile.MediaUtils
import selfie.camera.photo.snap.instagram.filter.camera.view.photo.OnPhotoDeleteCallback
import selfie.camera.photo.snap.instagram.filter.camera.view.photo.OnSrcViewUpdateListener

class AlbumPhotosFragment : BasePhotosFragment() {

    private lateinit var currentAlbumId: String
    private lateinit var currentAlbumName: String

    companion object {
        private const val ALBUM_ID = "album_id"
        private const val ALBUM_NAME = "album_name"
        private const val ACTION = "action"
        private const val FROM = "from"

        /**
         * actionId picks the destination in the nav_host_fragment graph, while action only travels
         * inside the bundle for the destination to read.
         */
        fun showAlbumPhotos(activity: Activity, albumId: String, albumName: String, actionId: Int,
                            action: Int,
                            from: String) {
            val bundle = bundleOf(ALBUM_ID to albumId,
                    ALBUM_NAME to albumName,
                    ACTION to action,
                    FROM to from)
            Navigation.findNavController(activity, R.id.nav_host_fragment).navigate(actionId, bundle)
        }
    }

    override fun getLayoutId() = R.layout.fragment_album_photos

    override fun initUI() {
        backImageView = backView
        titleTextView = titleText
        selectTextView = selectView
        bottomGroupView = bottomGroup
        deleteImageView = deleteView
        // Id and name are required and throw NullPointerException when absent. Bundle.getInt
        // returns 0 for a missing key, so the action line only throws when there are no arguments
        // at all, and a missing origin becomes an empty string.
        currentAlbumId = arguments?.getString(ALBUM_ID) ?: throw NullPointerException()
        currentAlbumName = arguments?.getString(ALBUM_NAME) ?: throw NullPointerException()
        val action = arguments?.getInt(ACTION) ?: throw NullPointerException()
        val from = arguments?.getString(FROM) ?: ""
        setAction(action)
        setFrom(from)
        titleTextView?.text = currentAlbumName

        photosRecycler.run {
            layoutManager = photosAdapter.createPhotosLayoutManager()
            adapter = photosAdapter
            addOnScrollListener(loadMoreScrollListener)
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloading on each resume restarts paging from the first page.
        listAlbumPhotos(currentAlbumId, size = PAGE_SIZE)
    }

    override fun loadMoreData() {
        // The pre-increment makes the first load-more after a reload request from PAGE_SIZE * 1,
        // the second page, because a reload sets page back to 0.
        listAlbumPhotos(currentAlbumId, from = PAGE_SIZE * ++page, size = PAGE_SIZE)
    }

    override fun showUnSelectState() {
        super.showUnSelectState()
        titleTextView?.visibility = View.VISIBLE
        titleTextView?.text = currentAlbumName
    }

    override fun onDeleteSelectPhotos() {
        super.onDeleteSelectPhotos()
        // After the base class deletes the selected photos, the first page is fetched again so the
        // grid matches storage.
        listAlbumPhotos(currentAlbumId, size = PAGE_SIZE)
    }

    override fun showPreviewPhoto(view: View, position: Int, itemData: MediaModel) {
        PhotoPreviewPopup.showPreview(
                requireActivity(),
                1001,
                view as ImageView,
                getPhotosList().indexOf(itemData),
                getPhotosList(),
                object : OnSrcViewUpdateListener {

                    override fun onSrcViewUpdate(popupView: PhotoPreviewPopup, position: Int, item: MediaModel) {
                        // The grid only scrolls when the shown item sits past the last visible
                        // cell, so its cell is laid out before the popup asks for it.
                        val manager = photosRecycler.layoutManager as GridLayoutManager
                        val lastPosition = manager.findLastVisibleItemPosition()
                        val index = photosAdapter.findItemIndex(item)
                        if (index > lastPosition) {
                            photosRecycler.scrollToPosition(index)
                        }

                        // Wait for the scroll so the thumbnail view of the item exists
                        photosRecycler.post {
                            popupView.updateSrcView(
                                    manager.findViewByPosition(index)?.findViewById<ImageView>(R.id.thumbnailImage))
                        }
                    }
                },
                object : OnPhotoDeleteCallback {

                    override fun photoDelete(position: Int, item: MediaModel) {
                        // A delete inside the preview reloads the first page and refreshes the
                        // list the popup pages through.
                        listAlbumPhotos(currentAlbumId, size = PAGE_SIZE)
                        updatePhotoList()
                    }
                }
        )
        // Logs that the preview was opened from the album screen.
        StatisticalWrapper.GalleryEvent.openPreview("albums")
    }

    // from == 0 or size == -1 reloads the list from the first page, otherwise appends
    private fun listAlbumPhotos(bucketId: String, from: Int = 0, size: Int = -1) = GlobalScope.launch(Dispatchers.Main) {
        // isLoading stays true from before the await until the adapter is updated.
        isLoading = true
        val photos = MediaUtils.listImageInBucketAsync(bucketId, from, size, false, true).await()
        if (from != 0 && size != -1) photosAdapter.addData(photos) else {
            photosAdapter.setNewData(photos)
            page = 0
            isLastPage = false
        }

        isLoading = false
        // A short result ends paging: if PAGE_SIZE were 30, a fetch returning 12 photos sets
        // isLastPage. A full page leaves it as it was, and a reload has just cleared it.
        if (photos.size < PAGE_SIZE) isLastPage = true

        updatePhotoList()
    }
}
