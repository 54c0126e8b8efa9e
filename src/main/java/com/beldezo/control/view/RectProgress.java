/*
 * Values lie between mMin and mMax; setProgress clamps into that range, while setMin and setMax
 * leave the current progress as it is. A touch runs DOWN, MOVE, then UP or CANCEL: the listener
 * hears onFingerTouch first, progress only when the value moves, and onFingerUp last.
 */
package com.beldezo.control.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * Vertical slider drawn as a rounded bar filled from the bottom up to the progress. A finger on
 * the bar sets the value from its height. While not seekable a touch only reports a negative
 * value, so the owner can ask for what seeking needs.
 */
public class RectProgress extends View {

    public interface OnProgressChangedListener {
        void onProgressChanged(int value, int max);

        void onFingerUp();

        void onFingerTouch();
    }

    private final Paint mBackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private OnProgressChangedListener mListener;
    private boolean mSeekable;
    private int mMin = 0;
    private int mMax = 100;
    private int mProgress = 0;

    public RectProgress(Context context) {
        this(context, null);
    }

    public RectProgress(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mBackPaint.setColor(0x66FFFFFF);
        mFillPaint.setColor(0xFFFFFFFF);
    }

    public void setChangedListener(OnProgressChangedListener listener) {
        mListener = listener;
    }

    public void setSeekable(boolean seekable) {
        mSeekable = seekable;
    }

    public void setMin(int min) {
        mMin = min;
        invalidate();
    }

    public void setMax(int max) {
        mMax = max;
        invalidate();
    }

    public void setProgress(int progress) {
        // Clamped: with min 0 and max 100, setProgress(130) stores 100 and setProgress(-5) stores
        // 0.
        mProgress = Math.max(mMin, Math.min(mMax, progress));
        invalidate();
    }

    public int getProgress() {
        return mProgress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Corners take a quarter of the width, e.g. 20 px on an 80 px wide bar.
        float radius = getWidth() / 4f;
        mRect.set(0, 0, getWidth(), getHeight());
        canvas.drawRoundRect(mRect, radius, radius, mBackPaint);
        // Skips the fill when the range is empty or inverted, since the division below needs mMax
        // above mMin.
        if (mMax > mMin) {
            // The fill keeps the bar's bottom and moves its top: height 400, range 0 to 100 and
            // progress 25 give top 300, so the lowest 100 px are filled.
            mRect.top = getHeight() * (1f - (mProgress - mMin) / (float) (mMax - mMin));
            canvas.drawRoundRect(mRect, radius, radius, mFillPaint);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (mListener != null) {
                    mListener.onFingerTouch();
                    // When seeking is not allowed, -1 with the max tells the listener that a touch
                    // tried to seek; seekTo would ignore the touch anyway.
                    if (!mSeekable) {
                        mListener.onProgressChanged(-1, mMax);
                        return true;
                    }
                }
                seekTo(event.getY());
                // Returning true on DOWN keeps the MOVE and UP events of this gesture coming to
                // this view.
                return true;
            case MotionEvent.ACTION_MOVE:
                seekTo(event.getY());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mListener != null) {
                    mListener.onFingerUp();
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void seekTo(float y) {
        if (!mSeekable || getHeight() <= 0) {
            return;
        }
        // y is clamped to the bar and flipped so the bottom is 0: height 400 and y 100 give
        // fraction 0.75, which is value 75 on a 0 to 100 range; y -20 gives the max.
        float fraction = 1f - Math.max(0f, Math.min(y, getHeight())) / getHeight();
        int value = mMin + Math.round(fraction * (mMax - mMin));
        // Only a changed value is stored, redrawn and reported, so a finger held still sends
        // nothing.
        if (value != mProgress) {
            mProgress = value;
            invalidate();
            if (mListener != null) {
                mListener.onProgressChanged(value, mMax);
            }
        }
    }
}
