/*
 * Base fragment for photo grid screens that share paging state, a selection mode and deletion.
 * Subclasses supply the layout and `initUI`, which assigns the nullable header and footer views.
 * `onViewCreated` builds the adapter first, then runs `initUI` and `initData`, and calls
 * `initBaseView` last so click listeners attach to views that are already assigned. The system
 * back press and the back button both go through `onBack`, which leaves selection mode before
 * navigating up. Adapter callbacks update the selection count shown in the title, and photo taps
 * are dispatched on `action`.
 */
package selfie.camera.photo.snap.instagram.filter.camera.ui.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.navigation.Navigation
import selfie.camera.photo.snap.instagram.filter.camera.R
import selfie.camera.photo.snap.instagram.filter.camera.ui.edit.EditFragment
import selfie.camera.photo.snap.instagram.filter.camera.ui.photos.adapter.PhotosAdapter
import selfie.camera.photo.snap.instagram.filter.camera.utils.photofile.MediaModel
import com.zentelin.dialog.BottomSheetDialog

abstract class BasePhotosFragment: Fragment {

    /**
     * Values other than 4097 and 4098 make photo taps do nothing in the `when` inside
     * `initAdapters`.
     */
    private var action = 4097
    /**
     * Only "main_page" reaches the editor unchanged; any other value, including the empty default,
     * is sent as "notification".
     */
    private var from = ""

    protected lateinit var photosAdapter: PhotosAdapter

    protected val PAGE_SIZE = 100

    protected var page = 0

    /**
     * `isLoading` and `isLastPage` are read through `loadMoreScrollListener` on every check, so
     * subclass updates take effect without recreating the listener.
     */
    protected var isLoading = false

    protected var isLastPage = false

    /**
     * `updatePhotoList` replaces this with a new list, so a list returned earlier by
     * `getPhotosList` keeps its old contents.
     */
    protected var photoList = ArrayList<MediaModel>()

    // BaseView
    protected var bottomGroupView: View? = null
    protected var titleTextView: TextView? = null
    protected var selectTextView: TextView? = null
    protected var deleteImageView: View? = null

    protected var backImageView: View? = null

    constructor(action: Int = 4097, from: String = "") {
        this.action = action
        this.from = from
    }

