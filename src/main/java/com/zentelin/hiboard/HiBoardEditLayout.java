/*
 * Shows the edit screen for the board's editable widgets as a list the user can reorder and trim.
 * The list is loaded from HiBoardWidgetManager when the view is built. Pressing a row's drag
 * handle starts an ItemTouchHelper drag that swaps entries in the adapter's collection. The delete
 * button removes the row and records the item in mDeleteItems. newItems appends items chosen in
 * the add scene. onCompleted hands the final order and the deleted items to the manager's save.
 * The add action switches to the supplied add Scene with a slide.
 */
package com.zentelin.hiboard;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.transition.Scene;
import android.transition.Slide;
import android.transition.TransitionManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.arch.ui.recycler.adapter.RecyclerAdapter;
import androidx.arch.ui.recycler.adapter.RecyclerAdapterFactory;
import androidx.arch.ui.recycler.decoration.LinearDecoration;
import androidx.arch.ui.recycler.holder.ViewFinder;
import androidx.arch.ui.recycler.holder.ViewTypeHolder;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.launcher3.analytics.Analytics;
import com.best.ilauncher.R;
import com.zentelin.adapt.Injector;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressLint("ViewConstructor")
public class HiBoardEditLayout extends NestedScrollView {
    private final Scene mAddScene;
    private RecyclerAdapter<HiBoardWidgetItem> mAdapter;

    /**
     * Items deleted in this session. They stay here until onCompleted passes them to save with the
     * list that remains.
     */
    private final List<HiBoardWidgetItem> mDeleteItems = new ArrayList<>();

    public HiBoardEditLayout(Context context, Scene addEditScene) {
        super(context);
        mAddScene = addEditScene;
        inflate(context, R.layout.hi_board_scene_edit, this);
        initComponents(context);
    }

    private void initComponents(Context context) {
        RecyclerView recyclerView = findViewById(R.id.cardView);
        // With no add scene the button does nothing.
        findViewById(R.id.actionAddTex).setOnClickListener(v -> {
            if (mAddScene != null) {
                Slide slide = new Slide(Gravity.BOTTOM);
                slide.setDuration(600);
                // The slide animates only views with these ids in the add scene as it comes in.
                slide.addTarget(R.id.recyclerView);
                slide.setMode(Slide.MODE_IN);
                slide.addTarget(R.id.addWidgetTitle);
                slide.addTarget(R.id.addWidgetDesc);
                TransitionManager.go(mAddScene, slide);
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        Resources resources = getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // Divider 0.5dp thick with a 16dp margin, converted to pixels. At a density of 2.0 this
        // gives a 32px margin and a 1px line.
        recyclerView.addItemDecoration(new LinearDecoration.Builder(1).margin((int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, metrics)).size((int) TypedValue.applyDimension
                (TypedValue.COMPLEX_UNIT_DIP, 0.5f, metrics)).color(0xFF979797).build());

        final CardItemCallback callback = new CardItemCallback() {
            @Override
            protected void onItemMove(int dragIndex, int targetIndex) {
                // Swapping matches notifyItemMoved when the drag passes one neighbour at a time.
                // For example, dragging from 2 to 3 swaps entries 2 and 3, which is the same as
                // moving entry 2 to 3.
                Collections.swap(mAdapter.getCollections(), dragIndex, targetIndex);
                mAdapter.notifyItemMoved(dragIndex, targetIndex);
            }
        };
        final ItemTouchHelper helper = new ItemTouchHelper(callback);

        mAdapter = RecyclerAdapterFactory.asSingle(R.layout.item_card_item)
                .injector(new Injector<HiBoardWidgetItem>() {
                    @Override
                    public void onBindViewHolder(RecyclerAdapter<HiBoardWidgetItem> adapter, HiBoardWidgetItem item, @NonNull ViewTypeHolder holder, List<Object> payloads) {
                        ViewFinder finder = holder.getFinder();
                        TextView text = finder.find(R.id.itemTex);
                        text.setText(item.getName());
                        ImageView iconView = finder.find(R.id.imageIcon);
                        item.bindWidgetIcon(iconView);
                    }
                }).performer((adapter, holder, eventType) -> {
                    ViewFinder finder = holder.getFinder();
                    finder.find(R.id.actionDelete).setOnClickListener(v -> {
                        // The position is NO_POSITION while the row is being removed or laid out;
                        // the guard stops getItem from being called with it.
                        int adapterPosition = holder.getLayoutPosition();
                        if (adapterPosition == RecyclerView.NO_POSITION) {
                            return;
                        }
                        HiBoardWidgetItem widgetItem = adapter.getItem(adapterPosition);
                        // Recorded before removal so that onCompleted can tell the manager to drop
                        // it.
                        mDeleteItems.add(widgetItem);
                        adapter.remove(adapterPosition);
                    });
                    // Long-press drag is off in the callback, so a drag starts only on ACTION_DOWN
                    // on the handle. Returning false lets the event continue to other handlers.
                    finder.touch(R.id.actionDrag, (View v, MotionEvent event) -> {
                        if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN) {
                            helper.startDrag(holder);
                        }
                        return false;
                    });
                }).adapt();
        List<HiBoardWidgetItem> editableWidgets = HiBoardWidgetManager.getDefault().getEditableWidgets();
        mAdapter.updateData(editableWidgets);
        recyclerView.setAdapter(mAdapter);
        helper.attachToRecyclerView(recyclerView);
        Analytics.on("pv_widgetedite").of("count", String.valueOf(editableWidgets.size())).asDefault();
    }

    public void onCompleted() {
        // Saves the adapter's current collection, which reflects drags, deletions and items added
        // through newItems, together with the deleted items.
        HiBoardWidgetManager.getDefault().save(mAdapter.getCollections(), mDeleteItems, true);
    }

    public void newItems(List<HiBoardWidgetItem> newItems) {
        // A null list is ignored; otherwise the items are appended after the current rows.
        if (newItems != null) {
            mAdapter.addData(newItems);
        }
    }

    /**
     * Allows only vertical drags and no swipes, with long-press drag turned off so drags start
     * only from the handle. The dragged row turns grey while selected and loses its background
     * when released.
     */
    private static abstract class CardItemCallback extends ItemTouchHelper.Callback {

        @Override
        public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
            int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            int swipeFlags = 0;
            return makeMovementFlags(dragFlags, swipeFlags);
        }

        @Override
        public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
            onItemMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
            return true;
        }

        @Override
        public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
            //no-op
        }

        @Override
        public boolean isLongPressDragEnabled() {
            return false;
        }

        @Override
        public void onSelectedChanged(@Nullable RecyclerView.ViewHolder viewHolder, int actionState) {
            super.onSelectedChanged(viewHolder, actionState);

            // ItemTouchHelper passes a null holder when the state goes back to idle; the check
            // keeps the null holder from being used.
            if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
                viewHolder.itemView.setBackgroundColor(0xFFCECECE);
            }
        }

        @Override
        public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
            super.clearView(recyclerView, viewHolder);
            // Resource 0 removes the grey highlight set when the drag began.
            viewHolder.itemView.setBackgroundResource(0);
        }

        @Override
        public boolean isItemViewSwipeEnabled() {
            return false;
        }

        protected abstract void onItemMove(int fromPosition, int targetPosition);
    }
}
