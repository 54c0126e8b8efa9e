/*
 * Builds the candidate list once in the constructor: custom widgets not yet on the board, then
 * every installed app widget provider. onFinishInflate shows the list in a RecyclerView. A tap
 * toggles the row in the selection set and redraws it. onCancel clears the set, and onCompleted
 * turns each selected candidate into a new card, in list order, and then clears the set.
 */
package com.zentelin.hiboard;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.os.Process;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.arch.ui.recycler.adapter.RecyclerAdapter;
import androidx.arch.ui.recycler.adapter.RecyclerAdapterFactory;
import androidx.arch.ui.recycler.holder.ViewTypeHolder;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherAppWidgetHost;
import com.android.launcher3.LauncherAppWidgetProviderInfo;
import com.android.launcher3.widget.HiBoardWidgetCell;
import com.android.launcher3.widget.custom.CustomWidgetParser;
import com.best.ilauncher.R;
import com.zentelin.adapt.Injector;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * The add scene's picker: the launcher's widgets not on the board and the installed app widgets.
 * A tap marks or unmarks a row; onCompleted makes cards of the marked rows.
 */
public class HiBoardWidgetSheet extends LinearLayout {
    private final List<AppWidgetProviderInfo> mCandidates = new ArrayList<>();
    /**
     * Selection is kept by provider info object, so the same object cannot be marked twice.
     */
    private final HashSet<AppWidgetProviderInfo> mSelected = new HashSet<>();
    private final List<LauncherAppWidgetProviderInfo> mCustomWidgets;
    private RecyclerAdapter<AppWidgetProviderInfo> mAdapter;

    public HiBoardWidgetSheet(Context context, AttributeSet attrs) {
        super(context, attrs);
        mCustomWidgets = CustomWidgetParser.getCustomWidgets(context);
        // Components of the custom widgets already on the board; only custom widgets are filtered
        // this way, and installed app widgets are always offered.
        HashSet<ComponentName> onBoard = new HashSet<>();
        for (HiBoardWidgetItem item : HiBoardWidgetManager.getDefault().getEditableWidgets()) {
            if (item instanceof CustomWidgetItem) {
                onBoard.add(((CustomWidgetItem) item).appWidgetComponent);
            }
        }
        for (LauncherAppWidgetProviderInfo info : mCustomWidgets) {
            if (!onBoard.contains(info.provider)) {
                mCandidates.add(info);
            }
        }
        mCandidates.addAll(AppWidgetManager.getInstance(context).getInstalledProviders());
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        RecyclerView list = findViewById(R.id.recyclerView);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = RecyclerAdapterFactory.asSingle(R.layout.hi_board_widget_cell)
                .injector(new Injector<AppWidgetProviderInfo>() {
                    @Override
                    public void onBindViewHolder(RecyclerAdapter<AppWidgetProviderInfo> adapter,
                            AppWidgetProviderInfo info, ViewTypeHolder holder, List<Object> payloads) {
                        HiBoardWidgetCell cell = (HiBoardWidgetCell) holder.itemView;
                        // Custom widgets show their label field; other providers load their label
                        // through the PackageManager.
                        holder.getFinder().label(R.id.widgetName, mCustomWidgets.contains(info)
                                ? info.label : info.loadLabel(getContext().getPackageManager()));
                        // The cell receives the row's position in the candidate list and whether
                        // the row is marked.
                        cell.bindActionState(mCandidates.indexOf(info), mSelected.contains(info));
                    }
                })
                .performer((adapter, holder, parent) -> holder.itemView.setOnClickListener(v -> {
                    int position = holder.getLayoutPosition();
                    // A click that arrives while the holder has no position is ignored.
                    if (position == RecyclerView.NO_POSITION) return;
                    AppWidgetProviderInfo info = adapter.getItem(position);
                    // remove returns false when the row was not marked, and the row is then added,
                    // so one tap marks a row and the next unmarks it.
                    if (!mSelected.remove(info)) {
                        mSelected.add(info);
                    }
                    adapter.notifyItemChanged(position);
                }))
                .adapt();
        mAdapter.updateData(mCandidates);
        list.setAdapter(mAdapter);
    }

    public void onCancel() {
        mSelected.clear();
        // A full rebind, so every row drops its mark.
        mAdapter.notifyDataSetChanged();
    }

    /**
     * An app widget becomes a card only once it may be bound to the launcher's host.
     */
    public List<HiBoardWidgetItem> onCompleted() {
        List<HiBoardWidgetItem> items = new ArrayList<>();
        HiBoardWidgetManager manager = HiBoardWidgetManager.getDefault();
        // Walks the candidates rather than the set, so cards come out in list order.
        for (AppWidgetProviderInfo info : mCandidates) {
            if (!mSelected.contains(info)) continue;
            int customIndex = mCustomWidgets.indexOf(info);
            if (customIndex >= 0) {
                // Custom widgets need no binding; each gets id index + 1, the same id the
                // first-start defaults used.
                items.add(manager.newCustomWidget(mCustomWidgets.get(customIndex), customIndex + 1));
                continue;
            }
            LauncherAppWidgetHost host = Launcher.getLauncher(getContext()).getAppWidgetHost();
            // Each app widget gets a new host id. If binding is not allowed, the id is deleted
            // again and the widget is left out, so the result can be shorter than the selection.
            int appWidgetId = host.allocateAppWidgetId();
            if (AppWidgetManager.getInstance(getContext())
                    .bindAppWidgetIdIfAllowed(appWidgetId, info.provider)) {
                items.add(manager.newAppWidget(appWidgetId, info, Process.myUserHandle()));
            } else {
                host.deleteAppWidgetId(appWidgetId);
            }
        }
        // The selection is cleared whether or not anything was bound.
        mSelected.clear();
        return items;
    }
}