    protected lateinit var loadMoreScrollListener: LoadMoreScrollListener

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The callback is always enabled, so every back press goes to `onBack` while this
        // fragment's lifecycle is active. Passing `this` as owner removes it when the fragment is
        // destroyed.
        val onBackPressedCallback = object : OnBackPressedCallback(true){
            override fun handleOnBackPressed() {
                onBack()
            }
        }
        requireActivity().onBackPressedDispatcher.addCallback(this, onBackPressedCallback)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(getLayoutId(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initAdapters()
        initUI()
        initData()
        initBaseView()
    }

    private fun initBaseView() {
        backImageView?.setOnClickListener {
            onBack()
        }
        selectTextView?.setOnClickListener {
            onSelectStateChanged()
        }
        deleteImageView?.setOnClickListener {
            onDelete()
        }
    }

    protected open fun initAdapters() {
        // Subclasses that override `initAdapters` must call super before using `photosAdapter` or
        // this listener, because both are lateinit and only assigned here.
        loadMoreScrollListener = object : LoadMoreScrollListener() {
            override fun loadMoreItems() {
                loadMoreData()
            }

            override fun isLoading(): Boolean {
                return this@BasePhotosFragment.isLoading
            }

            override fun isLastPage(): Boolean {
                return this@BasePhotosFragment.isLastPage
            }
        }

        // `context!!` throws if the fragment is detached; `onViewCreated` normally runs while it
        // is attached.
        photosAdapter = PhotosAdapter(context!!)
        photosAdapter.setOnSelectCountChangeListener(object : PhotosAdapter.OnSelectCountChangeListener {
            override fun selectCountChanged(count: Int) {
                changeSelectCountState(count)
            }
        })
        photosAdapter.setOnPhotoClickListener(object : PhotosAdapter.OnPhotoClickListener {
            override fun photoClick(view: View, position: Int, itemData: MediaModel) {
                // 4097: preview, 4098: edit
                when (action) {
                    4097 -> {
                        showPreviewPhoto(view, position, itemData)
                    }
                    4098 -> {
                        showEditPhoto(view, position, itemData)
                    }
                }
            }

        })
    }

    protected open fun loadMoreData(){

    }

    protected open fun initData(){

    }
    abstract fun getLayoutId(): Int

    abstract fun initUI()

    protected open fun showEditPhoto(view: View, position: Int, itemData: MediaModel) {
        // With from = "main_page" the editor gets "main_page"; with from = "" it gets
        // "notification".
        val stringType = if (from != "main_page") {
            "notification"
        } else {
            "main_page"
        }
        EditFragment.showEdit(requireActivity(), itemData.imageUri, stringType)
    }

    protected open fun showPreviewPhoto(view: View, position: Int, itemData: MediaModel) {

    }

    protected open fun onDeleteSelectPhotos() {
        // update photos list after delete photos
        updatePhotoList()
    }

    protected open fun setAction(action: Int) {
        this.action = action
    }

    protected open fun setFrom(from: String) {
        this.from = from
    }

    protected open fun getPhotosList(): ArrayList<MediaModel> {
        return photoList
    }

    protected open fun onEmptyData(){

    }

    // rebuild the photo list from the adapter's image items
    protected open fun updatePhotoList() {
        // Only adapter items whose type is 0 are copied.
        photoList = ArrayList()
        photosAdapter.getData().forEach {
            if (it.type == 0) {
                photoList.add(it)
            }
        }
    }

    /**
     * Deletion runs only after the user taps the sheet item. The empty check reads the adapter
     * count after the removal, and `onDeleteSelectPhotos` then rebuilds `photoList` from the
     * adapter's remaining items.
     */
    private fun onDelete() {
        val dialog = BottomSheetDialog(context)
        dialog.setTitle(resources.getString(R.string.delete_photo_msg))
        dialog.addSheetItem(
            resources.getString(R.string.delete_photo),
            BottomSheetDialog.SheetItemTextStyle("#FF4A54")
        ) { _, _ ->
            photosAdapter.deleteSelectPhotos()
            showUnSelectState()
            if (photosAdapter.itemCount == 0){
                onEmptyData()
            }
            onDeleteSelectPhotos()
        }
        dialog.show()
    }

    /**
     * Toggles selection mode. Cancelling clears the adapter selection before the header is
     * restored.
     */
    private fun onSelectStateChanged() {
        if (photosAdapter.isSelecting) {
            photosAdapter.cancelSelect()
            showUnSelectState()
        } else {
            photosAdapter.startSelect()
            showSelectState()
        }
    }

    /**
     * A first back press during selection only cancels selection; a second one navigates up.
     */
    private fun onBack() {
        if (photosAdapter.isSelecting) {
            onSelectStateChanged()
        } else {
            onNavigateUp()
        }
    }

    protected open fun onNavigateUp() {
        Navigation
            .findNavController(requireActivity(), R.id.nav_host_fragment)
            .navigateUp()
    }

    /**
     * Delete starts dimmed and disabled because nothing is selected yet; `changeSelectCountState`
     * enables it once the count rises above zero.
     */
    protected open fun showSelectState(){
        bottomGroupView?.visibility = View.VISIBLE
        selectTextView?.setText(R.string.cancel)
        deleteImageView?.apply {
            alpha = 0.4f
            isEnabled = false
        }
        backImageView?.visibility = View.GONE
        titleTextView?.visibility = View.VISIBLE
        titleTextView?.setText(R.string.select_items)
    }

    /**
     * The title is not hidden here, so it keeps its last text and visibility after selection ends.
     */
    protected open fun showUnSelectState(){
        bottomGroupView?.visibility = View.GONE
        backImageView?.visibility = View.VISIBLE
        selectTextView?.setText(R.string.select)
    }

    /**
     * For count 3, the title shows the `photos_select_format` string filled with 3 and delete is
     * enabled; a count of 0 dims delete and restores the "select items" text.
     */
    private fun changeSelectCountState(count: Int) {
        if (count > 0) {
            deleteImageView?.apply {
                alpha = 1.0f
                isEnabled = true
            }
            titleTextView?.text = String.format(getString(R.string.photos_select_format), count)
        } else {
            deleteImageView?.apply {
                alpha = 0.4f
                isEnabled = false
            }
            titleTextView?.setText(R.string.select_items)
        }
    }

}
