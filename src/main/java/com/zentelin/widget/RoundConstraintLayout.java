/*
 * A ConstraintLayout whose outline is a rounded rectangle, with all drawing, children included,
 * clipped to it. The radius comes from index 0 of its styleable and defaults to 15dp.
 */
package com.zentelin.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewOutlineProvider;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.android.launcher3.R;

public class RoundConstraintLayout extends ConstraintLayout {

    /**
     * Converted with the system display metrics when the class loads; at density 2.0, 15dp is
     * 30px.
     */
    private static final float DEFAULT_RADIUS = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
            15, Resources.getSystem().getDisplayMetrics());

    public RoundConstraintLayout(Context context) {
        this(context, null);
    }

    public RoundConstraintLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.RoundConstraintLayout);
        float radius = array.getDimension(0, DEFAULT_RADIUS);
        array.recycle();
        setOutlineProvider(new RoundProvider(radius));
        setClipToOutline(true);
    }

    private class RoundProvider extends ViewOutlineProvider {

        private float cornerRadius;

        RoundProvider(float cornerRadius) {
            this.cornerRadius = cornerRadius;
        }

        @Override
        public void getOutline(View view, Outline outline) {
            // Reads the view's current width and height, so the rounded rectangle always spans the
            // whole view.
            outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), cornerRadius);
        }
    }
}
