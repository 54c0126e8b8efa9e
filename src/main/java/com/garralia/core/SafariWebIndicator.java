/*
 * onPrepare resets the bar to 0, and onStart shows it at 10 so it is visible before any progress
 * arrives. onProgress shows the bar and sets the value, and onStop hides and resets it.
 */
package com.garralia.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/**
 * Thin page-load progress bar in the accent colour: shown when a load starts, filled to the
 * reported progress, hidden when the load stops.
 */
public class SafariWebIndicator extends View implements WebPageIndicator {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mProgress;

    public SafariWebIndicator(Context context) {
        super(context);
        mPaint.setColor(Safari.getSafari().getAccentColor());
    }

    @Override
    public void onPrepare() {
        setProgress(0);
    }

    @Override
    public void onStart() {
        setVisibility(VISIBLE);
        setProgress(10);
    }

    @Override
    public void onProgress(int progress) {
        setVisibility(VISIBLE);
        setProgress(progress);
    }

    @Override
    public void onStop() {
        setVisibility(GONE);
        setProgress(0);
    }

    int getProgress() {
        return mProgress;
    }

    private void setProgress(int progress) {
        // Clamped to 0 through 100, so the drawn width never goes past the view.
        mProgress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Width scales with progress: a 1080 px wide view at 40 fills the left 432 px.
        canvas.drawRect(0, 0, getWidth() * mProgress / 100f, getHeight(), mPaint);
    }
}
