/*
 * Turns builder settings into a ViewTypeProvider and wraps that provider in a RecyclerAdapter. The
 * single builder keeps a layout, injector, performer and monitor, and makes a fresh
 * SingleViewTypeProvider on each adapt(). The multi-class builder fills one ClassViewTypeProvider
 * as classes are registered and hands that same provider to every adapter it makes. Only the
 * multi-class path can turn on stable ids.
 */
package androidx.arch.ui.recycler.adapter;

import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.arch.ui.recycler.binder.AbstractBinder;
import androidx.arch.ui.recycler.binder.ViewInjector;
import androidx.arch.ui.recycler.binder.ViewMonitor;
import androidx.arch.ui.recycler.holder.ViewTypeHolder;
import androidx.arch.ui.recycler.listener.ViewEventPerformer;
import androidx.arch.ui.recycler.types.ClassViewTypeProvider;
import androidx.arch.ui.recycler.types.SingleViewTypeProvider;

import java.util.List;

/**
 * Builds {@link RecyclerAdapter}s: {@link #asSingle(int)} for one layout for every item,
 * {@link #asMultiClass()} for one layout per item class.
 */
public final class RecyclerAdapterFactory {

    private RecyclerAdapterFactory() {
    }

    public static <T> SingleBuilder<T> asSingle(@LayoutRes int layout) {
        return new SingleBuilder<>(layout);
    }

    public static MultiClassBuilder asMultiClass() {
        return new MultiClassBuilder();
    }

    /**
     * Every item is shown with the same layout. {@link #injector} gives the builder the item type
     * of its injector, including a performer set before it.
     */
    public static final class SingleBuilder<T> {
        @LayoutRes
        private final int mLayout;
        private ViewInjector.Target<T> mInjector;
        private ViewEventPerformer<T> mPerformer;
        private ViewMonitor<T> mMonitor;

        private SingleBuilder(@LayoutRes int layout) {
            mLayout = layout;
        }

        @SuppressWarnings("unchecked")
        public <D> SingleBuilder<D> injector(@Nullable ViewInjector.Target<D> injector) {
            // No new builder is made: this same object is retyped, so the layout, performer and
            // monitor already set carry over unchanged.
            SingleBuilder<D> builder = (SingleBuilder<D>) this;
            builder.mInjector = injector;
            return builder;
        }

        public SingleBuilder<T> performer(@Nullable ViewEventPerformer<T> performer) {
            mPerformer = performer;
            return this;
        }

        public SingleBuilder<T> monitor(@Nullable ViewMonitor<T> monitor) {
            mMonitor = monitor;
            return this;
        }

        public RecyclerAdapter<T> adapt() {
            // Copied to a local so the creator lambda captures only the int, not the builder.
            final int layout = mLayout;
            // A new provider is made on every call, so adapters from one builder share no provider
            // state. Nothing here sets stable entry, so these adapters never report stable ids.
            SingleViewTypeProvider<T> provider = new SingleViewTypeProvider<>(
                    (adapter, parent) -> ViewTypeHolder.inflate(layout, parent), mInjector, mMonitor);
            provider.setViewEventPerformer(mPerformer);
            return new RecyclerAdapter<>(provider);
        }
    }

    /**
     * Each registered item class gets its own binder, or a layout with an injector.
     */
    public static final class MultiClassBuilder {
        /**
         * Shared by every adapter this builder makes, so a register after adapt() changes the
         * binders of adapters already made. Stable ids, though, are fixed when each adapter is
         * constructed.
         */
        private final ClassViewTypeProvider mProvider = new ClassViewTypeProvider();

        private MultiClassBuilder() {
        }

        public <E> MultiClassBuilder register(@NonNull Class<E> clazz, @NonNull AbstractBinder<Object, E> binder) {
            mProvider.register(clazz, binder);
            return this;
        }

        public <E> MultiClassBuilder register(@NonNull Class<E> clazz, @LayoutRes int layout,
                                              @NonNull ViewInjector.Any<E> injector) {
            // Passes no performer, so child views of this class get no listeners.
            return register(clazz, layout, null, injector);
        }

        public <E> MultiClassBuilder register(@NonNull Class<E> clazz, @LayoutRes int layout,
                                              @Nullable ViewEventPerformer<Object> performer,
                                              @NonNull ViewInjector.Any<E> injector) {
            // Wraps the layout and injector into a binder. Creation inflates the layout and runs
            // the performer, binding and recycling forward to the injector, and window attach and
            // detach stay no-ops.
            mProvider.register(clazz, new AbstractBinder<Object, E>() {
                @Override
                public void onBindViewHolder(RecyclerAdapter<Object> adapter, E item, @NonNull ViewTypeHolder holder, List<Object> payloads) {
                    injector.onBindViewHolder(adapter, item, holder, payloads);
                }

                @Override
                protected ViewTypeHolder onCreateViewTypeHolder(RecyclerAdapter<Object> adapter, ViewGroup parent) {
                    return ViewTypeHolder.inflate(layout, parent);
                }

                @Override
                protected void registerChildViewClickEvent(RecyclerAdapter<Object> adapter, ViewTypeHolder holder, ViewGroup parent) {
                    if (performer != null) {
                        performer.onPerformEvent(adapter, holder, parent);
                    }
                }

                @Override
                public void onUnbindViewHolder(RecyclerAdapter<Object> adapter, @NonNull ViewTypeHolder holder) {
                    injector.onUnbindViewHolder(adapter, holder);
                }
            });
            return this;
        }

        public MultiClassBuilder setHasStableIds(boolean hasStableIds) {
            // Must come before adapt(), since RecyclerAdapter reads the flag only in its
            // constructor.
            mProvider.setStableEntry(hasStableIds);
            return this;
        }

        public RecyclerAdapter<Object> adapt() {
            return new RecyclerAdapter<>(mProvider);
        }
    }
}
