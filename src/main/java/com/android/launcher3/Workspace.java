/*
 * Shows the home screen as a ViewPager over one list, mPages, which holds the optional hi-board at
 * index 0 and then one GridLayout per workspace screen. The adapter reads that list directly, so
 * every change to it is followed by notifyDataSetChanged. getFirstWorkspacePage is the offset
 * between pager positions and workspace page indices. bindItems rebuilds the grids from
 * BgDataModel and keeps the hi-board. updateIndicator maps the current position onto the dots and
 * hides them while the hi-board is shown.
 */
package com.android.launcher3;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.launcher3.model.BgDataModel;
import com.android.launcher3.pageindicators.PageIndicatorDots;
import com.android.launcher3.touch.ItemClickHandler;

import java.util.ArrayList;

/**
 * The home screen pages: the hi-board page first (when set), then one grid of icons per
 * workspace screen. The dots follow the workspace pages.
 */
public class Workspace extends ViewPager {
    /**
     * Pager positions in order; the adapter adds and removes these exact view objects, so a page
     * stays the same object until bindItems replaces it.
     */
    private final ArrayList<View> mPages = new ArrayList<>();
    private View mHiBoard;
    private PageIndicatorDots mPageIndicator;
    private Runnable mOnHiBoardShown;

    public Workspace(Context context) {
        this(context, null);
    }

    public Workspace(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mPages.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                View page = mPages.get(position);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }

            @Override
            public int getItemPosition(@NonNull Object object) {
                // Views that are no longer in mPages return POSITION_NONE, so the pager drops the
                // old grids after bindItems; a view that is kept, such as the hi-board, reports
                // its current index.
                int index = mPages.indexOf(object);
                return index < 0 ? POSITION_NONE : index;
            }
        });
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Runs whenever the selected position changes, whether by a swipe or by
                // setCurrentItem, so the dots and the hi-board callback follow both.
                updateIndicator();
                if (isHiBoardShown() && mOnHiBoardShown != null) {
                    mOnHiBoardShown.run();
                }
            }
        });
    }

    public void setPageIndicator(PageIndicatorDots indicator) {
        mPageIndicator = indicator;
        updateIndicator();
    }

    /**
     * Puts the hi-board left of the workspace pages; onShown runs each time it comes into view.
     */
    public void setHiBoard(View hiBoard, Runnable onShown) {
        mHiBoard = hiBoard;
        mOnHiBoardShown = onShown;
        // Index 0 moves every workspace grid one position to the right, and getFirstWorkspacePage
        // accounts for that shift.
        mPages.add(0, hiBoard);
        getAdapter().notifyDataSetChanged();
        // Jumps without animation to the first grid, so the home screen, not the hi-board, is
        // shown after the insertion.
        setCurrentItem(getFirstWorkspacePage(), false);
    }

    public boolean isHiBoardShown() {
        return mHiBoard != null && getCurrentItem() == 0;
    }

    public int getFirstWorkspacePage() {
        return mHiBoard == null ? 0 : 1;
    }

    public void moveToDefaultScreen() {
        setCurrentItem(getFirstWorkspacePage(), true);
    }

    /**
     * Rebuilds the workspace pages from the model: one grid per screen, each icon at its cell.
     */
    public void bindItems(BgDataModel dataModel) {
        // A first bind is one where mPages holds nothing past the hi-board, e.g. size 1 with a
        // hi-board. Only then is the page reset, so later rebinds keep the user's page.
        boolean firstBind = mPages.size() == getFirstWorkspacePage();
        // Clearing the sublist removes the old grids in place and leaves the hi-board at index 0.
        mPages.subList(getFirstWorkspacePage(), mPages.size()).clear();
        InvariantDeviceProfile idp = LauncherAppState.getInstance(getContext()).getInvariantDeviceProfile();
        // The model lists are read under their lock, as BgDataModel requires, so screens and items
        // can't change while the pages are built.
        synchronized (dataModel) {
            for (long screenId : dataModel.workspaceScreens) {
                GridLayout page = new GridLayout(getContext());
                page.setColumnCount(idp.numColumns);
                page.setRowCount(idp.numRows);
                for (ItemInfo item : dataModel.workspaceItems) {
                    // Only shortcuts on this screen get a view; items of other types are skipped.
                    if (item.screenId != screenId || !(item instanceof ShortcutInfo)) {
                        continue;
                    }
                    BubbleTextView icon = new BubbleTextView(getContext());
                    icon.applyFromShortcutInfo((ShortcutInfo) item);
                    icon.setOnClickListener(ItemClickHandler.INSTANCE);
                    icon.setTextColor(0xFFFFFFFF);
                    // The row spec takes cellY and spanY and the column spec takes cellX and
                    // spanX, each with weight 1 so the cell shares the page's space.
                    GridLayout.LayoutParams lp = new GridLayout.LayoutParams(
                            GridLayout.spec(item.cellY, item.spanY, 1f),
                            GridLayout.spec(item.cellX, item.spanX, 1f));
                    // Zero size together with the weights lets GridLayout size the cell from its
                    // share of the page rather than from the icon's own measure.
                    lp.width = 0;
                    lp.height = 0;
                    page.addView(icon, lp);
                }
                // A weighted filler in every row and column makes each an equal band of the page.
                for (int i = 0; i < Math.max(idp.numRows, idp.numColumns); i++) {
                    // Modulo keeps the indices in range. With 5 rows and 4 columns the loop runs 5
                    // times, and i=4 lands on row 4, column 0, so every row and every column gets
                    // a filler.
                    page.addView(new Space(getContext()), new GridLayout.LayoutParams(
                            GridLayout.spec(i % idp.numRows, 1f),
                            GridLayout.spec(i % idp.numColumns, 1f)));
                }
                mPages.add(page);
            }
        }
        getAdapter().notifyDataSetChanged();
        if (firstBind) {
            setCurrentItem(getFirstWorkspacePage(), false);
        }
        updateIndicator();
    }

    /** The pages of the workspace screens, without the hi-board. */
    public int getWorkspacePageCount() {
        return mPages.size() - getFirstWorkspacePage();
    }

    public ViewGroup getWorkspacePage(int index) {
        return (ViewGroup) mPages.get(getFirstWorkspacePage() + index);
    }

    private void updateIndicator() {
        if (mPageIndicator != null) {
            mPageIndicator.setMarkersCount(getWorkspacePageCount());
            // The pager position minus the offset gives the dot index. On the hi-board, 0 - 1 = -1
            // is clamped to 0, and the dots are hidden there anyway.
            mPageIndicator.setActiveMarker(Math.max(0, getCurrentItem() - getFirstWorkspacePage()));
            mPageIndicator.setVisibility(isHiBoardShown() ? INVISIBLE : VISIBLE);
        }
    }
}
