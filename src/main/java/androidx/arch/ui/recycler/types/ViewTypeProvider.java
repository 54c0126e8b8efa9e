/*
 * Strategy behind RecyclerAdapter, which forwards every adapter callback here with itself as the
 * first argument. Subclasses must create, bind and unbind holders, while the view type defaults to
 * 0 and window events to nothing.
 */
package androidx.arch.ui.recycler.types;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.arch.ui.recycler.adapter.RecyclerAdapter;
import androidx.arch.ui.recycler.holder.ViewTypeHolder;

import java.util.List;

/**
 * Decides the view type of each item and creates, binds and follows the holders of
 * {@link RecyclerAdapter}.
 */
public abstract class ViewTypeProvider<T> {

    /**
     * Read by RecyclerAdapter only in its constructor, so it must be set before the adapter
     * exists.
     */
    private boolean mStableEntry;

    /**
     * When true the adapter reports stable ids, taken from the items' hash codes.
     */
    public void setStableEntry(boolean stableEntry) {
        mStableEntry = stableEntry;
    }

    public boolean isStableEntry() {
        return mStableEntry;
    }

    /**
     * Any int works as long as onCreateViewHolder understands it, since RecyclerView passes it
     * back there.
     */
    public int getItemViewType(RecyclerAdapter<T> adapter, int position) {
        return 0;
    }

    @NonNull
    public abstract ViewTypeHolder onCreateViewHolder(RecyclerAdapter<T> adapter, ViewGroup parent, int viewType);

    public abstract void onBindViewHolder(RecyclerAdapter<T> adapter, ViewTypeHolder holder, int position, List<Object> payloads);

    public abstract void onViewRecycled(RecyclerAdapter<T> adapter, ViewTypeHolder holder);

    public void onViewAttachedToWindow(RecyclerAdapter<T> adapter, ViewTypeHolder holder) {
    }

    public void onViewDetachedFromWindow(RecyclerAdapter<T> adapter, ViewTypeHolder holder) {
    }
}
