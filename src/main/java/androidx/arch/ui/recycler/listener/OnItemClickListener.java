/*
 * RecyclerAdapter calls this from an item view's click handler, never with NO_POSITION.
 */
package androidx.arch.ui.recycler.listener;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Receives taps on a whole item view, with the item's adapter position.
 */
public interface OnItemClickListener {

    void onItemClicked(RecyclerView.Adapter adapter, RecyclerView.ViewHolder holder, int position);
}
