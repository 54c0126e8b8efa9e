/*
 * Shows a fixed array of filters in a RecyclerView, padded with four hidden placeholders at each
 * end, and tracks one selected index. Binding loads each icon with Glide and highlights only the
 * selected item. Clicking another real item moves the selection, rebinds both rows, notifies the
 * listener and records a statistics event.
 */
package selfie.camera.photo.snap.instagram.filter.camera.ui.camera

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import selfie.camera.photo.snap.instagram.filter.camera.R
import selfie.camera.photo.snap.instagram.filter.camera.filter.MagiFilterType
import selfie.camera.photo.snap.instagram.filter.camera.statistical.StatisticalWrapper

class MagiFilterAdapter(private val context: Context?) :
        RecyclerView.Adapter<MagiFilterAdapter.FilterHolder>() {

    companion object {
        /**
         * First real entry (NONE after the placeholders); it is also the initial selection and the
         * only item given the dot.
         */
        const val START_POSITION = 4
        /**
         * Index of the last real entry, SKETCH: 4 placeholders plus 35 real filters put it at 38.
         */
        const val END_POSITION = 38
    }

    /**
     * Stays null until setOnFilterChangeListener is called; while it is null, clicks still move
     * the selection but report nothing.
     */
    private var filterChangeListener: OnFilterChangeListener? = null

    interface OnFilterChangeListener {
        fun onFilterChanged(childView: View, filterType: MagiFilterType, name: String)
    }

    /**
     * Indices 0-3 and 39-42 are NONE placeholders, and 4-38 are selectable. Each FilterInfo
     * resolves its name while the adapter is being built.
     */
    private val filters = arrayOf(
            //占位
            FilterInfo(MagiFilterType.NONE),
            FilterInfo(MagiFilterType.NONE),
            FilterInfo(MagiFilterType.NONE),
            FilterInfo(MagiFilterType.NONE),
            //真正的开始
            FilterInfo(MagiFilterType.NONE),
            FilterInfo(MagiFilterType.FAIRYTALE),
            FilterInfo(MagiFilterType.COOL),
            FilterInfo(MagiFilterType.SUNRISE),
            FilterInfo(MagiFilterType.SUNSET),
            FilterInfo(MagiFilterType.WHITECAT),
            FilterInfo(MagiFilterType.BLACKCAT),
            FilterInfo(MagiFilterType.SKINWHITEN),
            FilterInfo(MagiFilterType.HEALTHY),
            FilterInfo(MagiFilterType.ROMANCE),
            FilterInfo(MagiFilterType.SAKURA),
            FilterInfo(MagiFilterType.WARM),
            FilterInfo(MagiFilterType.ANTIQUE),
            FilterInfo(MagiFilterType.NOSTALGIA),
            FilterInfo(MagiFilterType.CALM),
            FilterInfo(MagiFilterType.LATTE),
            FilterInfo(MagiFilterType.TENDER),

            FilterInfo(MagiFilterType.EMERALD),
            FilterInfo(MagiFilterType.EVERGREEN),
            FilterInfo(MagiFilterType.AMARO),
            FilterInfo(MagiFilterType.ARIZONA),
            FilterInfo(MagiFilterType.EARLYBIRD),
            FilterInfo(MagiFilterType.FREUD),
            FilterInfo(MagiFilterType.INKWELL),
            FilterInfo(MagiFilterType.KEVIN),
            FilterInfo(MagiFilterType.PIXAR),
            FilterInfo(MagiFilterType.RISE),
            FilterInfo(MagiFilterType.SIERRA),
            FilterInfo(MagiFilterType.SUTRO),
            FilterInfo(MagiFilterType.SENTOSA),
            FilterInfo(MagiFilterType.VALENCIA),
            FilterInfo(MagiFilterType.WALDEN),
            FilterInfo(MagiFilterType.CRUZ),

            //素描
            FilterInfo(MagiFilterType.CRAYON),
            FilterInfo(MagiFilterType.SKETCH),
            //占位
            FilterInfo(MagiFilterType.NONE),
            FilterInfo(MagiFilterType.NONE),
            FilterInfo(MagiFilterType.NONE),
            FilterInfo(MagiFilterType.NONE)
    )

    /**
     * Index of the highlighted item; it only ever holds a real position.
     */
    private var selected = START_POSITION

    /**
     * Placeholder indices. The trailing four come from the array size, which gives 39-42 for the
     * current 43 entries.
     */
    private val notReallyPosition = intArrayOf(
            0, 1, 2, 3,
            filters.size - 4,
            filters.size - 3,
            filters.size - 2,
            filters.size - 1
    )

    fun setOnFilterChangeListener(filterChangeListener: OnFilterChangeListener) {
        this.filterChangeListener = filterChangeListener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FilterHolder {
        return FilterHolder(LayoutInflater.from(context).inflate(
                R.layout.item_filter_layout, parent, false))
    }

    override fun getItemCount(): Int {
        return filters.size
    }

    override fun onBindViewHolder(holder: FilterHolder, position: Int) {

        // Placeholders keep their layout slot but are hidden, and they skip icon loading and click
        // setup.
        if (notReallyPosition.contains(position)) {
            holder.itemView.visibility = View.INVISIBLE
            return
        }

        // The dot is tied to the NONE position, not to the current selection.
        if (position == START_POSITION) {
            holder.point.visibility = View.VISIBLE
        } else {
            holder.point.visibility = View.INVISIBLE
        }

        // A recycled holder may still be INVISIBLE from when it last showed a placeholder.
        holder.itemView.visibility = View.VISIBLE
        val filterInfo = filters[position]

        // The icon resource doubles as its own placeholder; RoundedCorners takes its radius in
        // pixels.
        Glide.with(holder.filterImage)
                .load(filterInfo.iconRes)
                .placeholder(filterInfo.iconRes)
                .transform(RoundedCorners(4))
                .into(holder.filterImage)

        holder.selectBackground.visibility = if (selected != position) View.INVISIBLE else View
                .VISIBLE

        // Captures the bind-time position and filterInfo, which stay valid because this adapter
        // never modifies the array.
        holder.itemView.setOnClickListener {
            if (notReallyPosition.contains(position)) {
                return@setOnClickListener
            }
            if (selected != position) {
                val old = selected
                selected = position
                // Both rows must rebind so the old one drops its highlight and the new one gains
                // it.
                notifyItemChanged(old)
                notifyItemChanged(position)
                if (filterChangeListener != null) {
                    filterChangeListener!!.onFilterChanged(
                            holder.itemView,
                            filterInfo.type,
                            filterInfo.name
                    )
                    // Reports the index among real filters, so NONE at 4 gives 0 and SKETCH at 38
                    // gives 34; it is sent only when a listener is set.
                    StatisticalWrapper.CameraEvent.filterSelect(position - 4)
                }
            }
        }

    }

    /**
     * Finds its three child views once, when the holder is created.
     */
    inner class FilterHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val filterImage: ImageView = itemView.findViewById(R.id.filterImage)
        val selectBackground: View = itemView.findViewById(R.id.selectBackground)
        val point: View = itemView.findViewById(R.id.point)
    }
}
