/*
 * A recycler adapter for shortcuts that shows at most four items while collapsed and eight when
 * expanded, however many the data holds. It is built only through Builder. asSingle wraps one
 * layout in a view creator. adapt puts that creator, the optional performer and injector, and the
 * stable-id flag into a SingleViewTypeProvider and returns a new adapter over it.
 */
package com.zentelin.hiboard;

import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.arch.ui.recycler.adapter.RecyclerAdapter;
import androidx.arch.ui.recycler.binder.ViewInjector;
import androidx.arch.ui.recycler.binder.ViewTypeCreator;
import androidx.arch.ui.recycler.holder.ViewTypeHolder;
import androidx.arch.ui.recycler.listener.ViewEventPerformer;
import androidx.arch.ui.recycler.types.SingleViewTypeProvider;
import androidx.arch.ui.recycler.types.ViewTypeProvider;

import com.android.launcher3.ShortcutInfo;

public class ControlAdapter extends RecyclerAdapter<ShortcutInfo> {

    private boolean isExpand = false;

    private static final int COLLAS_SUGGESTIONS_COUNT = 4;
    private static final int EXPAND_SUGGESTIONS_COUNT = 8;

    @Override
    public int getItemCount() {
        // Caps the count reported to the list. For example, 6 shortcuts show 4 collapsed and all 6
        // expanded, while 10 show 4 or 8. Items past the cap stay in the data but are not
        // displayed.
        return Math.min(super.getItemCount(), isExpand ? EXPAND_SUGGESTIONS_COUNT : COLLAS_SUGGESTIONS_COUNT);
    }

    private ControlAdapter(ViewTypeProvider<ShortcutInfo> provider) {
        super(provider);
    }

    /**
     * Flips the mode, redraws every row and returns the new state, true when expanded; the adapter
     * starts collapsed.
     */
    public boolean toggle() {
        isExpand = !isExpand;
        notifyDataSetChanged();
        return isExpand;
    }

    public static Builder asSingle(@LayoutRes final int layout) {
        return new Builder(new ViewTypeCreator<ShortcutInfo>() {
            @Override
            public ViewTypeHolder onCreateViewHolder(RecyclerAdapter<ShortcutInfo> adapter, ViewGroup parent) {
                return ViewTypeHolder.inflate(layout, parent);
            }
        });
    }

    public static class Builder {
        private boolean hasStableId;
        private final ViewTypeCreator<ShortcutInfo> mCreator;
        private ViewInjector.Target<ShortcutInfo> mInjector;
        private ViewEventPerformer<ShortcutInfo> mPerformer;

        public Builder(ViewTypeCreator<ShortcutInfo> creator) {
            if (creator == null) {
                // A builder without a view creator cannot produce rows, so a null creator is
                // rejected at once.
                throw new IllegalArgumentException();
            }
            this.mCreator = creator;
        }

        public Builder performer(ViewEventPerformer<ShortcutInfo> performer) {
            mPerformer = performer;
            return this;
        }

        public Builder injector(ViewInjector.Target<ShortcutInfo> injector) {
            mInjector = injector;
            return this;
        }

        public Builder hasStableId(boolean hasStableId) {
            this.hasStableId = hasStableId;
            return this;
        }

        public ControlAdapter adapt() {
            SingleViewTypeProvider<ShortcutInfo> provider = new SingleViewTypeProvider<ShortcutInfo>(mCreator, mInjector, null);
            // The performer is applied only when one was given.
            if (mPerformer != null) provider.setViewEventPerformer(mPerformer);
            provider.setStableEntry(hasStableId);
            // Each call creates a new provider and adapter, so one builder can produce several
            // independent adapters.
            return new ControlAdapter(provider);
        }
    }
}
