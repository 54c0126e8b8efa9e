/*
 * Shows the launcher's settings screen as a list of SettingsItem rows built by
 * SettingsListFactory. initializeRecyclerView creates the adapter and a divider decoration,
 * initComponentsData fills it, and onResume adds or removes the set-as-default row to match the
 * current default launcher. Rows are grouped by their group field: the decoration draws a thin
 * inset line between neighbours of one group and a wide gap between groups. mAdapter must exist
 * before initComponentsData and onResume use it.
 */
package com.zentelin.settings;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.arch.ui.recycler.adapter.RecyclerAdapter;
import androidx.arch.ui.recycler.adapter.RecyclerAdapterFactory;
import androidx.arch.ui.recycler.binder.ViewInjector;
import androidx.arch.ui.recycler.decoration.DecorationFactory;
import androidx.arch.ui.recycler.decoration.LinearDecoration;
import androidx.arch.ui.recycler.holder.ViewTypeHolder;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.launcher3.BaseListActivity;
import com.android.launcher3.analytics.Analytics;
import com.best.ilauncher.R;
import com.zentelin.adapt.LauncherBackgroundView;
import com.zentelin.defaults.LauncherUtils;

import java.util.List;

public class HomeSettingsActivity extends BaseListActivity {

    private RecyclerAdapter<SettingsItem> mAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LauncherBackgroundView.create(this).title(R.string.settings)
                .icon(R.drawable.ic_settings).build().show();
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        setTitle(R.string.settings);

        Analytics.on("pv_homesettings").at().asDefault();
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        LinearLayoutManager lm = new LinearLayoutManager(this);
        lm.setOrientation(LinearLayoutManager.VERTICAL);
        return lm;
    }

    @Override
    protected void initializeRecyclerView(RecyclerView recyclerView) {

        recyclerView.setPadding(0, 0, 0, 0);
        recyclerView.setBackgroundColor(Color.WHITE);

        // Each row uses one layout whose root is cast straight to a TextView, so the layout must
        // be a TextView.
        mAdapter = RecyclerAdapterFactory.asSingle(R.layout.item_settings_type)
                .injector(new ViewInjector.Target<SettingsItem>() {
                    @Override
                    public void onBindViewHolder(RecyclerAdapter<SettingsItem> adapter, SettingsItem item, @NonNull ViewTypeHolder holder, List<Object> payloads) {
                        TextView tv = (TextView) holder.itemView;
                        tv.setText(item.titleRes);
                        // A resource id of 0 means no drawable, so rows with showArrow false get
                        // no end arrow.
                        int arrow = item.showArrow ? R.drawable.icon_go : 0;
                        tv.setCompoundDrawablesWithIntrinsicBounds(item.icon, 0, arrow, 0);
                    }

                    @Override
                    public void onUnbindViewHolder(RecyclerAdapter<SettingsItem> adapter, @NonNull ViewTypeHolder holder) {
                    }
                }).adapt();

        // The row's own listener is called with the clicked row view.
        mAdapter.setItemClickListener((adapter, viewHolder, position) -> {
            SettingsItem item = mAdapter.getItem(position);
            item.clickListener.onClick(viewHolder.itemView);
        });

        recyclerView.setAdapter(mAdapter);

        int minSize = getResources().getDimensionPixelSize(R.dimen.settings_group_decoration);
        int startMargin = getResources().getDimensionPixelSize(R.dimen.settings_start_margin);
        // Below each row the divider is: none after the last row, 1px for a same-group neighbour,
        // minSize at a group change.
        recyclerView.addItemDecoration(new LinearDecoration.Builder(LinearLayoutManager.VERTICAL)
                .header(0xFFF1F0F5, minSize)
                .footer(0xFFF1F0F5, minSize)
                .size((position, parent) -> {
                    if (position == mAdapter.getItemCount() - 1) {
                        return 0;
                    }
                    if (isSimpleItem(position)) {
                        return 1;
                    }
                    return minSize;
                })
                .marginProvider(new DecorationFactory.MarginProvider() {
                    @Override
                    public int startMargin(int position, RecyclerView parent) {
                        if (isSimpleItem(position)) {
                            return startMargin;
                        }
                        return 0;
                    }

                    @Override
                    public int endMargin(int position, RecyclerView parent) {
                        return 0;
                    }
                })
                .colorProvider((position, parent) -> {
                    if (isSimpleItem(position)) {
                        return 0xFF979797;
                    }
                    return 0xFFF1F0F5;
                }).build());
    }

    /**
     * Compares a row with the next one. With system settings, Wi-Fi and app manager in group 0
     * followed by sound in group 1, positions 0 and 1 are simple (1px line, start margin, grey)
     * and position 2 is not (minSize gap in the background colour). Only adjacent rows are
     * compared, so each group's rows must sit together.
     */
    private boolean isSimpleItem(int position) {
        if (position < 0 || position == mAdapter.getItemCount() - 1) {
            return false;
        }
        SettingsItem item1 = mAdapter.getItem(position);
        SettingsItem item2 = mAdapter.getItem(position + 1);
        return item1.group == item2.group;
    }

    @Override
    protected void initComponentsData() {
        mAdapter.refreshData(SettingsListFactory.getSettingsList(this));
    }

    /**
     * The default row is found only at position 0 by its group and title; it is removed once the
     * launcher became default and inserted back at 0 when it is no longer default.
     */
    @Override
    protected void onResume() {
        super.onResume();
        SettingsItem first = mAdapter.getItem(0);
        boolean exists = first.group == SettingsListFactory.GROUP_DEFAULT && first.titleRes == R.string.set_default_launcher;
        if (LauncherUtils.isDefaultLauncher(this)) {
            if (exists) {
                mAdapter.remove(0);
            }
        } else {
            if (!exists) {
                SettingsItem item = SettingsListFactory.getDefaultItem(this);
                mAdapter.add(0, item);
            }
        }
    }
}
