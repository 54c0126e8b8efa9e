/*
 * Fixed grid container that splits its space into equal cells and places each child, in index
 * order, centered in one cell. Column and row counts and the two gaps come from styled attributes.
 * onMeasure offers each child at most one cell's size. onLayout repeats the same cell math from
 * the actual size and positions the children row-major.
 */
package com.beldezo.control.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.launcher3.R;

public class GridLayout extends ViewGroup {

    private final int mColumnCount;
    private final int mRowCount;

    private final int mHorizontalGap;
    private final int mVerticalGap;

    public GridLayout(@NonNull Context context) {
        this(context, null);
    }

    public GridLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GridLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Attributes are read by index 0..3. Defaults are 1 column, 1 row and no gaps. Both counts
        // must be positive, since measure and layout divide by them.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.GridLayout);
        mColumnCount = a.getInt(0, 1);
        mRowCount = a.getInt(1, 1);
        mHorizontalGap =
                a.getDimensionPixelSize(2, 0);
        mVerticalGap =
                a.getDimensionPixelSize(3, 0);
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The spec sizes are used whatever the mode, so an UNSPECIFIED spec, often size 0, leaves
        // the cells with little or no room.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        width -= getPaddingLeft() + getPaddingRight();
        // Example: width 1080 with padding 20 on each side, 4 columns and a gap of 10 gives (1040
        // - 30) / 4 = 252 px per cell.
        width = (width - (mColumnCount - 1) * mHorizontalGap) / mColumnCount;
        height -= getPaddingTop() + getPaddingBottom();
        height = (height - (mRowCount - 1) * mVerticalGap) / mRowCount;

        final int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST);
        final int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST);
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i ++) {
            getChildAt(i).measure(childWidthMeasureSpec, childHeightMeasureSpec);
        }

        // The grid always claims the full spec size, whatever its children measured.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childCount = getChildCount();

        int parentWidth = getWidth();
        int parentHeight = getHeight();
        int paddingLeft = getPaddingStart();
        int paddingTop = getPaddingTop();
        int paddingRight = getPaddingRight();
        int paddingBottom = getPaddingBottom();

        int cellWidth = (parentWidth - paddingLeft - paddingRight - (mColumnCount - 1) * mHorizontalGap) / mColumnCount;
        int cellHeight = (parentHeight - paddingTop - paddingBottom - (mRowCount - 1) * mVerticalGap) / mRowCount;

        // Every child takes a cell, including GONE ones. A child past columns times rows is placed
        // below the grid area.
        for (int i = 0; i < childCount; i ++) {
            View child = getChildAt(i);
            int column = i % mColumnCount;
            int row = i / mColumnCount;
            int cellL = column * (cellWidth + mHorizontalGap) + paddingLeft;
            int cellT = row * (cellHeight + mVerticalGap) + paddingTop;
            int width = child.getMeasuredWidth();
            int height = child.getMeasuredHeight();
            // Centers the child in its cell. Example: a 252 px cell with a 200 px child shifts it
            // right by 26.
            cellL += (cellWidth - width) / 2;
            cellT += (cellHeight - height) / 2;
            child.layout(cellL, cellT, cellL + width, cellT + height);
        }
    }
}
