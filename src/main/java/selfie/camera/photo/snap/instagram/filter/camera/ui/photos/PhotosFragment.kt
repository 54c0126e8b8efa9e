/*
 * Shows a grid of images from MediaUtils inside a GalleryFragment parent, borrowing the parent's
 * title and select views. Images are loaded page by page into photosAdapter. Loading waits until
 * the view exists and the page is visible to the user. It restarts from offset 0 on resume, after
 * deletes and after preview changes, and later pages are appended through loadMoreData. Every load
 * goes through listPhotos, which updates the shared isLoading, isLastPage and page fields and
 * switches the empty state on or off.
 */
package selfie.camera.photo.snap.instagram.filter.camera.ui.photos

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.Group
import androidx.core.os.bundleOf
import androidx.navigation.Navigation
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import selfie.camera.photo.snap.instagram.filter.camera.R
import selfie.camera.photo.snap.instagram.filter.camera.statistical.StatisticalWrapper
import selfie.camera.photo.snap.instagram.filter.camera.ui.base.BasePhotosFragment
import selfie.camera.photo.snap.instagram.filter.camera.ui.camera.CameraFragment
import selfie.camera.photo.snap.instagram.filter.camera.ui.preview.PhotoPreviewPopup
import selfie.camera.photo.snap.instagram.filter.camera.utils.hasOpenCameraPermissions
import selfie.camera.photo.snap.instagram.filter.camera.utils.openCameraPermissions
import selfie.camera.photo.snap.instagram.filter.camera.utils.photofile.MediaModel
import selfie.camera.photo.snap.instagram.filter.camera.utils.photofile.MediaUtils
import selfie.camera.photo.snap.instagram.filter.camera.view.button.AlphaTextView

class PhotosFragment() : BasePhotosFragment() {

    /**
     * Stores the values in arguments rather than fields, so they survive when the system recreates
     * the fragment through the no-argument constructor.
     */
    constructor(action: Int, from: String) : this() {
        arguments = bundleOf(GalleryFragment.ACTION to action, GalleryFragment.FROM to from)
    }

    /**
     * Throws ClassCastException if this fragment is hosted by anything other than a
     * GalleryFragment.
     */
    private val galleryFragment: GalleryFragment
        get() = parentFragment as GalleryFragment

    /**
     * Looked up again on each access in the parent's view, so it is null while the parent has no
     * view.
     */
    private val titleText: TextView?
        get() = galleryFragment.view?.findViewById(R.id.titleText)

    private val selectView: TextView?
        get() = galleryFragment.view?.findViewById(R.id.selectView)

    /**
     * Set once the first page has loaded on becoming visible, so later visibility changes don't
     * reload it.
     */
    private var isDataLoaded = false

    /**
     * setUserVisibleHint can arrive before the view exists; this flag lets it skip loading until
     * then.
     */
    private var isViewCreated = false

    private var isVisibleToUser = false

    /**
     * The view is in place here, so later visibility hints may load.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        isViewCreated = true
    }

    override fun getLayoutId(): Int = R.layout.fragment_photos

    override fun initUI() {
        // Throws if the fragment was created without arguments; the secondary constructor supplies
        // both keys.
        setAction(requireArguments().getInt(GalleryFragment.ACTION))
        setFrom(requireArguments().getString(GalleryFragment.FROM) ?: "")
        titleTextView = titleText
        selectTextView = selectView
        bottomGroupView = requireView().findViewById(R.id.bottomGroup)
        deleteImageView = requireView().findViewById(R.id.deleteView)

        // One listener keeps the floating date label current, and the base class's listener
        // triggers loadMoreData.
        val scrollListener = PhotosScrollListener()
        requireView().findViewById<RecyclerView>(R.id.photosRecycler).apply {
            addOnScrollListener(scrollListener)
            addOnScrollListener(loadMoreScrollListener)
            layoutManager = photosAdapter.createPhotosLayoutManager()
            adapter = photosAdapter
        }
        // With camera permission it leaves the gallery and opens the camera; otherwise it requests
        // the permissions with request code 10.
        requireView().findViewById<AlphaTextView>(R.id.emptyButton).setOnClickListener { v ->
            if (hasOpenCameraPermissions()) {
                Navigation.findNavController(v).navigateUp()
                CameraFragment.showCamera(requireActivity(), "photos")
            } else {
                requestPermissions(openCameraPermissions, 10)
            }
        }
        // Reset so a recreated view loads its first page again on the next visible hint.
        isDataLoaded = false
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        this.isVisibleToUser = isVisibleToUser
        // A hint that arrives before onActivityCreated only records visibility; onResume will load
        // if the page is visible.
        if (!isViewCreated) {
            return
        }
        // Load the first page only once, the first time the page becomes visible
        if (isVisibleToUser && !isDataLoaded) {
            listPhotos(0, PAGE_SIZE)
            isDataLoaded = true
        }
    }

    /**
     * Refreshes from the start while visible, so changes made while paused appear.
     */
    override fun onResume() {
        super.onResume()
        if (isVisibleToUser) {
            listPhotos(0, PAGE_SIZE)
        }
    }

    /**
     * Shows the select button only when the grid has items, and otherwise shows the empty state.
     */
    fun onSelected() {
        if (photosAdapter.itemCount == 0) {
            onEmptyData()
        } else {
            selectView?.visibility = View.VISIBLE
        }
    }

