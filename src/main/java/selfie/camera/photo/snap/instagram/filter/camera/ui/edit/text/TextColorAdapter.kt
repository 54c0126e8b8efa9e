/*
 * Shows a fixed row of eight text colour swatches in a RecyclerView and reports the one the user
 * taps. Names and colours are read from resources when the adapter is built, using the Context
 * passed in. A single selected index, starting at the first swatch, decides which bound item shows
 * its selection marker. A tap moves that index and asks both the old and new positions to rebind.
 * It then passes the colour's name and value to the listener set through setOnColorChangeListener,
 * if one is set.
 */
package selfie.camera.photo.snap.instagram.filter.camera.ui.edit.text

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import selfie.camera.photo.snap.instagram.filter.camera.R

class TextColorAdapter(private val context: Context?) :
    RecyclerView.Adapter<TextColorAdapter.TextColorViewHolder>() {
    /**
     * This order fixes each swatch's position, and index 0 (red) starts selected; with a null
     * Context every name and colour is null.
     */
    private val colors = arrayOf(
        TextColorInfo(
            context?.getString(R.string.edit_text_red),
            context?.resources?.getColor(R.color.edit_text_color_red)
        ),
        TextColorInfo(
            context?.getString(R.string.edit_text_orange),
            context?.resources?.getColor(R.color.edit_text_color_orange)
        ),
        TextColorInfo(
            context?.getString(R.string.edit_text_yellow),
            context?.resources?.getColor(R.color.edit_text_color_yellow)
        ),
        TextColorInfo(
            context?.getString(R.string.edit_text_green),
            context?.resources?.getColor(R.color.edit_text_color_green)
        ),
        TextColorInfo(
            context?.getString(R.string.edit_text_blue),
            context?.resources?.getColor(R.color.edit_text_color_blue)
        ),
        TextColorInfo(
            context?.getString(R.string.edit_text_purple),
            context?.resources?.getColor(R.color.edit_text_color_purple)
        ),
        TextColorInfo(
            context?.getString(R.string.edit_text_black),
            context?.resources?.getColor(R.color.edit_text_color_black)
        ),
        TextColorInfo(
            context?.getString(R.string.edit_text_white),
            context?.resources?.getColor(R.color.edit_text_color_white)
        )
    )
    /**
     * Adapter position of the highlighted swatch; only a tap on a different item changes it.
     */
    private var selected = 0
    /**
     * Stays null until setOnColorChangeListener is called; taps still move the selection but
     * notify no one.
     */
    private var colorChangeListener: OnColorChangeListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TextColorViewHolder {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.item_text_color_layout, parent, false)
        return TextColorViewHolder(view)
    }

    override fun getItemCount(): Int {
        return colors.size
    }

    override fun onBindViewHolder(holder: TextColorViewHolder, position: Int) {
        if (selected == position) {
            holder.selectView.visibility = View.VISIBLE
        } else {
            holder.selectView.visibility = View.GONE
        }
        val textColorInfo = colors[position]
        // The black swatch is drawn in dark gray instead of its actual color
        if (textColorInfo.name == context?.getString(R.string.edit_text_black)) {
            holder.colorView.backgroundTintList =
                ColorStateList.valueOf(Color.parseColor("#4A4A4A"))
        } else {
            holder.colorView.backgroundTintList =
                ColorStateList.valueOf(textColorInfo.color!!)
        }
        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Tapping the swatch that is already selected does nothing, so the listener fires
                // only on a real change.
                if (selected == position) {
                    return
                }
                // The old index is kept so both swatches rebind: moving from 0 to 3 hides the
                // marker at 0 and shows it at 3.
                val s = selected
                selected = position
                notifyItemChanged(s)
                notifyItemChanged(position)
                if (colorChangeListener != null) {
                    colorChangeListener!!.onColorChanged(
                        textColorInfo.name!!,
                        textColorInfo.color!!
                    )
                }
            }
        })
    }

    inner class TextColorViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val colorView: View
        val selectView: View

        init {
            colorView = itemView.findViewById(R.id.colorView)
            selectView = itemView.findViewById(R.id.selectView)
        }
    }

    /**
     * Replaces any earlier listener, since only one is kept.
     */
    fun setOnColorChangeListener(colorChangeListener: OnColorChangeListener) {
        this.colorChangeListener = colorChangeListener
    }

    interface OnColorChangeListener {
        fun onColorChanged(name: String, color: Int)
    }
}
