/*
 * Touch moves build up in pending until they cover whole tick spacings, and each whole step goes
 * to scrollBy. scrollBy checks the end flags, updates currentValue, redraws and reports the new
 * value. The end flags are set only by the owner, and a step the other way clears the opposite
 * flag. The value has no bounds of its own; its limits come only from those flags.
 */
package selfie.camera.photo.snap.instagram.filter.camera.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A horizontal tick wheel: dragging left lowers the value and dragging right raises it, one step per
 * tick spacing. Once an end is reached, dragging further that way does nothing.
 */
public class HorizontalProgressWheelView extends View {

    public interface ScrollingListener {
        void onScroll(int value);
    }

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * 8dp between ticks, which is 24 px on a 3x screen.
     */
    private final float tickSpacing;
    private ScrollingListener scrollingListener;
    private int currentValue;
    private boolean leftExtremes;
    private boolean rightExtremes;
    private float lastX;
    /**
     * Finger travel not yet turned into steps; its sign gives the direction.
     */
    private float pending;

    public HorizontalProgressWheelView(Context context) {
        this(context, null);
    }

    public HorizontalProgressWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        tickSpacing = 8 * context.getResources().getDisplayMetrics().density;
        linePaint.setColor(Color.WHITE);
        linePaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
    }

    public void setScrollingListener(ScrollingListener listener) {
        scrollingListener = listener;
    }

    public void setLeftExtremes(boolean leftExtremes) {
        this.leftExtremes = leftExtremes;
    }

    public void setRightExtremes(boolean rightExtremes) {
        this.rightExtremes = rightExtremes;
    }

    public void setCurrentValue(int value) {
        currentValue = value;
        invalidate();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                pending = 0;
                return true;
            case MotionEvent.ACTION_MOVE:
                pending += event.getX() - lastX;
                lastX = event.getX();
                // The cast truncates toward zero. With 24 px spacing, 50 px gives 2 steps and
                // leaves 2 px, and -50 px gives -2 steps and leaves -2 px.
                int steps = (int) (pending / tickSpacing);
                if (steps != 0) {
                    // The remainder is kept, so slow drags still add up to whole steps.
                    pending -= steps * tickSpacing;
                    scrollBy(steps);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void scrollBy(int steps) {
        // A blocked step is dropped, but pending has already been reduced, so that travel is lost
        // rather than saved.
        if ((steps < 0 && leftExtremes) || (steps > 0 && rightExtremes)) return;
        // Moving away from an end frees it: a step to the right clears the left flag.
        if (steps > 0) leftExtremes = false;
        if (steps < 0) rightExtremes = false;
        currentValue += steps;
        invalidate();
        if (scrollingListener != null) scrollingListener.onScroll(currentValue);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centre = getWidth() / 2f;
        // Odd values shift the ticks half a spacing, so each step looks like the wheel turning. A
        // value of 3 gives an offset of minus half a spacing, and -3 gives plus half, because
        // Java's % keeps the sign.
        float offset = -(currentValue % 2) * tickSpacing / 2;
        // Starts at the leftmost position in line with the centre, so for an even value a tick
        // sits exactly in the middle.
        for (float x = centre % tickSpacing + offset; x < getWidth(); x += tickSpacing) {
            // The tick within half a spacing of the centre is drawn fully opaque, and the rest at
            // about half alpha.
            linePaint.setAlpha(Math.abs(x - centre) < tickSpacing / 2 ? 255 : 120);
            canvas.drawLine(x, getHeight() / 4f, x, getHeight() * 3 / 4f, linePaint);
        }
    }
}
