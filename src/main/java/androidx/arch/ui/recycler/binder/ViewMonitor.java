/*
 * Optional hook of SingleViewTypeProvider, which forwards the adapter's window attach and detach
 * callbacks here only when a monitor is set.
 */
package androidx.arch.ui.recycler.binder;

import androidx.annotation.NonNull;
import androidx.arch.ui.recycler.adapter.RecyclerAdapter;
import androidx.arch.ui.recycler.holder.ViewTypeHolder;

/**
 * Told when an item view is attached to or detached from the window.
 */
public interface ViewMonitor<T> {

    void onAttachToWindow(RecyclerAdapter<T> adapter, @NonNull ViewTypeHolder holder);

    void onDetachFromWindow(RecyclerAdapter<T> adapter, @NonNull ViewTypeHolder holder);
}
