/*
 * Binds the board's edit-action card in a recycler list. The view comes from a fixed layout and no
 * entry data is bound to it. A tap anywhere on the card calls ActionWidgetItem.Click, which shows
 * the widget layout for the launcher found from the tapped view's context.
 */
package com.zentelin.hiboard;

import android.view.ViewGroup;

import androidx.arch.ui.recycler.adapter.RecyclerAdapter;
import androidx.arch.ui.recycler.binder.AbstractBinder;
import androidx.arch.ui.recycler.holder.ViewTypeHolder;

import com.best.ilauncher.R;

import java.util.List;

public class ActionEditWidgetBinder extends AbstractBinder<Object, ActionWidgetItem> {

    @Override
    public void onBindViewHolder(RecyclerAdapter<Object> adapter, ActionWidgetItem entry, ViewTypeHolder viewTypeHolder, List<Object> list) {
        //do nothing
    }

    @Override
    protected ViewTypeHolder onCreateViewTypeHolder(RecyclerAdapter<Object> adapter, ViewGroup parent) {
        return ViewTypeHolder.inflate(R.layout.hi_board_edit_action, parent);
    }

    @Override
    protected void registerChildViewClickEvent(RecyclerAdapter<Object> adapter, ViewTypeHolder viewTypeHolder, ViewGroup viewGroup) {
        viewTypeHolder.itemView.setOnClickListener(v -> ActionWidgetItem.Click(v.getContext()));
    }
}
