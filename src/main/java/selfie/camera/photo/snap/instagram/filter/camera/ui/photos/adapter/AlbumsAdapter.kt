/*
 * Shows album buckets as a two-column grid, each cell with a thumbnail, a name and a media count,
 * and passes taps on a thumbnail to a listener the caller registers. Callers supply the list
 * through setNewData, which redraws every cell. The grid's two columns come from
 * createPhotosLayoutManager, and the top-margin rule in onBindViewHolder depends on that column
 * count.
 */
package selfie.camera.photo.snap.instagram.filter.camera.ui.photos.adapter

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide

import java.io.File

import selfie.camera.photo.snap.instagram.filter.camera.R
import selfie.camera.photo.snap.instagram.filter.camera.utils.dp2px
import selfie.camera.photo.snap.instagram.filter.camera.utils.photofile.BucketModel

class AlbumsAdapter(private val context: Context) :
    RecyclerView.Adapter<AlbumsAdapter.AlbumsViewHolder>() {

    private var mData: ArrayList<BucketModel> = ArrayList()
    private var onAlbumClickListener: OnAlbumClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AlbumsViewHolder =
        AlbumsViewHolder(
            LayoutInflater.from(context).inflate(R.layout.item_albums, parent, false)
        )

    override fun getItemCount(): Int = mData.size

    /**
     * The else branch resets the margin because holders are recycled; without it, a holder first
     * bound at position 0 would keep its 8dp margin when reused lower in the grid.
     */
    override fun onBindViewHolder(holder: AlbumsViewHolder, position: Int) {
        // Only the first row of the two-column grid gets a top margin
        if (position == 0 || position == 1) {
            (holder.albumThumbnail.layoutParams as ConstraintLayout.LayoutParams).topMargin =
                dp2px(8f)
        } else {
            (holder.albumThumbnail.layoutParams as ConstraintLayout.LayoutParams).topMargin = 0
        }
        holder.bindItemData(mData[position])
    }

    fun setNewData(data: ArrayList<BucketModel>) {
        mData = data
        // Replaces the list by reference and rebinds all items, since no finer change range is
        // computed.
        notifyDataSetChanged()
    }

    fun createPhotosLayoutManager(): GridLayoutManager {
        // The span count of 2 must match the positions 0 and 1 treated as the first row in
        // onBindViewHolder.
        return GridLayoutManager(context, 2)
    }

    fun setOnAlbumClickListener(onAlbumClickListener: OnAlbumClickListener) {
        this.onAlbumClickListener = onAlbumClickListener
    }

    interface OnAlbumClickListener {
        fun albumClicked(bucketModel: BucketModel)
    }

    inner class AlbumsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val albumThumbnail: ImageView = itemView.findViewById(R.id.albumThumbnail)
        private val albumName: TextView = itemView.findViewById(R.id.albumName)
        private val albumPhotosCount: TextView = itemView.findViewById(R.id.albumPhotosCount)

        fun bindItemData(bucketModel: BucketModel) {
            // thumbnailUri is used as a filesystem path, and the white placeholder shows until
            // Glide finishes loading.
            Glide.with(context).load(File(bucketModel.thumbnailUri))
                .placeholder(ColorDrawable(context.resources.getColor(R.color.white)))
                .into(albumThumbnail)
            albumName.text = bucketModel.displayName
            albumPhotosCount.text = bucketModel.mediaCount.toString()
            // Each bind replaces the click listener, so a recycled holder reports its current
            // bucket, and taps made before a listener is registered do nothing.
            albumThumbnail.setOnClickListener {
                onAlbumClickListener?.albumClicked(bucketModel)
            }
        }
    }

}
