/*
 * Base of the per-class binders used by ClassViewTypeProvider. Subclasses create a holder and bind
 * an item into it. They may also hook child-view listeners, recycling, and window attach and
 * detach, all of which default to doing nothing.
 */
package androidx.arch.ui.recycler.binder;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.arch.ui.recycler.adapter.RecyclerAdapter;
import androidx.arch.ui.recycler.holder.ViewTypeHolder;

import java.util.List;

/**
 * Creates and binds the holders of one item class E in an adapter of items A.
 */
public abstract class AbstractBinder<A, E> {

    public abstract void onBindViewHolder(RecyclerAdapter<A> adapter, E item, @NonNull ViewTypeHolder holder, List<Object> payloads);

    protected abstract ViewTypeHolder onCreateViewTypeHolder(RecyclerAdapter<A> adapter, ViewGroup parent);

    /**
     * Creates the holder, then lets the binder register the listeners of its views.
     */
    public final ViewTypeHolder createViewTypeHolder(RecyclerAdapter<A> adapter, ViewGroup parent) {
        // Final, so every holder goes through create and then register in this order; the register
        // hook always sees a holder whose views already exist.
        ViewTypeHolder holder = onCreateViewTypeHolder(adapter, parent);
        registerChildViewClickEvent(adapter, holder, parent);
        return holder;
    }

    protected void registerChildViewClickEvent(RecyclerAdapter<A> adapter, ViewTypeHolder holder, ViewGroup parent) {
    }

    public void onUnbindViewHolder(RecyclerAdapter<A> adapter, @NonNull ViewTypeHolder holder) {
    }

    public void onAttachToWindow(RecyclerAdapter<A> adapter, @NonNull ViewTypeHolder holder) {
    }

    public void onDetachFromWindow(RecyclerAdapter<A> adapter, @NonNull ViewTypeHolder holder) {
    }
}
