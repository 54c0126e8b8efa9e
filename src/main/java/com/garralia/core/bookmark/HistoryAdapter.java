/*
 * Holds the full list of history entries and a filtered copy that a RecyclerView shows, and
 * reports row taps through a callback. refreshData replaces the full list and runs the filter with
 * a null query, so every entry is shown. The filter builds its result from the full list and then
 * copies that result into the displayed list. Clicks, binding, getItemCount and getItem all read
 * the displayed list, so positions always refer to the current filter result.
 */
package com.garralia.core.bookmark;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garralia.core.database.HistoryEntity;

import java.util.ArrayList;
import java.util.List;

public class HistoryAdapter extends RecyclerView.Adapter<HistoryViewHolder> implements Filterable {

    /**
     * Gets the entry behind a tapped row; WebHistoryFragment implements it.
     */
    public interface Callback {
        void onItemSelected(HistoryEntity item);
    }

    /**
     * Under Android's Filter, performFiltering runs on a worker thread and publishResults runs on
     * the UI thread, so mData only changes on the UI thread.
     */
    private final Filter mFilter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            // A null or empty query returns mOrigin itself, which publishResults then copies in
            // full.
            if (TextUtils.isEmpty(constraint)) {
                results.count = mOrigin.size();
                results.values = mOrigin;
            } else {
                List<HistoryEntity> filterResult = new ArrayList<>();
                for (HistoryEntity entity : mOrigin) {
                    String title = entity.getTitle();
                    // An entry with no title is skipped even if its URL would match.
                    if (TextUtils.isEmpty(title)) {
                        continue;
                    }
                    // The title match ignores case: the query "News" matches the title "daily
                    // news". The URL is checked against the lowercased query, with the URL left as
                    // stored.
                    String compare = constraint.toString().toLowerCase();
                    String toLowerCase = title.toLowerCase();
                    if (toLowerCase.contains(compare)) {
                        filterResult.add(entity);
                        // Skipping the URL check here keeps an entry from being added twice when
                        // both title and URL match.
                        continue;
                    }
                    if (entity.getUrl().contains(compare)) {
                        filterResult.add(entity);
                    }
                }
                results.count = filterResult.size();
                results.values = filterResult;
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Clearing and refilling keeps mData a separate list, even when the result is mOrigin
            // itself.
            mData.clear();
            mData.addAll((List<HistoryEntity>) results.values);
            notifyDataSetChanged();
        }
    };

    private final Callback mCallback;
    /**
     * The unfiltered entries, replaced only by refreshData.
     */
    private final List<HistoryEntity> mOrigin = new ArrayList<>();
    /**
     * The entries currently shown; every adapter position indexes this list.
     */
    private final List<HistoryEntity> mData = new ArrayList<>();

    public HistoryAdapter(Callback callback) {
        mCallback = callback;
    }

    @Override
    public Filter getFilter() {
        return mFilter;
    }

    @NonNull
    @Override
    public HistoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        HistoryViewHolder history = new HistoryViewHolder(parent);
        history.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time rather than bind time, because filtering
                // moves rows; NO_POSITION while the layout updates means the tap is dropped.
                int position = history.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                HistoryEntity entity = mData.get(position);
                mCallback.onItemSelected(entity);
            }
        });
        return history;
    }

    @Override
    public void onBindViewHolder(@NonNull HistoryViewHolder holder, int position) {
        HistoryEntity entity = mData.get(position);
        holder.setHistory(entity);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public void refreshData(List<HistoryEntity> histories) {
        mOrigin.clear();
        mOrigin.addAll(histories);
        // The null query shows every entry, whatever text is in the search box.
        getFilter().filter(null);
    }

    /**
     * HistoryItemDecoration uses this to read timestamps by displayed position.
     */
    public HistoryEntity getItem(int position) {
        return mData.get(position);
    }
}
