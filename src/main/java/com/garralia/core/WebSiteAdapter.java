/*
 * RecyclerView adapter over an internal list of websites. It shows at most eight items unless
 * expanded. A click on an item passes that item's URL to the callback, and refreshData replaces
 * the whole list.
 */
package com.garralia.core;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class WebSiteAdapter extends RecyclerView.Adapter<WebSiteViewHolder> {

    private static final int MAX_COLL_COUNT = 8;
    
    private final List<WebSite> webSites = new ArrayList<>();

    private boolean isExpand = false;

    private final Callback mCallback;

    public WebSiteAdapter(Callback callback){
        mCallback = callback;
    }

    @NonNull
    @Override
    public WebSiteViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final WebSiteViewHolder holder =  WebSiteViewHolder.create(parent);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A negative layout position (NO_POSITION) means the holder is not laid out right
                // now, so the click is ignored.
                final int position = holder.getLayoutPosition();
                if(position < 0){
                    return;
                }

                final String url = webSites.get(position).getUrl();
                // Sites with no URL do nothing when clicked.
                if(TextUtils.isEmpty(url)){
                    return;
                }

                if(mCallback != null){
                    mCallback.loadUrl(url);
                }
            }
        });

        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull WebSiteViewHolder holder, int position) {
        holder.setWebSite(webSites.get(position));
    }

    /**
     * True only when there are more than eight sites, that is, when collapsing actually hides some
     * of them.
     */
    public boolean shouldDisplayAction(){
        return webSites.size() > MAX_COLL_COUNT;
    }

    public boolean isExpand(){
        return isExpand;
    }

    public void setExpand(boolean expand){
        isExpand = expand;
        // A full refresh is used because expanding changes the item count.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        final int size = webSites.size();
        // With 12 sites, the collapsed count is 8 and the expanded count is 12.
        return isExpand ? size : Math.min(MAX_COLL_COUNT,size);
    }

    /**
     * The given list is copied into the adapter's own list, so later changes to the argument are
     * not shown.
     */
    public void refreshData(List<WebSite> sites){
        webSites.clear();
        webSites.addAll(sites);
        notifyDataSetChanged();
    }

    public interface Callback{

        void loadUrl(String url);
    }
}
