/*
 * Base holder for the photo grid whose two hooks do nothing by default; subclasses override
 * bindClick to wire taps through PhotosAdapter and bindData to draw a MediaModel with its
 * selection state.
 */
package selfie.camera.photo.snap.instagram.filter.camera.ui.photos.adapter

import android.content.Context
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import selfie.camera.photo.snap.instagram.filter.camera.utils.photofile.MediaModel

open class PhotoBaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    open fun bindClick(adapter: PhotosAdapter, position: Int, itemData: MediaModel) {
    }

    open fun bindData(context: Context, isSelected : Boolean, itemData: MediaModel, position: Int) {
    }

}
