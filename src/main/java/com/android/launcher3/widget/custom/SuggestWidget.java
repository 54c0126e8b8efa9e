/*
 * Shows up to eight suggested apps in a four-column grid. They are taken from workspace shortcuts
 * and folder contents and ordered by ItemInfoClicksComparator. The list is built at inflation and
 * rebuilt on resume every five minutes through ScheduleInvalidateWidget, with diffed updates
 * matched by item id. Tapping the arrow row toggles the adapter's expanded state under a bounds
 * transition and rotates the arrow.
 */
package com.android.launcher3.widget.custom;

import android.content.Context;
import android.transition.ChangeBounds;
import android.transition.Transition;
import android.transition.TransitionManager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.arch.ui.recycler.adapter.RecyclerAdapter;
import androidx.arch.ui.recycler.binder.ViewInjector;
import androidx.arch.ui.recycler.holder.ViewTypeHolder;
import androidx.arch.ui.recycler.listener.ItemsChecker;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.launcher3.BubbleTextView;
import com.android.launcher3.FolderInfo;
import com.android.launcher3.ItemInfo;
import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherModel;
import com.android.launcher3.R;
import com.android.launcher3.ShortcutInfo;
import com.android.launcher3.search.ItemInfoClicksComparator;
import com.android.launcher3.touch.ItemClickHandler;
import com.zentelin.hiboard.ControlAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class SuggestWidget extends ScheduleInvalidateWidget {

    /**
     * Refresh period given to the base class: 5 minutes, which is 300000 ms.
     */
    private static final long duration = TimeUnit.MINUTES.toMillis(5);

    /**
     * One transition is reused for every toggle. Its duration is set to 300 ms in the constructor.
     */
    private final Transition transition = new ChangeBounds();
    private RecyclerView mRecyclerImpl;
    private ItemInfoClicksComparator mComparator = new ItemInfoClicksComparator();

    /**
     * Both checks compare only id, so an item whose id is unchanged is treated as unchanged and is
     * not rebound by the diff.
     */
    private final ItemsChecker<ShortcutInfo> itemsChecker = new ItemsChecker<ShortcutInfo>() {
        @Override
        public boolean areItemsTheSame(ShortcutInfo oldItem, ShortcutInfo newItem) {
            return oldItem.id == newItem.id;
        }

        @Override
        public boolean areContentsTheSame(ShortcutInfo oldItem, ShortcutInfo newItem) {
            return oldItem.id == newItem.id;
        }
    };

    private final Launcher mLauncher;

    public SuggestWidget(@NonNull Context context) {
        this(context, null);
    }

    public SuggestWidget(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SuggestWidget(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Resolved once from the context. getSuggestsList reads the model through it.
        mLauncher = Launcher.getLauncher(context);
        transition.setDuration(300);

    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initComponents(getContext());
    }

    private void initComponents(Context context) {
        mRecyclerImpl = findViewById(R.id.appViews);
        View arrowParent = findViewById(R.id.arrowParent);
        // Four columns, with predictive item animations turned off for this grid.
        GridLayoutManager manager = new GridLayoutManager(context, 4) {
            @Override
            public boolean supportsPredictiveItemAnimations() {
                return false;
            }
        };
        manager.setOrientation(GridLayoutManager.VERTICAL);
        mRecyclerImpl.setLayoutManager(manager);


        final ControlAdapter adapter = ControlAdapter.asSingle(R.layout.suggest_app)
                .injector(new ViewInjector.Target<ShortcutInfo>() {
                    @Override
                    public void onBindViewHolder(RecyclerAdapter<ShortcutInfo> adapter, ShortcutInfo itemData, @NonNull ViewTypeHolder holder, List<Object> payloads) {
                        BubbleTextView textview = (BubbleTextView) holder.itemView;
                        textview.applyFromShortcutInfo(itemData);
                    }

                    @Override
                    public void onUnbindViewHolder(RecyclerAdapter<ShortcutInfo> adapter, @NonNull ViewTypeHolder holder) {

                    }
                }).performer((ignore, holder, data) -> holder.itemView.setOnClickListener(ItemClickHandler.INSTANCE))
                .hasStableId(true).adapt();
        // If the model is not loaded yet, the list is empty and callInit is skipped, so the first
        // resume builds the list again.
        List<ShortcutInfo> suggestsList = getSuggestsList();
        adapter.updateData(suggestsList);
        if (adapter.getItemCount() > 0) {
            // Marks the content ready now, so the first resume does not refresh until the period
            // has passed.
            callInit();
        }
        mRecyclerImpl.setAdapter(adapter);

        final View arrow = findViewById(R.id.arrow);
        arrowParent.setOnClickListener(v -> {
            // The transition runs on the grandparent so the surrounding layout animates the height
            // change. This needs two parent levels to exist.
            TransitionManager.beginDelayedTransition((ViewGroup) getParent().getParent(), transition);
            // toggle returns the new expanded state: the arrow rotates to 90 degrees when expanded
            // and back to 0 when collapsed.
            boolean isExpanded = adapter.toggle();
            int degree = isExpanded ? 90 : 0;
            arrow.animate().rotation(degree).setDuration(300).start();
        });
    }


    @Override
    protected long invalidatePeriod() {
        return duration;
    }

    @Override
    protected boolean doOnNeedRefresh() {
        // The adapter is null before initComponents has set it. Returning false then keeps the
        // widget uninitialized so the next resume retries.
        ControlAdapter adapter = (ControlAdapter) mRecyclerImpl.getAdapter();
        if (adapter != null) {
            List<ShortcutInfo> list = getSuggestsList();
            adapter.refreshDiff(list, itemsChecker);
            // An empty list counts as not initialized, so each resume retries until suggestions
            // appear.
            return !list.isEmpty();
        }
        return false;
    }

    // Workspace shortcuts and folder contents, sorted by clicks, at most 8
    private List<ShortcutInfo> getSuggestsList() {

        // Returns nothing until the model has finished loading.
        if (!mLauncher.getModel().isModelLoadedUnSafe()) {
            return Collections.emptyList();
        }

        // Iterates over a copy of the workspace item list rather than the shared list itself.
        List<ItemInfo> snapshot = new ArrayList<>(LauncherModel.sBgDataModel.workspaceItems);
        if (snapshot.isEmpty()) {
            return Collections.emptyList();
        }
        final List<ShortcutInfo> tmp = new ArrayList<>();
        for (ItemInfo info : snapshot) {
            if (info instanceof ShortcutInfo) {
                tmp.add((ShortcutInfo) info);
            } else if (info instanceof FolderInfo) {
                // A folder contributes all of its contents. Other item types are skipped.
                tmp.addAll(((FolderInfo) info).contents);
            }
        }

        Collections.sort(tmp, mComparator);

        if (tmp.size() > 8) {
            // subList is a view of tmp, which is local to this call and kept nowhere else.
            return tmp.subList(0, 8);
        } else {
            return tmp;
        }
    }
}
