/*
 * A FrameLayout that makes itself square when one dimension is fixed, by reusing that dimension's
 * measure spec for both width and height.
 */
package com.garralia.core;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class SquareLayout extends FrameLayout {
    public SquareLayout(@NonNull Context context) {
        super(context);
    }

    public SquareLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthModule = MeasureSpec.getMode(widthMeasureSpec);
        int heightModule = MeasureSpec.getMode(heightMeasureSpec);
        // An exact width takes priority: a width of 200 px EXACTLY measures as 200 × 200 whatever
        // the height spec says. If neither dimension is EXACTLY, the layout is measured normally
        // and may not be square.
        if (widthModule == MeasureSpec.EXACTLY) {
            super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        } else if (heightModule == MeasureSpec.EXACTLY) {
            super.onMeasure(heightMeasureSpec, heightMeasureSpec);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
