/*
 * Binds ad entries in the board's recycler list and keeps a list, shared with its creator, of the
 * ad views currently attached. Each view comes from a container layout and is wrapped by
 * HiBoardWidgetManager.wrapWidget when created; binding sets nothing on it. Attach adds the view
 * to the list and detach removes it, so the list owner can reach the ad cards on screen.
 */
package com.zentelin.hiboard;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.arch.ui.recycler.adapter.RecyclerAdapter;
import androidx.arch.ui.recycler.binder.AbstractBinder;
import androidx.arch.ui.recycler.holder.ViewTypeHolder;

import com.best.ilauncher.R;
import com.zentelin.ad.AdEntity;

import java.util.List;

public class AmberAdBinder extends AbstractBinder<Object, AdEntity> {

    private final List<HiBoardResumeView> mResumeViews;

    AmberAdBinder(List<HiBoardResumeView> resumeViews) {
        mResumeViews = resumeViews;
    }

    @Override
    public void onBindViewHolder(RecyclerAdapter<Object> adapter, AdEntity entry, @NonNull ViewTypeHolder viewTypeHolder, List<Object> list) {

    }

    @Override
    protected ViewTypeHolder onCreateViewTypeHolder(RecyclerAdapter<Object> adapter, ViewGroup parent) {
        ViewTypeHolder viewTypeHolder = ViewTypeHolder.inflate(R.layout.item_ad_hiboard_container, parent);
        HiBoardWidgetManager.wrapWidget(viewTypeHolder.itemView, true);
        return viewTypeHolder;
    }

    @Override
    public void onAttachToWindow(RecyclerAdapter<Object> adapter, @NonNull ViewTypeHolder viewTypeHolder) {
        // The cast needs the container layout's root to be a HiBoardResumeView; any other root
        // makes attach throw ClassCastException.
        mResumeViews.add((HiBoardResumeView) viewTypeHolder.itemView);
    }

    @Override
    public void onDetachFromWindow(RecyclerAdapter<Object> adapter, @NonNull ViewTypeHolder viewTypeHolder) {
        mResumeViews.remove(viewTypeHolder.itemView);
    }

}
