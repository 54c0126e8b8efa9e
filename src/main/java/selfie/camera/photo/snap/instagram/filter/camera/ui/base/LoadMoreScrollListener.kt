/*
 * Subclasses report the paging state through isLoading and isLastPage and start the load in
 * loadMoreItems; onScrolled only decides when to call it.
 */
package selfie.camera.photo.snap.instagram.filter.camera.ui.base

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Asks for the next page when the grid is scrolled down near its end, unless a page is loading or
 * the last one has come.
 */
abstract class LoadMoreScrollListener : RecyclerView.OnScrollListener() {

    abstract fun loadMoreItems()

    abstract fun isLoading(): Boolean

    abstract fun isLastPage(): Boolean

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        // Works only with a GridLayoutManager; with any other layout manager the listener does
        // nothing.
        val layoutManager = recyclerView.layoutManager as? GridLayoutManager ?: return
        if (dy <= 0 || isLoading() || isLastPage()) return
        val lastVisible = layoutManager.findLastVisibleItemPosition()
        // Fires once the last visible position is within one row of the end: with 30 items and 3
        // spans, position 27 or later starts a load.
        if (lastVisible >= layoutManager.itemCount - layoutManager.spanCount) {
            loadMoreItems()
        }
    }
}
