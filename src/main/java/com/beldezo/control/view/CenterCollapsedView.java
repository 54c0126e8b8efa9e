/*
 * Draws one background drawable over the view, leaving a strip of mExtraSpace pixels uncovered on
 * the side that mGravity picks. LEFT trims the right edge, RIGHT trims the left edge and BOTTOM
 * trims the top. Any other gravity gives the drawable empty bounds, so nothing is drawn. Both
 * setters call invalidate(), so a change shows on the next frame.
 */
package com.beldezo.control.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.Nullable;

import com.best.ilauncher.R;

public class CenterCollapsedView extends View {

    private int mGravity;
    private int mExtraSpace;
    private final Drawable mBackground = getResources().getDrawable(R.drawable.shape_collapsed_background);

    public CenterCollapsedView(Context context) {
        this(context, null);
    }

    public CenterCollapsedView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGravity(int gravity) {
        mGravity = gravity;
        invalidate();
    }

    public void setExtraSpace(int extraSpace) {
        mExtraSpace = extraSpace;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        // The switch needs an exact match, so a combined value such as LEFT | TOP falls to the
        // default case. Example: width 300 with extra space 40 under LEFT gives bounds 0..260, and
        // under RIGHT gives 40..300.
        switch (mGravity) {
            case Gravity.LEFT:
                width = width - mExtraSpace;
                mBackground.setBounds(0, 0, width, height);
                break;
            case Gravity.RIGHT:
                mBackground.setBounds(mExtraSpace, 0, width, height);
                break;
            case Gravity.BOTTOM:
                mBackground.setBounds(0, mExtraSpace, width, height);
                break;
            default:
                mBackground.setBounds(0, 0, 0, 0);
                break;
        }
        mBackground.draw(canvas);
    }

}
