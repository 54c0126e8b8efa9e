/*
 * SingleViewTypeProvider and binders made by MultiClassBuilder call this before the holder is
 * first bound, so no item is available yet.
 */
package androidx.arch.ui.recycler.listener;

import android.view.ViewGroup;

import androidx.arch.ui.recycler.adapter.RecyclerAdapter;
import androidx.arch.ui.recycler.holder.ViewTypeHolder;

/**
 * Called once for each new holder, right after it is created, to register the listeners of its
 * views. Positions are read from the holder when an event fires.
 */
public interface ViewEventPerformer<T> {

    void onPerformEvent(RecyclerAdapter<T> adapter, ViewTypeHolder holder, ViewGroup parent);
}
