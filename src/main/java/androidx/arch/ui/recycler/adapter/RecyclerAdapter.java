/*
 * Keeps items in the adapter's own list and turns every change into the matching RecyclerView
 * notification, while all view work goes to the ViewTypeProvider given at construction. That
 * provider picks view types, creates, binds and unbinds holders, and follows them on and off the
 * window. Its stable-entry flag is read only in the constructor. Mutators change the list first
 * and notify second, so RecyclerView reads the new contents when it reacts.
 */
package androidx.arch.ui.recycler.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.arch.ui.recycler.holder.ViewTypeHolder;
import androidx.arch.ui.recycler.listener.ItemsChecker;
import androidx.arch.ui.recycler.listener.OnItemClickListener;
import androidx.arch.ui.recycler.types.ViewTypeProvider;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * RecyclerView adapter over its own list of items. Lists handed in are copied, so sub-list views
 * and immutable lists may be passed; {@link #getCollections()} is the live backing list.
 */
public class RecyclerAdapter<T> extends RecyclerView.Adapter<ViewTypeHolder> {

    @NonNull
    private final ViewTypeProvider<T> mProvider;
    /**
     * Never replaced, only cleared and refilled, so the reference returned by getCollections stays
     * valid across every update.
     */
    @NonNull
    private final List<T> mCollections = new ArrayList<>();
    @Nullable
    private OnItemClickListener mItemClickListener;

    protected RecyclerAdapter(@NonNull ViewTypeProvider<T> provider) {
        mProvider = provider;
        // RecyclerView accepts setHasStableIds only while no observer is registered, so it is set
        // once here; a later setStableEntry on the provider has no effect on this adapter.
        setHasStableIds(provider.isStableEntry());
    }

    /**
     * The listener is attached to the item views created after this call.
     */
    public void setItemClickListener(@Nullable OnItemClickListener listener) {
        mItemClickListener = listener;
    }

    @NonNull
    public List<T> getCollections() {
        return mCollections;
    }

    public T getItem(int position) {
        return mCollections.get(position);
    }

    /**
     * Replaces all items with a copy of the list; null clears the adapter.
     */
    public void updateData(@Nullable List<? extends T> data) {
        // Copying before clear matters when data is getCollections itself or a view over it,
        // because clearing first would empty the source. Null gives an empty list, so the adapter
        // ends up empty.
        final List<T> copy = data == null ? Collections.emptyList() : new ArrayList<>(data);
        mCollections.clear();
        mCollections.addAll(copy);
        notifyDataSetChanged();
    }

    public void refreshData(@Nullable List<? extends T> data) {
        // Redraws the whole list; nothing is diffed.
        updateData(data);
    }

    /**
     * Replaces all items with a copy of the list and notifies only the rows that the checker finds
     * moved, inserted, removed or changed.
     */
    public void refreshDiff(@Nullable List<? extends T> data, @NonNull ItemsChecker<T> checker) {
        // Both lists are snapshots, so the callback compares fixed data even though mCollections
        // is refilled before dispatch.
        final List<T> oldList = new ArrayList<>(mCollections);
        final List<T> newList = data == null ? Collections.emptyList() : new ArrayList<>(data);
        DiffUtil.DiffResult result = DiffUtil.calculateDiff(new DiffUtil.Callback() {
            @Override
            public int getOldListSize() {
                return oldList.size();
            }

            @Override
            public int getNewListSize() {
                return newList.size();
            }

            @Override
            public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
                return checker.areItemsTheSame(oldList.get(oldItemPosition), newList.get(newItemPosition));
            }

            @Override
            public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
                // DiffUtil asks this only for pairs that areItemsTheSame accepted; false reports
                // the row as changed.
                return checker.areContentsTheSame(oldList.get(oldItemPosition), newList.get(newItemPosition));
            }
        });
        // The backing list must hold the new items before dispatchUpdatesTo, since RecyclerView
        // may read them while handling the notifications. Example: old [a, b] and new [b, c] gives
        // a removal of a at 0 and an insertion of c at 1.
        mCollections.clear();
        mCollections.addAll(newList);
        result.dispatchUpdatesTo(this);
    }

    public void addData(@Nullable Collection<? extends T> data) {
        if (data == null || data.isEmpty()) {
            return;
        }
        // Example: 3 items plus 2 new ones gives start 3 and a count of 2, so only rows 3 and 4
        // are announced as inserted.
        int start = mCollections.size();
        mCollections.addAll(data);
        notifyItemRangeInserted(start, mCollections.size() - start);
    }

    public void add(T item) {
        mCollections.add(item);
        notifyItemInserted(mCollections.size() - 1);
    }

    public void add(int position, T item) {
        // position may be 0 to size inclusive; any other value makes ArrayList throw before any
        // notification is sent.
        mCollections.add(position, item);
        notifyItemInserted(position);
    }

    public T set(int position, T item) {
        T old = mCollections.set(position, item);
        notifyItemChanged(position);
        return old;
    }

    public T remove(int position) {
        T item = mCollections.remove(position);
        notifyItemRemoved(position);
        return item;
    }

    public boolean remove(T item) {
        // indexOf matches by equals, so only the first equal item is removed.
        int position = mCollections.indexOf(item);
        if (position < 0) {
            return false;
        }
        remove(position);
        return true;
    }

    public void clear() {
        mCollections.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mCollections.size();
    }

    @Override
    public int getItemViewType(int position) {
        return mProvider.getItemViewType(this, position);
    }

    @Override
    public long getItemId(int position) {
        if (!hasStableIds()) {
            return RecyclerView.NO_ID;
        }
        T item = getItem(position);
        // A null item gets NO_ID; other ids come from hashCode, so items with equal hash codes
        // report the same id.
        return item == null ? RecyclerView.NO_ID : item.hashCode();
    }

    @NonNull
    @Override
    public ViewTypeHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final ViewTypeHolder holder = mProvider.onCreateViewHolder(this, parent, viewType);
        // Copied to a local so the click lambda keeps the listener of creation time; setting null
        // later does not detach it from holders already made.
        final OnItemClickListener listener = mItemClickListener;
        if (listener != null) {
            holder.itemView.setOnClickListener(v -> {
                // The position is read on each click, not captured, so it follows inserts and
                // removals made after binding. NO_POSITION appears while the holder's item is
                // being removed or a data change awaits layout, and such clicks are ignored.
                int position = holder.getAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    listener.onItemClicked(this, holder, position);
                }
            });
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewTypeHolder holder, int position) {
        // The empty list lets providers handle a full bind and a payload bind through one path,
        // without null checks.
        mProvider.onBindViewHolder(this, holder, position, Collections.emptyList());
    }

    @Override
    public void onBindViewHolder(@NonNull ViewTypeHolder holder, int position, @NonNull List<Object> payloads) {
        mProvider.onBindViewHolder(this, holder, position, payloads);
    }

    @Override
    public void onViewRecycled(@NonNull ViewTypeHolder holder) {
        mProvider.onViewRecycled(this, holder);
    }

    @Override
    public void onViewAttachedToWindow(@NonNull ViewTypeHolder holder) {
        mProvider.onViewAttachedToWindow(this, holder);
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull ViewTypeHolder holder) {
        mProvider.onViewDetachedFromWindow(this, holder);
    }
}
