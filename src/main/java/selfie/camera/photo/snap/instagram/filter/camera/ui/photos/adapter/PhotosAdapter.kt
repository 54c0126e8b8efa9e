/*
 * Shows a three-column grid of photo thumbnails mixed with full-width date headers and native ad
 * rows, each row's kind taken from its MediaModel's type field. onBindViewHolder passes each row
 * to the holder built by onCreateViewHolder. The photo holder's click either goes to the
 * photo-click listener or, while isSelecting is true, toggles the position in selectPositions. Ad
 * rows bound during a scroll are left empty and recorded, and the scroll listener added in
 * onAttachedToRecyclerView rebinds the visible ones once scrolling stops, so the adapter must be
 * attached before any ad row binds.
 */
package selfie.camera.photo.snap.instagram.filter.camera.ui.photos.adapter

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import java.io.File
import selfie.camera.photo.snap.instagram.filter.camera.R
import selfie.camera.photo.snap.instagram.filter.camera.ad.AdWrapper
import selfie.camera.photo.snap.instagram.filter.camera.utils.deleteFile
import selfie.camera.photo.snap.instagram.filter.camera.utils.notificationMedia
import selfie.camera.photo.snap.instagram.filter.camera.utils.log.Logger
import selfie.camera.photo.snap.instagram.filter.camera.utils.photofile.MediaModel

// Item view types: 0 = photo thumbnail, 1 = date header, 2 = native ad
class PhotosAdapter(private val context: Context) : RecyclerView.Adapter<PhotoBaseViewHolder>() {

