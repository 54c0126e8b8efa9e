/*
 * Lays out RecyclerView items as a vertical stack of fixed-size cards. One card sits
 * bottom-aligned at full size, earlier cards pile above it (each smaller and nudged upward), and
 * the next card slides up from the bottom edge as the user scrolls. All placement comes from one
 * pixel offset, mScrollOffset. onLayoutChildren resets that offset from the default position, and
 * scrollVerticallyBy clamps and updates it. Both then call layoutChild, which rebuilds the visible
 * set, recycles views out of range and sets position, scale and tilt on the rest.
 */
package com.garralia.core;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class BrowserTabLayoutManager extends RecyclerView.LayoutManager {

    /**
     * Scroll position in pixels. offset / sCardHeight gives the position of the card entering from
     * the bottom, and the remainder says how far it has risen. Scrolling keeps it within
     * [sCardHeight, itemCount * sCardHeight].
     */
    private int mScrollOffset;
    private static final int sCardWidth =
            (int) (Resources.getSystem().getDisplayMetrics().widthPixels * 0.87f);
    /**
     * Card size depends only on the device screen, not on the RecyclerView. Width is 87% of screen
     * width, and height is width / 9 * 14 with the integer division done first, e.g. width 939
     * gives 104 * 14 = 1456.
     */
    private static final int sCardHeight = (sCardWidth / 9) * 14;
    /**
     * Read only by onLayoutChildren, so every full layout pass, not just the first, scrolls back
     * to this position. Setting it does not trigger a layout by itself.
     */
    private int defaultSelectPosition = 0;

    public void setDefaultLayoutPosition(int defaultSelectPosition) {
        this.defaultSelectPosition = defaultSelectPosition;
    }

    @Override
    public boolean canScrollVertically() {
        return true;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        // Children get match-parent params, but measureChildWithExactlySize overrides their size
        // with the card dimensions.
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        final int itemCount = state.getItemCount();
        if (itemCount == 0 || state.isPreLayout()) {
            return;
        }
        removeAndRecycleAllViews(recycler);

        // The position is clamped to [0, itemCount - 1] and the offset is set one card past it.
        // With anchor 2 the offset is 3 * sCardHeight, so card 3 starts just below the visible
        // area and card 2 sits bottom-aligned at full scale.
        final int mAnchor = getBoundsData(defaultSelectPosition, itemCount - 1, 0);
        mScrollOffset = sCardHeight * (mAnchor + 1);

        layoutChild(recycler, mScrollOffset, itemCount);

    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        final int target = mScrollOffset + dy;
        final int itemCount = state.getItemCount();
        // The minimum keeps card 0 bottom-aligned; the maximum leaves the last card bottom-aligned
        // with nothing rising below it.
        mScrollOffset = getBoundsData(target, itemCount * sCardHeight, sCardHeight);

        layoutChild(recycler, mScrollOffset, itemCount);

        // Returns the distance actually consumed, i.e. the new offset minus the old one. From 1000
        // with dy 500 and a limit of 1200 it returns 200, which tells RecyclerView the edge was
        // reached.
        return mScrollOffset - target + dy;
    }


    private void layoutChild(RecyclerView.Recycler recycler, int offset, int itemCount) {
        if (getItemCount() == 0) {
            return;
        }

        // 找到第一个显示的item的position, 既锚点
        int anchorItemPosition = (int) Math.floor(offset / sCardHeight);

        // 滑动到anchor，第一个最大缩放的card的需要移动的距离。
        final int dyToAnchor = offset % sCardHeight;

        // 锚点上方的item开始排布的top
        final int anchorTop = getVerticalSpace() - sCardHeight;

        // 滑动百分比
        final float anchorOffsetPercent = dyToAnchor * 1.0f / sCardHeight;

        final List<ItemViewInfo> childViews = new ArrayList<>();

        // 锚点上面第一个的index
        int position = anchorItemPosition - 1;

        // 当前item排布的top
        int top = anchorTop;

        int itemScaleLevel = 1;
        // Walks upward from the card just above the entering one; position is only a counter that
        // stops at card 0, and real positions are recovered later from minPos. Level k shrinks the
        // gap by 0.8^k, so with 544 px spare height the resting tops are 544, 326, 151, 11, and
        // the next step would drop below 0 and end the stack.
        while (position >= 0) {
            double scaleXY = Math.pow(0.8, itemScaleLevel);
            double itemSlidOffset = (getVerticalSpace() - sCardHeight) / 2f * scaleXY;
            // As the entering card rises (anchorOffsetPercent from 0 toward 1), each stacked card
            // moves up by that fraction of its own gap. Its scale (1 - 0.1 * percent) * 0.9^(k-1)
            // falls toward the next level's value, so the stack shifts one step per card height.
            int itemTop = (int) (top - anchorOffsetPercent * itemSlidOffset);
            float positionOffset = 1.0f * itemTop / getVerticalSpace();
            ItemViewInfo itemViewInfo = new ItemViewInfo(itemTop, (float) ((1 - (1 - 0.9f) * anchorOffsetPercent) * Math.pow(0.9f, itemScaleLevel - 1)), anchorOffsetPercent, positionOffset);
            // Inserted at the front so the list runs from the lowest position to the highest,
            // matching minPos + i below.
            childViews.add(0, itemViewInfo);

            top -= itemSlidOffset;
            // The card whose step would pass the top edge is kept at its pre-step top with its
            // level's resting scale, and no further cards are stacked.
            if (top <= 0) {
                itemViewInfo.setTop((int) (top + itemSlidOffset));
                itemViewInfo.setPositionOffset(0);
                itemViewInfo.setLayoutPercent(itemViewInfo.getTop() / getVerticalSpace());
                itemViewInfo.setScaleXY((float) Math.pow(0.9f, itemScaleLevel - 1));
                break;
            }
            itemScaleLevel++;
            position--;
        }
        if (anchorItemPosition < itemCount) {
            // With no remainder the top equals the vertical space, so the card starts just below
            // the visible area and rises by dyToAnchor.
            int anchorViewTop = getVerticalSpace() - dyToAnchor;
            ItemViewInfo anchorViewInfo = new ItemViewInfo(anchorViewTop, 1, anchorOffsetPercent, anchorViewTop * 1.0f / getVerticalSpace());
            childViews.add(anchorViewInfo);
        } else {
            // At the maximum offset no card is entering, so the last stacked card becomes the
            // highest position shown.
            anchorItemPosition--;
        }

        final int childCount = childViews.size();
        final int maxPos = anchorItemPosition;
        // childViews covers exactly positions minPos..maxPos. For example, entering card 5 with
        // four stacked cards gives five views for positions 1 to 5.
        final int minPos = anchorItemPosition - (childCount - 1);

        // 将现有的view和需要重新布局的view做对比，多余的移除回收掉，不足的添加或者复用
        int detachCount = getChildCount();
        for (int i = detachCount - 1; i >= 0; i--) {
            final View view = getChildAt(i);
            final int pos = getPosition(view);
            if (pos > maxPos || pos < minPos) {
                removeAndRecycleView(view, recycler);
            }
        }

        // 将所有的view临时移除，为放置顺序做准备
        detachAndScrapAttachedViews(recycler);
        // Views are fetched again in ascending position, so higher positions are added later and
        // draw over the cards stacked above them.
        for (int i = 0; i < childCount; i++) {
            int pos = minPos + i;
            final View view = recycler.getViewForPosition(pos);
            ItemViewInfo itemViewInfo = childViews.get(i);

            addView(view);
            measureChildWithExactlySize(view);
            // [left, top, right, bottom]
            int left = (getHorizontalSpace() - sCardWidth) / 2;
            // Every card is centered horizontally and laid out at full card size. Shrinking is
            // done only through view scale, so layout bounds stay the same.
            layoutDecoratedWithMargins(view, left, itemViewInfo.getTop(), left + sCardWidth, itemViewInfo.getTop() + sCardHeight);

            // 设置角度
            view.setPivotX(view.getWidth() / 2);
            // With the pivot at top center, scaling keeps each card's top edge where it was
            // placed; the fixed -3 degree X rotation gives every card the same slight tilt.
            view.setPivotY(0f);
            view.setScaleX(itemViewInfo.getScaleXY());
            view.setScaleY(itemViewInfo.getScaleXY());
            view.setRotationX(-3);
        }

    }

    private void measureChildWithExactlySize(View child) {
        int widthSpec = View.MeasureSpec.makeMeasureSpec(sCardWidth, View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(sCardHeight, View.MeasureSpec.EXACTLY);
        child.measure(widthSpec, heightSpec);
    }

    private int getVerticalSpace() {
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }

    private int getHorizontalSpace() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    /**
     * Clamps data into [min, max]. If min exceeds max, min wins; an empty adapter in
     * scrollVerticallyBy therefore yields sCardHeight.
     */
    private static int getBoundsData(int data, int max, int min) {
        return Math.max(min, Math.min(max, data));
    }
}