    /**
     * The grid and the parent's albums both changed, so the first page is reloaded and the parent
     * is told.
     */
    override fun onDeleteSelectPhotos() {
        super.onDeleteSelectPhotos()
        listPhotos(0, PAGE_SIZE)
        val parentFragment = parentFragment as GalleryFragment
        parentFragment.noticeAlbumsUpdate()
    }

    override fun loadMoreData() {
        // Increments page before using it, so page 0 gives offset PAGE_SIZE and page 1 gives
        // offset 2 × PAGE_SIZE.
        listPhotos(PAGE_SIZE * ++page, PAGE_SIZE)
    }

    override fun showSelectState() {
        super.showSelectState()
        galleryFragment.showSelectState()
    }

    override fun showUnSelectState() {
        super.showUnSelectState()
        galleryFragment.showUnSelectState()
    }

    /**
     * The popup's start index is the item's index in getPhotosList(), not the adapter position
     * passed in.
     */
    override fun showPreviewPhoto(view: View, position: Int, itemData: MediaModel) {
        PhotoPreviewPopup.showPreview(
            requireActivity(),
            1001,
            view as ImageView,
            getPhotosList().indexOf(itemData),
            getPhotosList(),
            { preview, _, newItemData ->
                val photosRecyclerView = requireView().findViewById<RecyclerView>(R.id.photosRecycler) ?: return@showPreview
                val gridLayoutManager = photosRecyclerView.layoutManager as GridLayoutManager
                val lastPosition = gridLayoutManager.findLastVisibleItemPosition()
                val newItemIndex = photosAdapter.findItemIndex(newItemData)
                // Scrolls only when the newly shown photo lies below the last visible cell.
                if (newItemIndex > lastPosition) {
                    requireView().findViewById<RecyclerView>(R.id.photosRecycler).scrollToPosition(newItemIndex)
                }
                // Wait for layout so the thumbnail of the shown photo can be handed to the preview
                requireView().findViewById<RecyclerView>(R.id.photosRecycler).post {
                    // itemView is null when that cell isn't laid out, and then the preview gets a
                    // null source view.
                    val itemView = gridLayoutManager.findViewByPosition(newItemIndex)
                    val itemImageView = itemView?.findViewById<ImageView>(R.id.thumbnailImage)
                    preview.updateSrcView(itemImageView)
                }
            },
            { _, _ ->
                listPhotos(0, PAGE_SIZE)
                // This callback reloads the grid and the parent's albums after the preview reports
                // a change.
                val parentFragment = parentFragment as GalleryFragment
                parentFragment.noticeAlbumsUpdate()
            }
        )
        StatisticalWrapper.GalleryEvent.openPreview("photos")
    }

    override fun onEmptyData() {
        super.onEmptyData()
        // Returns early once detached, because requireView would throw.
        if (isDetached) {
            return
        }
        requireView().findViewById<Group>(R.id.emptyGroup)?.visibility = View.VISIBLE
        selectView?.visibility = View.GONE
    }

    override fun onNavigateUp() {
        activity?.finish()
    }

    private fun hideEmptyData() {
        if (isDetached) {
            return
        }
        requireView().findViewById<Group>(R.id.emptyGroup)?.visibility = View.GONE
        selectView?.visibility = View.VISIBLE
    }

    /**
     * Runs on the main thread and suspends on the load. A size of -1 or an offset of 0 replaces
     * the list, and any other offset appends to it.
     */
    private fun listPhotos(from: Int = 0, size: Int = -1): Job = GlobalScope.launch(Dispatchers.Main) {
        isLoading = true
        val photos =
            MediaUtils.listImageInBucketAsync(null, from, size, false, true).await()
        // The fragment may have lost its view while the load was awaited.
        if (isDetached || view == null) {
            return@launch
        }
        // A load from the start replaces the list, later pages are appended
        if (from == 0 || size == -1) {
            if (photos.isEmpty()) {
                onEmptyData()
            } else {
                // Date header item shown before the first photo
                val dateItemData = MediaModel().apply {
                    // Type 1 marks the header row; it takes its date from the first loaded photo.
                    type = 1
                    dateTime = photos[0].dateTime
                }
                photos.add(0, dateItemData)
                photosAdapter.setNewData(photos)
                // Resetting the paging state lets loadMoreData start again from offset PAGE_SIZE.
                page = 0
                isLastPage = false
                hideEmptyData()
            }
        } else {
            photosAdapter.addData(photos)
        }
        isLoading = false
        // The header inserted at index 0 counts toward photos.size here. An empty first page also
        // sets isLastPage.
        if (photos.size < PAGE_SIZE) {
            isLastPage = true
        }
        updatePhotoList()
    }

    inner class PhotosScrollListener : RecyclerView.OnScrollListener() {

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            val gridLayoutManager = recyclerView.layoutManager as GridLayoutManager
            val firstVisibleItemPosition = gridLayoutManager.findFirstVisibleItemPosition()
            // Stops when there is no item at that position, such as the NO_POSITION value reported
            // for an empty grid.
            val itemData = photosAdapter.getItemData(firstVisibleItemPosition) ?: return
            requireView().findViewById<View>(R.id.topPhotoDate)?.apply {
                visibility = View.VISIBLE
                // Shows the date of the first visible item, formatted with
                // MediaModel.photoDateFormat.
                findViewById<TextView>(R.id.photoDate)?.text = MediaModel.photoDateFormat.format(
                    itemData.dateTime
                )
            }
        }
    }

}
