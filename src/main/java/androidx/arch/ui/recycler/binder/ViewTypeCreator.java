/*
 * SingleViewTypeProvider calls this for every holder it needs, before any performer runs on the
 * result.
 */
package androidx.arch.ui.recycler.binder;

import android.view.ViewGroup;

import androidx.arch.ui.recycler.adapter.RecyclerAdapter;
import androidx.arch.ui.recycler.holder.ViewTypeHolder;

/**
 * Creates the holder of one view type.
 */
public interface ViewTypeCreator<T> {

    ViewTypeHolder onCreateViewHolder(RecyclerAdapter<T> adapter, ViewGroup parent);
}
