/*
 * Draws day headers and row dividers for the history list. getItemOffsets reserves a 30dp gap
 * above each row that starts a new day and a 0.5dp gap below every row. onDrawOver fills each
 * header gap with a band and date text, and draws a line at each row's bottom. Both methods depend
 * on isBeginGroup, which compares an entry with the one before it in the adapter's displayed list.
 * A day gets a single header only when its entries sit next to each other in that list.
 */
package com.garralia.core.bookmark;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garralia.core.Safari;
import com.garralia.core.TimeUtils;
import com.garralia.core.database.HistoryEntity;

import java.util.TimeZone;

public class HistoryItemDecoration extends RecyclerView.ItemDecoration {

    private final Context mContext;
    private final int mDecorationHeight;
    /**
     * pxFromDp truncates, so at a density of 1.5 this is 0.75 px, which becomes 0.
     */
    private final int mDividerHeight;
    private final Paint mPaint;
    private final Paint mLinePaint;
    private final float mLeftStart;

    public HistoryItemDecoration(Context context) {
        mContext = context;
        mDecorationHeight = pxFromDp(context, 30);
        mDividerHeight = pxFromDp(context, 0.5f);
        mLeftStart = pxFromDp(context, 16);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The size is in sp, so the header text follows the user's font scale.
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                context.getResources().getDisplayMetrics()));
        Safari safari = Safari.getSafari();
        mPaint.setColor(safari.getPrimaryTextColor());
        mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mLinePaint.setColor(safari.getPrimaryDarkColor());
        mLinePaint.setStyle(Paint.Style.FILL);
    }

    /**
     * The cast to int drops the fraction rather than rounding.
     */
    private static int pxFromDp(Context context, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, context.getResources().getDisplayMetrics());
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                               @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        int childAdapterPosition = parent.getChildAdapterPosition(view);
        HistoryAdapter adapter = (HistoryAdapter) parent.getAdapter();
        if (isBeginGroup(childAdapterPosition, adapter)) {
            // Only the first row of a day gets the top gap; onDrawOver paints the header into it.
            outRect.top = mDecorationHeight;
        }
        // Every row gets room below it for the divider line.
        outRect.bottom = mDividerHeight;
    }

    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent,
                           @NonNull RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        int childCount = parent.getChildCount();
        HistoryAdapter adapter = (HistoryAdapter) parent.getAdapter();
        Paint.FontMetrics fontMetrics = mPaint.getFontMetrics();
        // This is the full text height from the font metrics; the baseline arithmetic below needs
        // it.
        float fontHeight = fontMetrics.bottom - fontMetrics.top;
        for (int i = 0; i < childCount; i ++) {
            View child = parent.getChildAt(i);
            int childAdapterPosition = parent.getChildAdapterPosition(child);
            int bottom = child.getBottom();
            int top = child.getTop();
            if (isBeginGroup(childAdapterPosition, adapter)) {
                // The band covers exactly the gap reserved above the child, from top minus the
                // header height up to top.
                c.drawRect(0, top  - mDecorationHeight, c.getWidth() , top, mLinePaint);
                HistoryEntity item = adapter.getItem(childAdapterPosition);
                long timeStamp = item.getTimeStamp();
                String timeFormatText = TimeUtils.getTimeFormatText(mContext, timeStamp);
                // The baseline is the band top (top − H), plus half the spare space (H −
                // fontHeight)/2, minus fontMetrics.top, which is negative. With H = 90, fontHeight
                // = 40 and metrics top = −32, the baseline is childTop − 90 + 25 + 32 = childTop −
                // 33.
                float baseLine = child.getTop() - (mDecorationHeight) + (mDecorationHeight
                        - fontHeight) / 2 - fontMetrics.top;
                c.drawText(timeFormatText, mLeftStart, baseLine, mPaint);
            }
            // The line sits at the row's bottom edge, inside the gap that getItemOffsets reserved.
            c.drawLine(0, bottom, parent.getWidth(), bottom, mLinePaint);
        }
    }

    /**
     * Returns false when there is no adapter, so no headers are drawn. Position 0 always starts a
     * group. Any other row starts one when its day, in the device's default time zone, differs
     * from the previous row's day.
     */
    private boolean isBeginGroup(int position, HistoryAdapter adapter) {
        if (adapter == null) {
            return false;
        }
        if (position == 0) {
            return true;
        }
        HistoryEntity cur = adapter.getItem(position);
        HistoryEntity pre = adapter.getItem(position - 1);
        boolean sameDay = TimeUtils.isSameDay(cur.getTimeStamp(), pre.getTimeStamp(),
                TimeZone.getDefault());
        return !sameDay;
    }
}
