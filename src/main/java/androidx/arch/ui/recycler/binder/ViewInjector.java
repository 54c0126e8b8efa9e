/*
 * Two binding contracts. Target serves SingleViewTypeProvider, whose adapter holds one item type.
 * Any is wrapped into a binder by MultiClassBuilder for one class among mixed items.
 */
package androidx.arch.ui.recycler.binder;

import androidx.annotation.NonNull;
import androidx.arch.ui.recycler.adapter.RecyclerAdapter;
import androidx.arch.ui.recycler.holder.ViewTypeHolder;

import java.util.List;

/**
 * Puts an item's data into its holder's views.
 */
public interface ViewInjector {

    /**
     * Injector of an adapter that holds items of one type D.
     */
    interface Target<D> {

        /**
         * payloads is empty on a full bind and never null when called through RecyclerAdapter.
         */
        void onBindViewHolder(RecyclerAdapter<D> adapter, D item, @NonNull ViewTypeHolder holder, List<Object> payloads);

        void onUnbindViewHolder(RecyclerAdapter<D> adapter, @NonNull ViewTypeHolder holder);
    }

    /**
     * Injector of one item class D inside an adapter of mixed items.
     */
    interface Any<D> {

        void onBindViewHolder(RecyclerAdapter<Object> adapter, D item, @NonNull ViewTypeHolder holder, List<Object> payloads);

        void onUnbindViewHolder(RecyclerAdapter<Object> adapter, @NonNull ViewTypeHolder holder);
    }
}
