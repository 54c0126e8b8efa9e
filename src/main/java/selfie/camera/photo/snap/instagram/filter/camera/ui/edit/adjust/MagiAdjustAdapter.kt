/*
 * Backs a RecyclerView of image adjustments (brightness, contrast, saturation, colour
 * temperature), with four invisible padding slots on each side. Binding hides the padding slots
 * and marks only the selected slot as activated. A click on a different real slot moves the
 * selection and rebinds the old and new rows. It then tells the registered listener the chosen
 * filter type and name. The selection starts on the first real slot, and the listener hears
 * nothing about that starting state.
 */
package selfie.camera.photo.snap.instagram.filter.camera.ui.edit.adjust

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import selfie.camera.photo.snap.instagram.filter.camera.R
import selfie.camera.photo.snap.instagram.filter.camera.filter.MagiFilterType

class MagiAdjustAdapter(private val context: Context?) : RecyclerView.Adapter<MagiAdjustAdapter.AdjustHolder>() {

    companion object {
        /**
         * These bound the selectable slots: after four padding entries, BRIGHTNESS sits at 4 and
         * COLOR_TEMPERATURE at 7.
         */
        const val START_POSITION = 4
        const val END_POSITION = 7
    }

    private val filters: Array<AdjustInfo> = arrayOf(
        AdjustInfo(MagiFilterType.NONE),
        AdjustInfo(MagiFilterType.NONE),
        AdjustInfo(MagiFilterType.NONE),
        AdjustInfo(MagiFilterType.NONE),
        AdjustInfo(MagiFilterType.BRIGHTNESS),
        AdjustInfo(MagiFilterType.CONTRAST),
        AdjustInfo(MagiFilterType.SATURATION),
        AdjustInfo(MagiFilterType.COLOR_TEMPERATURE),
        AdjustInfo(MagiFilterType.NONE),
        AdjustInfo(MagiFilterType.NONE),
        AdjustInfo(MagiFilterType.NONE),
        AdjustInfo(MagiFilterType.NONE)
    )
    /**
     * Only a click on a real slot changes this, so it always holds an index from 4 to 7.
     */
    private var selected = START_POSITION

    // Padding slots at both ends of the list that are shown invisible and cannot be selected
    private val notReallyPosition = intArrayOf(0, 1, 2, 3, filters.size - 4, filters.size - 3, filters.size - 2, filters.size - 1)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AdjustHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_adjust_layout, parent, false)
        return AdjustHolder(view)
    }

    override fun getItemCount(): Int {
        return filters.size
    }

    override fun onBindViewHolder(holder: AdjustHolder, position: Int) {
        if (notReallyPosition.contains(position)) {
            holder.itemView.visibility = View.INVISIBLE
            return
        } else {
            holder.itemView.visibility = View.VISIBLE
        }
        val filterInfo = filters[position]
        holder.adjustImage.setBackgroundResource(filterInfo.iconRes)
        // The activated state is set on every bind, so a recycled holder cannot keep another row's
        // highlight.
        holder.adjustImage.isActivated = selected == position
        holder.itemView.setOnClickListener {
            if (notReallyPosition.contains(position)) {
                return@setOnClickListener
            }
            if (selected == position) {
                return@setOnClickListener
            }

            // Both rows are rebound so one loses the highlight and the other gains it; moving from
            // 4 to 6 refreshes rows 4 and 6.
            val i = selected
            selected = position
            notifyItemChanged(i)
            notifyItemChanged(position)

            // This is reached only on a real change, because a repeat tap on the selected slot
            // returned early above.
            adjustChangeListener?.onAdjustChanged(holder.itemView, filterInfo.type, filterInfo.name)

        }
    }

    private var adjustChangeListener: OnAdjustChangeListener? = null

    fun setOnAdjustChangeListener(adjustChangeListener: OnAdjustChangeListener) {
        this.adjustChangeListener = adjustChangeListener
    }

    interface OnAdjustChangeListener {
        fun onAdjustChanged(childView: View, adjustType: MagiFilterType, name: String)
    }

    inner class AdjustHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val adjustImage: ImageView = itemView.findViewById(R.id.adjustImage)
    }
}
