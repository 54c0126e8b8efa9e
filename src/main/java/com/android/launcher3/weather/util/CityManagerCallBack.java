/*
 * Enables long-press drag reordering for a RecyclerView of cities. ItemTouchHelper asks
 * getMovementFlags whether a row may move, and each accepted move is passed to the
 * ItemTouchHelperAdapter given at construction, which performs it.
 */
package com.android.launcher3.weather.util;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.android.launcher3.weather.ui.widget.SwipeMenuLayout;

public class CityManagerCallBack extends ItemTouchHelper.Callback {

    private ItemTouchHelperAdapter mAdapter;

    public CityManagerCallBack(ItemTouchHelperAdapter mAdapter) {
        this.mAdapter = mAdapter;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        // The first and last adapter positions get no flags and stay fixed. With 5 items, only
        // positions 1 to 3 can be dragged. A null adapter skips the last-row check.
        if (viewHolder.getAdapterPosition() == 0
                || (adapter != null && viewHolder.getAdapterPosition() == adapter.getItemCount() - 1)) {
            return makeMovementFlags(0, 0);
        }
        // A row whose swipe menu is open cannot be dragged until the menu is closed.
        if (viewHolder.itemView instanceof SwipeMenuLayout
                && ((SwipeMenuLayout) viewHolder.itemView).isOpen()) {
            return makeMovementFlags(0, 0);
        } else {
            return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
        }
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
        // The adapter's return value tells ItemTouchHelper whether the move was applied.
        return mAdapter.onItemMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    /**
     * Left empty because getMovementFlags never returns a swipe direction, so no swipe reaches
     * here.
     */
    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int i) {

    }

    public interface ItemTouchHelperAdapter {
        boolean onItemMove(int fromPosition, int toPosition);
    }

}
