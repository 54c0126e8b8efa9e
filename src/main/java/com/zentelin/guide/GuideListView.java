/*
 * Shows a vertical list of six fixed guide rows, each tied to a time range, and highlights the row
 * whose range holds a playback position. The constructors fill the item list and then initView
 * inflates one row per item, in order. A row's list index therefore equals its child index, which
 * setSelectItem and clearSelectItem rely on. Row taps go to an optional Callback. On detach the
 * furthest row ever highlighted is reported to Analytics.
 */
package com.zentelin.guide;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.android.launcher3.analytics.Analytics;
import com.best.ilauncher.R;

import java.util.ArrayList;
import java.util.List;

public class GuideListView extends LinearLayout {
    /**
     * Index i here matches child view i, because initView adds exactly one row per item in list
     * order.
     */
    private List<GuideItem> dataList = new ArrayList<>();
    /**
     * -1 means no row is highlighted.
     */
    private int currentIndex = -1;
    /**
     * Highest index ever highlighted; clearSelectItem does not reset it, so it records the
     * furthest row reached.
     */
    private int watchIndex = 0;
    private Callback callback;

    public GuideListView(Context context) {
        super(context);
        //quick sort shortcuts and uninstall tool  00:00-00:19.13
        dataList.add(new GuideItem(R.string.quick_sort_shortcuts_and_uninstall_tool, 0, 19.13, false));
        //open settings       00:19.14-00:22.19
        dataList.add(new GuideItem(R.string.open_settings, 19.14, 22.19, false));
        //change wallpaper    00:22.20-00:29
        dataList.add(new GuideItem(R.string.change_wallpaper, 22.20, 29, false));
        //add widgets         00:29-00:41.10
        dataList.add(new GuideItem(R.string.add_widgets, 29, 41.10, false));
        //search              00:41.11-00:50.09
        dataList.add(new GuideItem(R.string.search, 41.11, 50.09, false));
        //weather add city    00:50.10-00:58.18
        dataList.add(new GuideItem(R.string.weather_add_city, 50.10, 58.18, false));
        // Must run after the list is filled: rows are inflated only for the items present at this
        // moment.
        initView();
    }


    public GuideListView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        //quick sort shortcuts and uninstall tool
        dataList.add(new GuideItem(R.string.quick_sort_shortcuts_and_uninstall_tool, 0, 19.13, false));
        //open settings
        dataList.add(new GuideItem(R.string.open_settings, 19.14, 22.19, false));
        //change wallpaper
        dataList.add(new GuideItem(R.string.change_wallpaper, 22.20, 29, false));
        //add widgets
        dataList.add(new GuideItem(R.string.add_widgets, 29, 41.10, false));
        //search
        dataList.add(new GuideItem(R.string.search, 41.11, 50.09, false));
        //weather add city
        dataList.add(new GuideItem(R.string.weather_add_city, 50.10, 58.18, false));
        initView();
    }

    public GuideListView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        //quick sort shortcuts and uninstall tool
        dataList.add(new GuideItem(R.string.quick_sort_shortcuts_and_uninstall_tool, 0, 19.13, false));
        //open settings
        dataList.add(new GuideItem(R.string.open_settings, 19.14, 22.19, false));
        //change wallpaper
        dataList.add(new GuideItem(R.string.change_wallpaper, 22.20, 29, false));
        //add widgets
        dataList.add(new GuideItem(R.string.add_widgets, 29, 41.10, false));
        //search
        dataList.add(new GuideItem(R.string.search, 41.11, 50.09, false));
        //weather add city
        dataList.add(new GuideItem(R.string.weather_add_city, 50.10, 58.18, false));
        initView();
    }

    private void initView() {
        setOrientation(VERTICAL);
        LayoutInflater inflate = LayoutInflater.from(getContext());
        for (final GuideItem item : dataList) {
            View itemView = inflate.inflate(R.layout.item_guide, this, false);
            ((TextView) itemView.findViewById(R.id.itemGuideTv)).setText(item.getDescRes());
            // GuideItem does not override equals, so indexOf matches by identity and yields the
            // loop position.
            final int index = dataList.indexOf(item);
            if (index == dataList.size() - 1) {
            }
            // Every item starts unselected, so every icon starts unselected.
            itemView.findViewById(R.id.itemGuideIv).setSelected(item.isSelect());
            itemView.findViewById(R.id.itemGuideLine).setVisibility(GONE);
            // The index and item are captured when the row is built; taps are ignored while no
            // callback is set.
            itemView.setOnClickListener(v -> {
                if (callback != null) {
                    callback.onItemClick(index, item);
                }
            });
            this.addView(itemView);
        }
    }

    /**
     * Scans in list order and takes the first item whose closed range holds the position. At 29,
     * which ends one range and starts the next, index 2 wins. Positions in a gap such as 19.135,
     * or past 58.18, match nothing and leave the selection as it is.
     */
    public void setSelectItem(double seekPosition) {
        for (GuideItem item : dataList) {
            if (seekPosition <= item.getEndTime() && seekPosition >= item.getStartTime()) {
                int index = dataList.indexOf(item);
                // Already showing this row, so no view change is needed.
                if (currentIndex == index) {
                    return;
                }
                // Skipped while nothing is highlighted (-1).
                if (currentIndex >= 0)
                    getChildAt(currentIndex).findViewById(R.id.itemGuideIv).setSelected(false);
                if (index >= 0)
                    getChildAt(index).findViewById(R.id.itemGuideIv).setSelected(true);
                currentIndex = index;
                // Example: seeking to 45 selects index 4 and raises watchIndex to 4; seeking back
                // to 10 selects index 0 and watchIndex stays 4.
                if (currentIndex > watchIndex) {
                    watchIndex = currentIndex;
                }
                break;
            }
        }
    }

    /**
     * Removes the highlight and resets currentIndex. The next setSelectItem for the same range
     * therefore highlights that row again instead of returning early.
     */
    public void clearSelectItem() {
        if (currentIndex >= 0)
            getChildAt(currentIndex).findViewById(R.id.itemGuideIv).setSelected(false);
        currentIndex = -1;

    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Receives the row's list index and its item.
     */
    public interface Callback {
        void onItemClick(int index, GuideItem item);
    }
    @Override
    protected void onDetachedFromWindow() {
        // Sends watchIndex + 1, a 1-based row number; if no row was ever highlighted, it still
        // sends "1", since watchIndex starts at 0.
        Analytics.on("guide_youtube_destroy").of("play_to", String.valueOf(watchIndex + 1)).asDefault();
        super.onDetachedFromWindow();
    }
}
