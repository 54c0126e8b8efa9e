/*
 * Subclasses still implement the other ViewInjector.Target methods; only onUnbindViewHolder is
 * filled in, so an unbound holder keeps whatever binding set on it.
 */
package com.zentelin.adapt;

import androidx.annotation.NonNull;
import androidx.arch.ui.recycler.adapter.RecyclerAdapter;
import androidx.arch.ui.recycler.binder.ViewInjector;
import androidx.arch.ui.recycler.holder.ViewTypeHolder;

/**
 * {@link ViewInjector.Target} 的基础实现，解绑时默认不做任何处理。
 *
 * @see ViewInjector
 */
public abstract class Injector<D> implements ViewInjector.Target<D> {

    @Override
    public void onUnbindViewHolder(RecyclerAdapter<D> adapter, @NonNull ViewTypeHolder holder) {

    }
}
