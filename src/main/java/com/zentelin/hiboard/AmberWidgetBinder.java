/*
 * Binds a SimpleAmberWidgetItem to a card from a fixed layout. The item's AmberWidget supplies the
 * title text with its small icon drawn at the start, the large icon image and the description
 * text.
 */
package com.zentelin.hiboard;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.arch.ui.recycler.adapter.RecyclerAdapter;
import androidx.arch.ui.recycler.binder.AbstractBinder;
import androidx.arch.ui.recycler.holder.ViewFinder;
import androidx.arch.ui.recycler.holder.ViewTypeHolder;

import com.best.ilauncher.R;

import java.util.List;

public class AmberWidgetBinder extends AbstractBinder<Object, SimpleAmberWidgetItem> {

    @Override
    public void onBindViewHolder(RecyclerAdapter<Object> adapter, SimpleAmberWidgetItem entry, @NonNull ViewTypeHolder viewTypeHolder, List<Object> list) {
        ViewFinder finder = viewTypeHolder.getFinder();
        TextView titleView = finder.find(R.id.title);
        AmberWidget amberWidget = entry.widget;
        titleView.setText(amberWidget.titleRes);
        // Only the left drawable is set; the zeros leave the top, right and bottom slots empty.
        titleView.setCompoundDrawablesWithIntrinsicBounds(amberWidget.smallIcon, 0, 0, 0);

        finder.image(R.id.largeIcon, amberWidget.largeIcon);
        finder.label(R.id.description, amberWidget.descriptionRes);
    }

    @Override
    protected ViewTypeHolder onCreateViewTypeHolder(RecyclerAdapter<Object> adapter, ViewGroup parent) {
        return ViewTypeHolder.inflate(R.layout.hi_board_amber_widget, parent);
    }

    @Override
    protected void registerChildViewClickEvent(RecyclerAdapter<Object> adapter, ViewTypeHolder viewTypeHolder, ViewGroup viewGroup) {
        // The item is looked up when the tap happens, by the holder's current layout position, so
        // it follows the row even if it moved after binding.
        viewTypeHolder.itemView.setOnClickListener(v -> {
            SimpleAmberWidgetItem item = (SimpleAmberWidgetItem) adapter.getItem(viewTypeHolder.getLayoutPosition());
        });
    }
}
