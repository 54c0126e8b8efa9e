/*
 * Inflates one tab card and fills it from a BrowserPage. setBrowserPage shows the site's icon and
 * title, or new-tab placeholders when there is no site, and then moves the page view itself into
 * the card's content container. clearView empties that container again when the holder is
 * recycled.
 */
package com.garralia.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

public class TabViewHolder extends RecyclerView.ViewHolder {

    private final ImageView mIconImage;
    private final ImageButton mCloseButton;
    private final TextView mTitleTextView;
    private final FrameLayout mWebLayout;

    private static View createRootView(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext())
                .inflate(R.layout.tab_item_layout, parent, false);
    }

    public TabViewHolder(ViewGroup parent) {
        super(createRootView(parent));

        mIconImage = itemView.findViewById(R.id.icon);
        mCloseButton = itemView.findViewById(R.id.closeBtn);
        mTitleTextView = itemView.findViewById(R.id.title);
        mWebLayout = itemView.findViewById(R.id.contentLayout);
        // The content container neither takes nor reacts to clicks itself, so taps can reach the
        // item view's click listener that the adapter sets.
        mWebLayout.setEnabled(false);
        mWebLayout.setClickable(false);
    }

    public void setCloseEvent(View.OnClickListener listener) {
        mCloseButton.setOnClickListener(listener);
    }

    public void setBrowserPage(BrowserPage tab) {
        WebSite webSite = tab.getWebSite();
        if (webSite == null) {
            mIconImage.setImageResource(R.drawable.ic_new_tab);
            mTitleTextView.setText(R.string.new_tab);
        } else {
            // Glide loads the icon into the ImageView; whatever value getIcon returns is passed to
            // it as the source.
            Glide.with(mIconImage).load(webSite.getIcon()).into(mIconImage);
            mTitleTextView.setText(webSite.getTitle());
        }

        // Old content is cleared first; addView fails if the page is still attached to another
        // parent, so any earlier holder or container must have released it.
        mWebLayout.removeAllViews();
        mWebLayout.addView(tab);
    }

    public void clearView() {
        mWebLayout.removeAllViews();
    }

}
