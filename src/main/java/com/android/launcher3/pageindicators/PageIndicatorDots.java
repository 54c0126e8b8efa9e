/*
 * Draws one white dot per page, centred in the view, with the active page at full alpha and the
 * others at 100 of 255. The owner pushes in the count and the active index, and each setter
 * invalidates so that the next draw uses the new values.
 */
package com.android.launcher3.pageindicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots, one per page, with the current page's dot opaque.
 */
public class PageIndicatorDots extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mDotRadius;
    private int mNumPages;
    private int mActivePage;

    public PageIndicatorDots(Context context) {
        this(context, null);
    }

    public PageIndicatorDots(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PageIndicatorDots(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // A 3dp radius converted to pixels, e.g. 7.875 at density 2.625.
        mDotRadius = 3 * getResources().getDisplayMetrics().density;
        mPaint.setColor(0xFFFFFFFF);
    }

    public void setMarkersCount(int numMarkers) {
        mNumPages = numMarkers;
        invalidate();
    }

    public void setActiveMarker(int activePage) {
        mActivePage = activePage;
        invalidate();
    }

    public int getMarkersCount() {
        return mNumPages;
    }

    public int getActiveMarker() {
        return mActivePage;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float gap = mDotRadius * 4;
        // Centres the row. The distance from the first to the last dot centre is the gap times the
        // count minus one; e.g. width 300, radius 6 and 3 pages give gap 24 and a first centre at
        // 126.
        float x = (getWidth() - gap * (mNumPages - 1)) / 2f;
        float y = getHeight() / 2f;
        for (int i = 0; i < mNumPages; i++) {
            // An active index outside 0 to count-1 leaves every dot dim.
            mPaint.setAlpha(i == mActivePage ? 255 : 100);
            canvas.drawCircle(x + i * gap, y, mDotRadius, mPaint);
        }
    }
}
