/*
 * Reserves room around each item in getItemOffsets and paints that room in onDraw, asking the same
 * size provider in both so the painted divider fills exactly the reserved gap. Colours, insets,
 * and the header and footer bands come from the Builder. The Builder defaults to zero size and
 * zero colour, so an unconfigured decoration neither reserves space nor draws anything. One Paint
 * is reused, with its colour reset before each rectangle.
 */
package androidx.arch.ui.recycler.decoration;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Dividers of a linear list: a line after each item (below it when vertical, to its right when
 * horizontal), with an optional band before the first item and after the last one.
 */
public class LinearDecoration extends RecyclerView.ItemDecoration {

    private final boolean mVertical;
    private final DecorationFactory.SizeProvider mSize;
    private final DecorationFactory.ColorProvider mColor;
    private final DecorationFactory.MarginProvider mMargin;
    private final int mHeaderColor;
    private final int mHeaderSize;
    private final int mFooterColor;
    private final int mFooterSize;
    private final Paint mPaint = new Paint();

    private LinearDecoration(Builder builder) {
        // Any orientation other than VERTICAL is laid out as horizontal.
        mVertical = builder.mOrientation == LinearLayoutManager.VERTICAL;
        mSize = builder.mSize;
        mColor = builder.mColor;
        mMargin = builder.mMargin;
        mHeaderColor = builder.mHeaderColor;
        mHeaderSize = builder.mHeaderSize;
        mFooterColor = builder.mFooterColor;
        mFooterSize = builder.mFooterSize;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // A view being removed has no adapter position, and outRect is left as RecyclerView passed
        // it.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        // Example: vertical, size 2, header 8, footer 4, five items. Position 0 gets top 8 and
        // bottom 2, positions 1 to 3 get bottom 2, and position 4 gets bottom 6.
        int before = position == 0 ? mHeaderSize : 0;
        int after = mSize.size(position, parent);
        if (position == state.getItemCount() - 1) {
            after += mFooterSize;
        }
        if (mVertical) {
            outRect.set(0, before, 0, after);
        } else {
            outRect.set(before, 0, after, 0);
        }
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Computed once per draw and compared with each child's adapter position to find where the
        // footer goes.
        int last = state.getItemCount() - 1;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION) {
                continue;
            }
            int size = mSize.size(position, parent);
            int start = mMargin.startMargin(position, parent);
            int end = mMargin.endMargin(position, parent);
            if (mVertical) {
                int left = parent.getPaddingLeft();
                int right = parent.getWidth() - parent.getPaddingRight();
                // Translation is added so dividers move with items while they animate.
                int top = child.getTop() + Math.round(child.getTranslationY());
                int bottom = child.getBottom() + Math.round(child.getTranslationY());
                // The header band fills the space getItemOffsets reserved above the first item,
                // across the full padded width; margins apply only to dividers.
                if (position == 0) {
                    fill(c, mHeaderColor, left, top - mHeaderSize, right, top);
                }
                // Example: width 100, no padding, margins 16, child bottom 200 and size 2 give the
                // rectangle from 16,200 to 84,202.
                fill(c, mColor.color(position, parent), left + start, bottom, right - end, bottom + size);
                if (position == last) {
                    // The footer starts below the last divider, matching the footer size that
                    // getItemOffsets added after it.
                    fill(c, mFooterColor, left, bottom + size, right, bottom + size + mFooterSize);
                }
            } else {
                int top = parent.getPaddingTop();
                int bottom = parent.getHeight() - parent.getPaddingBottom();
                int left = child.getLeft() + Math.round(child.getTranslationX());
                int right = child.getRight() + Math.round(child.getTranslationX());
                if (position == 0) {
                    fill(c, mHeaderColor, left - mHeaderSize, top, left, bottom);
                }
                // Mirrors the vertical case: the divider is a column at the child's right edge,
                // inset from the top and bottom by the margins.
                fill(c, mColor.color(position, parent), right, top + start, right + size, bottom - end);
                if (position == last) {
                    fill(c, mFooterColor, right + size, top, right + size + mFooterSize, bottom);
                }
            }
        }
    }

    private void fill(Canvas c, @ColorInt int color, int left, int top, int right, int bottom) {
        // Colour 0 means nothing to draw, and a rectangle with no width or height is skipped, for
        // example when the margins exceed the width.
        if (color == 0 || right <= left || bottom <= top) {
            return;
        }
        mPaint.setColor(color);
        c.drawRect(left, top, right, bottom, mPaint);
    }

    public static class Builder {
        private final int mOrientation;
        private DecorationFactory.SizeProvider mSize = (position, parent) -> 0;
        private DecorationFactory.ColorProvider mColor = (position, parent) -> 0;
        private DecorationFactory.MarginProvider mMargin = margins(0);
        private int mHeaderColor;
        private int mHeaderSize;
        private int mFooterColor;
        private int mFooterSize;

        /**
         * orientation is LinearLayoutManager.VERTICAL or HORIZONTAL.
         */
        public Builder(int orientation) {
            mOrientation = orientation;
        }

        public Builder size(int size) {
            return size((position, parent) -> size);
        }

        public Builder size(@NonNull DecorationFactory.SizeProvider provider) {
            mSize = provider;
            return this;
        }

        /**
         * The same inset at both ends of every line.
         */
        public Builder margin(int margin) {
            return marginProvider(margins(margin));
        }

        public Builder marginProvider(@NonNull DecorationFactory.MarginProvider provider) {
            mMargin = provider;
            return this;
        }

        public Builder color(@ColorInt int color) {
            return colorProvider((position, parent) -> color);
        }

        public Builder colorProvider(@NonNull DecorationFactory.ColorProvider provider) {
            mColor = provider;
            return this;
        }

        /**
         * A colour of 0 with a positive size leaves a blank band, because space is reserved but
         * nothing is painted; footer behaves the same.
         */
        public Builder header(@ColorInt int color, int size) {
            mHeaderColor = color;
            mHeaderSize = size;
            return this;
        }

        public Builder footer(@ColorInt int color, int size) {
            mFooterColor = color;
            mFooterSize = size;
            return this;
        }

        /**
         * Each build returns a new decoration holding the builder's current values, so later
         * builder changes do not reach it.
         */
        public RecyclerView.ItemDecoration build() {
            return new LinearDecoration(this);
        }

        private static DecorationFactory.MarginProvider margins(int margin) {
            return new DecorationFactory.MarginProvider() {
                @Override
                public int startMargin(int position, RecyclerView parent) {
                    return margin;
                }

                @Override
                public int endMargin(int position, RecyclerView parent) {
                    return margin;
                }
            };
        }
    }
}
