/*
 * Inflates one history row and fills its two text views: the title, or the URL's host when there
 * is no title, and the full URL. Text colours come from the Safari theme when the holder is
 * created.
 */
package com.garralia.core.bookmark;

import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garralia.core.R;
import com.garralia.core.Safari;
import com.garralia.core.database.HistoryEntity;

public class HistoryViewHolder extends RecyclerView.ViewHolder {

    private final TextView mTitleTex;
    private final TextView mSubTex;

    /**
     * This is static so it can run inside the super(...) call, before any instance fields exist.
     */
    private static View makeItemView(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // The parent supplies the layout params, and attachToRoot is false because RecyclerView
        // attaches the view itself.
        return inflater.inflate(R.layout.item_history, parent, false);
    }

    public HistoryViewHolder(@NonNull ViewGroup parent) {
        super(makeItemView(parent));
        mTitleTex = itemView.findViewById(R.id.title);
        mSubTex = itemView.findViewById(R.id.subTitle);
        Safari safari = Safari.getSafari();
        mTitleTex.setTextColor(safari.getPrimaryTextColor());
        mSubTex.setTextColor(safari.getSecondaryTextColor());
    }

    public void setHistory(HistoryEntity history) {
        String title = history.getTitle();
        // When an entry has no title, the row shows only the URL's host, without scheme or path.
        if (TextUtils.isEmpty(title)) {
            Uri uri = Uri.parse(history.getUrl());
            title = uri.getHost();
        }
        mTitleTex.setText(title);
        mSubTex.setText(history.getUrl());
    }
}
