/*
 * Page indicator drawn as a row of dots. setViewPager attaches a page callback that moves the
 * highlighted dot. The observer from getAdapterDataObserver recounts pages on inserts, removals
 * and full changes, but the caller must register it on the adapter. Each refresh both re-measures
 * and redraws, because the width depends on the page count.
 */
package com.android.launcher3.weather.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

/**
 * One dot per page of a ViewPager2, the current page's dot opaque.
 */
public class CircleIndicator extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mDotSize;
    private ViewPager2 mViewPager;
    private int mCount;
    private int mSelected;

    private final RecyclerView.AdapterDataObserver mAdapterDataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            refresh();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            refresh();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            refresh();
        }
    };

    public CircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Dot diameter is 6dp in pixels; the gap between neighbouring dots is the same size.
        mDotSize = (int) (6 * getResources().getDisplayMetrics().density);
        mPaint.setColor(Color.WHITE);
    }

    public void setViewPager(ViewPager2 viewPager) {
        mViewPager = viewPager;
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                mSelected = position;
                invalidate();
            }
        });
        // Reads the count and position at once, because no observer event fires for an adapter
        // that is already attached.
        refresh();
    }

    public RecyclerView.AdapterDataObserver getAdapterDataObserver() {
        return mAdapterDataObserver;
    }

    private void refresh() {
        RecyclerView.Adapter<?> adapter = mViewPager == null ? null : mViewPager.getAdapter();
        // No pager, or a pager without an adapter, gives zero dots and so zero width.
        mCount = adapter == null ? 0 : adapter.getItemCount();
        mSelected = mViewPager == null ? 0 : mViewPager.getCurrentItem();
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width fits count dots with one diameter of gap between neighbours, which is count*2-1
        // diameters. For example, 3 pages with 6px dots give 30px. max keeps zero pages at zero
        // width instead of minus one diameter.
        setMeasuredDimension(resolveSize(Math.max(0, mCount * 2 - 1) * mDotSize, widthMeasureSpec),
                resolveSize(mDotSize, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = mDotSize / 2f;
        for (int i = 0; i < mCount; i++) {
            // The selected dot is fully opaque; the others are drawn at 100 of 255.
            mPaint.setAlpha(i == mSelected ? 255 : 100);
            // Dot i is centred at radius + i*2*diameter, so 6px dots sit at 3, 15 and 27, each
            // centred vertically in the view.
            canvas.drawCircle(radius + i * 2 * mDotSize, getHeight() / 2f, radius, mPaint);
        }
    }
}
