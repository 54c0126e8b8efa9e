/*
 * Feeds the folder spinner from a list the adapter owns. refreshData replaces the whole list and
 * asks the spinner to redraw. getView binds one entry's title, plus an icon chosen from its type
 * code, into a recycled or newly inflated row.
 */
package com.garralia.core.share;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garralia.core.R;
import com.garralia.core.database.BookmarkEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Folder picker of AddBookmarkFragment: each entry shows its title and the favorites, folder or
 * new-folder icon.
 */
class SpinnerAdapter extends BaseAdapter {

    private final LayoutInflater mInflater;
    /**
     * Callers' lists are copied in, so later changes to them show only after the next refreshData.
     */
    private final List<BookmarkEntity> mData = new ArrayList<>();

    SpinnerAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    void refreshData(List<BookmarkEntity> data) {
        mData.clear();
        mData.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public BookmarkEntity getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change whenever refreshData reorders or resizes
        // the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused when the spinner offers one. Inflating with attachToRoot false
        // leaves adding the view to the spinner.
        View view = convertView != null ? convertView
                : mInflater.inflate(R.layout.item_spinner_layout, parent, false);
        BookmarkEntity entity = getItem(position);
        ((TextView) view.findViewById(R.id.name)).setText(entity.getTitle());
        // Type 3 picks the favorite icon and 4 the add icon. Everything else, including sites
        // (type 1), gets the folder icon.
        int type = entity.getType();
        ((ImageView) view.findViewById(R.id.icon)).setImageResource(type == 3 ? R.drawable.ic_favorite
                : type == 4 ? R.drawable.ic_add : R.drawable.ic_folder);
        return view;
    }
}