    private var mData = ArrayList<MediaModel>()
    /**
     * Set in onAttachedToRecyclerView; AdViewHolder reads its scroll state, so binding an ad row
     * before attach throws UninitializedPropertyAccessException.
     */
    private lateinit var recyclerView: RecyclerView
    /**
     * Holds adapter positions, not items, so an entry marks whatever row currently sits at that
     * index in mData.
     */
    private var selectPositions = mutableListOf<Int>()
    var isSelecting = false
    /**
     * Ads cached by adapter position, so rebinding the same row reuses its ad instead of creating
     * another.
     */
    private val nativeAdsMap = mutableMapOf<Int, AdWrapper.NativeAd.PhotosNativeAd>()
    /**
     * Positions of ad rows bound mid-scroll that still show no ad.
     */
    private val needNotifyAdItems = mutableSetOf<Int>()
    private var onPhotoClickListener: OnPhotoClickListener? = null
    private var onSelectCountChangeListener: OnSelectCountChangeListener? = null

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // The cast assumes a GridLayoutManager such as the one from
                    // createPhotosLayoutManager; any other manager throws ClassCastException.
                    val gridLayoutManager = recyclerView.layoutManager as GridLayoutManager
                    val visibleFirstPosition = gridLayoutManager.findFirstVisibleItemPosition()
                    val visibleItemCount = gridLayoutManager.childCount
                    notifyVisibleAdItem(visibleFirstPosition, visibleItemCount)
                }
            }
        })
    }

    private fun notifyVisibleAdItem(visibleFirstPosition: Int, visibleItemCount: Int) {
        // The range is half-open: first visible 12 with 9 attached children checks positions 12
        // through 20. On an empty list the first position is -1 and childCount is 0, so nothing is
        // checked.
        for (
            index in visibleFirstPosition until visibleItemCount + visibleFirstPosition
        ) {
            if (getItemViewType(index) == 2) {
                if (needNotifyAdItems.contains(index)) {
                    // Rebinding runs AdViewHolder.bindData again with the list idle, which loads
                    // the ad and removes the position from needNotifyAdItems.
                    notifyItemChanged(index)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PhotoBaseViewHolder {
        return when (viewType) {
            0 -> {
                val view =
                    LayoutInflater.from(context).inflate(R.layout.item_photo_thumbnail, parent, false)
                PhotoViewHolder(view)
            }
            1 -> {
                val view = LayoutInflater.from(context).inflate(R.layout.item_photo_date, parent, false)
                DateViewHolder(view)
            }
            2 -> {
                val view = LayoutInflater.from(context).inflate(R.layout.item_photo_ad, parent, false)
                AdViewHolder(view)
            }
            else -> {
                val view = View(context)
                return PhotoBaseViewHolder(view)
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        return mData[position].type
    }

    override fun getItemCount() = mData.size

    fun getData()=mData


    /**
     * Scans the list with isEquals and returns the index of the first match, or -1 when nothing
     * matches.
     */
    fun findItemIndex(mediaModel: MediaModel): Int {
        mData.forEach {
            if (mediaModel.isEquals(it)) {
                return mData.indexOf(it)
            }
        }
        return -1
    }

    override fun onBindViewHolder(holder: PhotoBaseViewHolder, position: Int) {
        // Selection is looked up by position, so a row draws as selected whenever its index is in
        // selectPositions.
        val isSelected = selectPositions.contains(position)
        holder.bindData(context, isSelected, mData[position], position)
        holder.bindClick(this, position, mData[position])
    }

    fun createPhotosLayoutManager(): GridLayoutManager {
        val gridLayoutManager = GridLayoutManager(context, 3)
        gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            // Types 1 and 2 return 3 of 3 spans and fill a whole row; every other type takes 1
            // span, so three photos fit per row.
            override fun getSpanSize(position: Int): Int {
                val mediaModel = mData[position]
                // Date headers and ads take the full row
                return if (mediaModel.type != 1 && mediaModel.type != 2) {
                    1
                } else {
                    3
                }
            }
        }
        return gridLayoutManager
    }

    /**
     * Returns null for negative or too-large positions instead of throwing.
     */
    fun getItemData(position: Int): MediaModel? {
        if (position in 0 until mData.size) {
            return mData[position]
        }
        return null
    }

    inner class AdViewHolder(itemView: View) : PhotoBaseViewHolder(itemView) {

        private val adRootView = itemView.findViewById<RelativeLayout>(R.id.adRootView)

        override fun bindData(context: Context, isSelected: Boolean, itemData: MediaModel, position: Int) {
            // While the list is moving, the ad container is emptied and the position recorded, so
            // ads load only with the list at rest.
            if (recyclerView.scrollState != RecyclerView.SCROLL_STATE_IDLE) {
                Logger.d(msg = "滑动中 不加载广告")
                adRootView.removeAllViews()
                needNotifyAdItems.add(position)
                return
            }

            // Reuses the cached ad for this position; otherwise creates one, loads it into the
            // container and caches it.
            if (nativeAdsMap.containsKey(position)) {
                val photosNativeAd = nativeAdsMap[position]!!
                photosNativeAd.loadAd(adRootView, true)
            } else {
                AdWrapper.NativeAd.PhotosNativeAd().apply {
                    loadAd(adRootView, true)
                    nativeAdsMap[position] = this
                }
            }
            // The ad is loaded now, so the scroll listener need not rebind this row.
            needNotifyAdItems.remove(position)
        }
    }

    inner class PhotoViewHolder(itemView: View) : PhotoBaseViewHolder(itemView) {
        val thumbnailImage: ImageView = itemView.findViewById(R.id.thumbnailImage)
        private val selectView: ImageView = itemView.findViewById(R.id.selectView)

        /**
         * Loads imageUri as a file path, showing white until the image arrives.
         */
        override fun bindData(context: Context, isSelected: Boolean, itemData: MediaModel, position: Int) {
            Glide.with(context)
                .load(File(itemData.imageUri))
                .placeholder(
                    ColorDrawable(context.resources.getColor(R.color.white))
                )
                .into(thumbnailImage)

            // Selected photos show the select view and are dimmed to 70% opacity.
            selectView.visibility = if (isSelected) View.VISIBLE else View.GONE
            thumbnailImage.alpha = if (isSelected) 0.7f else 1f
        }

        override fun bindClick(adapter: PhotosAdapter, position: Int, itemData: MediaModel) {
            thumbnailImage.setOnClickListener {
                // In selection mode a tap toggles this position, rebinds the row to show the new
                // state and reports the new selection count.
                if (!isSelecting) {
                    onPhotoClickListener?.photoClick(thumbnailImage, position, itemData)
                } else {
                    if (selectPositions.contains(position)) {
                        selectPositions.remove(position)
                    } else {
                        selectPositions.add(position)
                    }

                    adapter.notifyItemChanged(position)
                    onSelectCountChangeListener?.selectCountChanged(selectPositions.size)
                }
            }
        }
    }

    inner class DateViewHolder(itemView: View) : PhotoBaseViewHolder(itemView) {
        private val photoDate: TextView = itemView.findViewById(R.id.photoDate)

        override fun bindData(
            context: Context,
            isSelected: Boolean,
            itemData: MediaModel,
            position: Int
        ) {
            photoDate.text = MediaModel.photoDateFormat.format(itemData.dateTime)
        }
    }

    fun setNewData(data: ArrayList<MediaModel>) {
        // Empties the old list, then keeps the given list itself by reference, so later changes by
        // the caller show through.
        mData.clear()
        mData = data
        notifyDataSetChanged()
    }

    fun addData(data: ArrayList<MediaModel>) {
        // Appends and redraws every row, since no range notification is sent.
        mData.addAll(data)
        notifyDataSetChanged()
    }

    /**
     * Only sets the flag; rows change only as photos are tapped.
     */
    fun startSelect() {
        isSelecting = true
    }

    fun cancelSelect() {
        isSelecting = false
        // Positions are copied before clearing so each formerly selected row can still be rebound
        // and drawn unselected.
        val temp = arrayListOf<Int>()
        temp.addAll(selectPositions)
        selectPositions.clear()
        temp.forEach {
            notifyItemChanged(it)
        }
    }

    fun deleteSelectPhotos() {
        // Items are collected before any removal, so removing them from mData cannot shift which
        // items get deleted.
        val deleteItems = arrayListOf<MediaModel>()
        selectPositions.forEach {
            deleteItems.add(mData[it])
        }

        deleteItems.forEach {
            // An item leaves the list only when its file deletion succeeds, after
            // notificationMedia runs on the file. Each success drops all cached ads, because
            // positions shift and ads keyed by position would land in the wrong rows.
            if (File(it.imageUri).deleteFile()) {
                File(it.imageUri).notificationMedia()
                mData.remove(it)
                nativeAdsMap.clear()
            }
        }

        // Selection mode ends and the selection is emptied even if some deletions failed.
        isSelecting = false

        selectPositions.clear()
        notifyDataSetChanged()
    }

    fun setOnSelectCountChangeListener(onSelectCountChangeListener: OnSelectCountChangeListener) {
        this.onSelectCountChangeListener = onSelectCountChangeListener
    }

    fun setOnPhotoClickListener(onPhotoClickListener: OnPhotoClickListener) {
        this.onPhotoClickListener = onPhotoClickListener
    }

    /**
     * Called with the tapped thumbnail view, its position and item when not in selection mode.
     */
    interface OnPhotoClickListener {
        fun photoClick(view: View, position: Int, itemData: MediaModel)
    }

    interface OnSelectCountChangeListener {
        /**
         * Called with the number of selected positions after each toggle.
         */
        fun selectCountChanged(count: Int)
    }
}
