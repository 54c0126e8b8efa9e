/*
 * Shows the open browser pages as a swipe-to-close list. showTabs copies in the pages, and each
 * holder places the page view itself inside its item. A swipe or the close button removes a page
 * and reports it through onRemoveTab; tapping an item reports it through onSelectTab. hideTabs
 * detaches every page from the holder it sits in and empties the list.
 */
package com.garralia.core;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class TabAdapter extends RecyclerView.Adapter<TabViewHolder> {

    private final WebViewRootLayout.Callback mCallback;

    private final List<BrowserPage> mTabs = new ArrayList<>();

    private final ItemTouchHelper mHelper
            = new ItemTouchHelper(new ItemTouchHelper.Callback() {
        @Override
        public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
            // Swiping to either side dismisses an item; no drag directions are given, and
            // reordering is turned off below as well.
            return makeMovementFlags(0, ItemTouchHelper.START | ItemTouchHelper.END);
        }

        @Override
        public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder viewHolder1) {
            return false;
        }

        @Override
        public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
            final int position = viewHolder.getAdapterPosition();
            // A negative position means the holder no longer maps to an item, for example while
            // the adapter is being updated, so the swipe is ignored.
            if (position < 0) return;
            removePage(position);
        }

        @Override
        public boolean isLongPressDragEnabled() {
            return false;
        }

    });

    public TabAdapter(WebViewRootLayout.Callback callback) {
        mCallback = callback;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // The swipe helper is tied to whatever RecyclerView this adapter is attached to, and
        // detached again below, so swipes work only while attached.
        mHelper.attachToRecyclerView(recyclerView);
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        mHelper.attachToRecyclerView(null);
        super.onDetachedFromRecyclerView(recyclerView);
    }

    void showTabs(List<BrowserPage> tabs) {
        mTabs.clear();
        // The list is copied, so later changes to the caller's list do not affect what this
        // adapter shows.
        mTabs.addAll(tabs);
        notifyDataSetChanged();
    }

    void hideTabs() {
        for (BrowserPage tab : mTabs) {
            // Each page view is taken out of its holder's container, so it can be added to another
            // parent later; Android allows a view only one parent.
            ViewGroup parent = (ViewGroup) tab.getParent();
            if (parent != null) {
                parent.removeView(tab);
            }
        }
        mTabs.clear();
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public TabViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final TabViewHolder viewHolder = new TabViewHolder(parent);
        viewHolder.setCloseEvent(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final int position = viewHolder.getAdapterPosition();
                if (position < 0) return;
                removePage(position);
            }
        });
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = viewHolder.getAdapterPosition();
                if (position < 0) return;
                mCallback.onSelectTab(mTabs.get(position));
            }
        });
        return viewHolder;
    }

    private void removePage(int position) {
        // The item is removed from the list before notifyItemRemoved, so the adapter count already
        // matches when the RecyclerView runs its update, and only then is the callback told.
        final BrowserPage tab = mTabs.remove(position);
        if (tab == null) return;

        notifyItemRemoved(position);
        mCallback.onRemoveTab(tab);
    }

    @Override
    public void onBindViewHolder(@NonNull TabViewHolder holder, int position) {
        holder.setBrowserPage(mTabs.get(position));
    }

    @Override
    public void onViewRecycled(@NonNull TabViewHolder holder) {
        // Taking the page out of a recycled holder frees it to be shown by another holder.
        holder.clearView();
    }

    @Override
    public int getItemCount() {
        return mTabs.size();
    }

}
