/*
 * Serves adapters whose items all share one layout. getItemViewType is not overridden, so every
 * item has view type 0 and the viewType argument is ignored. The creator and performer act at
 * creation, the injector at bind and recycle, and the monitor on window changes; each optional
 * part that is null is skipped.
 */
package androidx.arch.ui.recycler.types;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.arch.ui.recycler.adapter.RecyclerAdapter;
import androidx.arch.ui.recycler.binder.ViewInjector;
import androidx.arch.ui.recycler.binder.ViewMonitor;
import androidx.arch.ui.recycler.binder.ViewTypeCreator;
import androidx.arch.ui.recycler.holder.ViewTypeHolder;
import androidx.arch.ui.recycler.listener.ViewEventPerformer;

import java.util.List;

/**
 * One view type for every item: the creator makes the holders, the optional injector binds them,
 * the optional monitor follows them on and off the window.
 */
public class SingleViewTypeProvider<T> extends ViewTypeProvider<T> {

    @NonNull
    private final ViewTypeCreator<T> mCreator;
    @Nullable
    private final ViewInjector.Target<T> mInjector;
    @Nullable
    private final ViewMonitor<T> mMonitor;
    /**
     * Mutable, unlike the other parts, and read at each creation, so changing it affects only
     * holders created afterwards.
     */
    @Nullable
    private ViewEventPerformer<T> mPerformer;

    public SingleViewTypeProvider(@NonNull ViewTypeCreator<T> creator,
                                  @Nullable ViewInjector.Target<T> injector,
                                  @Nullable ViewMonitor<T> monitor) {
        mCreator = creator;
        mInjector = injector;
        mMonitor = monitor;
    }

    public void setViewEventPerformer(@Nullable ViewEventPerformer<T> performer) {
        mPerformer = performer;
    }

    @NonNull
    @Override
    public ViewTypeHolder onCreateViewHolder(RecyclerAdapter<T> adapter, ViewGroup parent, int viewType) {
        ViewTypeHolder holder = mCreator.onCreateViewHolder(adapter, parent);
        // Runs right after creation and before the first bind, so listeners are registered once
        // per holder rather than on every bind.
        if (mPerformer != null) {
            mPerformer.onPerformEvent(adapter, holder, parent);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerAdapter<T> adapter, ViewTypeHolder holder, int position, List<Object> payloads) {
        // Without an injector, a bound holder keeps whatever its views showed before, including a
        // recycled item's data.
        if (mInjector != null) {
            mInjector.onBindViewHolder(adapter, adapter.getItem(position), holder, payloads);
        }
    }

    @Override
    public void onViewRecycled(RecyclerAdapter<T> adapter, ViewTypeHolder holder) {
        // Recycling is the only point at which the injector hears that a holder's item is gone.
        if (mInjector != null) {
            mInjector.onUnbindViewHolder(adapter, holder);
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerAdapter<T> adapter, ViewTypeHolder holder) {
        if (mMonitor != null) {
            mMonitor.onAttachToWindow(adapter, holder);
        }
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerAdapter<T> adapter, ViewTypeHolder holder) {
        if (mMonitor != null) {
            mMonitor.onDetachFromWindow(adapter, holder);
        }
    }
}
