/*
 * Renders a blurred copy of the system wallpaper behind a target view. onAttachedToWindow
 * registers the helper as a pre-draw listener. On each pre-draw, if the view is shown and
 * prepare() succeeds, it draws the wallpaper region under the view into a down-sampled input
 * bitmap and blurs that into an output bitmap through the blur engine. The host's onDraw then
 * stretches the output bitmap over the view and paints the overlay color on top.
 * onDetachedFromWindow unregisters the listener and releases both bitmaps and the engine.
 */
package com.android.launcher3.blur;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;

import com.android.launcher3.R;

public final class RealtimeWallpaperBlurHelper implements ViewTreeObserver.OnPreDrawListener {
    private final Paint mPaint;
    private final Rect mRectSrc = new Rect();
    private final Rect mRectDst = new Rect();
    private final Context mContext;
    private final float mBlurRadius;
    private final float mDownSampleFactor;
    private final int mOverlayColor;
    private final View mTargetView;
    private final Canvas mBlurInputCanvas;
    private final BlurEngine mEngine;
    private boolean mIsRendering;
    /**
     * Drawn through mBlurInputCanvas and always the same size as mBlurOutputBitmap; both are null
     * before the first successful prepare() and after release().
     */
    private Bitmap mBlurInputBitmap;
    private Bitmap mBlurOutputBitmap;
    /**
     * Forces the engine to be prepared again even when the bitmaps are reused; prepare() clears it
     * only after the engine accepts the input.
     */
    private boolean mDirty;
    private final WallpaperManager wallpaperManager;
    /**
     * Physical screen size from the system display metrics; it sets the wallpaper bounds and is
     * the limit checked by isInRange().
     */
    private final int screenWidth;
    private final int screenHeight;


    public RealtimeWallpaperBlurHelper(View targetView, AttributeSet attrs) {

        mTargetView = targetView;
        mPaint = new Paint();

        mEngine = new RenderScriptBlurEngine();

        mContext = mTargetView.getContext();

        // Attributes are read by index, with defaults of 25 for the radius and 4 for the
        // down-sample factor.
        TypedArray typedArray = mContext.obtainStyledAttributes(attrs, R.styleable.RealtimeBlurView);
        mBlurRadius = typedArray.getDimension(0, 25f);
        mDownSampleFactor = typedArray.getFloat(1, 4f);
        mOverlayColor = typedArray.getColor(2, Integer.MAX_VALUE);
        typedArray.recycle();

        mBlurInputCanvas = new Canvas();

        wallpaperManager = WallpaperManager.getInstance(mContext);

        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }

    /**
     * Allocates the down-sampled input and output bitmaps and prepares the blur engine.
     */
    private boolean prepare() {

        // A zero radius turns blurring off and frees everything, so onPreDraw skips rendering and
        // onDraw paints only the overlay.
        if (mBlurRadius == 0) {
            release();
            return false;
        }

        float downSampleFactor = mDownSampleFactor;
        float radius = mBlurRadius / downSampleFactor;
        // The engine radius is capped at 25 and the excess moves into the down-sample factor,
        // keeping the same blur. For example, radius 200 with factor 4 gives 50, so the factor
        // becomes 4 * 50 / 25 = 8 and the radius 25 (200 / 8).
        if (radius > 25) {
            downSampleFactor = downSampleFactor * radius / 25;
            radius = 25;
        }

        final int width = mTargetView.getWidth();
        final int height = mTargetView.getHeight();

        // Clamped to at least 1 so a zero-size view still gets a valid bitmap; a 1080 px wide view
        // at factor 8 gives 135.
        int scaledWidth = Math.max(1, (int) (width / downSampleFactor));
        int scaledHeight = Math.max(1, (int) (height / downSampleFactor));

        boolean dirty = mDirty;

        // Bitmaps are reallocated only when the scaled size changes, so repeated pre-draws reuse
        // them.
        if (mBlurOutputBitmap == null || mBlurOutputBitmap.getWidth() != scaledWidth || mBlurOutputBitmap.getHeight() != scaledHeight) {
            releaseBitmap();

            boolean r = false;
            try {
                mBlurInputBitmap = Bitmap.createBitmap(scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888);
                if (mBlurInputBitmap == null) {
                    return false;
                }

                mBlurInputCanvas.setBitmap(mBlurInputBitmap);

                mBlurOutputBitmap = Bitmap.createBitmap(scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888);
                if (mBlurOutputBitmap == null) {
                    return false;
                }

                r = true;
            } catch (OutOfMemoryError e) {
                // Bitmap.createBitmap() may cause OOM error
                // Simply ignore and fallback
            }
            // A null bitmap or an OutOfMemoryError releases everything and reports failure, so
            // onPreDraw draws nothing this frame.
            if (!r) {
                release();
                return false;
            }

            // New bitmaps always need the engine prepared again, because the engine is bound to
            // the current input bitmap and radius.
            dirty = true;
        }

        if (dirty) {
            // Failed to initialize the blur engine
            if (!mEngine.prepare(mContext, mBlurInputBitmap, radius)) {
                return false;
            }
            mDirty = false;
        }

        return true;
    }

    /**
     * Fails while a frame is being rendered; otherwise reports that nothing was drawn.
     */
    public boolean draw() {
        if (mIsRendering) {
            throw new RuntimeException();
        }
        boolean drawSuccess = false;

        return drawSuccess;
    }

    private void blur(Bitmap bitmapToBlur, Bitmap blurredBitmap) {
        mEngine.blur(bitmapToBlur, blurredBitmap);
    }


    /**
     * Pairs with onDetachedFromWindow, which removes the same listener.
     */
    public void onAttachedToWindow() {

        final ViewTreeObserver observer = mTargetView.getViewTreeObserver();
        observer.addOnPreDrawListener(this);
    }

    public void onDetachedFromWindow() {

        final ViewTreeObserver observer = mTargetView.getViewTreeObserver();
        observer.removeOnPreDrawListener(this);

        release();
    }

    public void onDraw(Canvas canvas) {

        /*
         * mBlurOutputBitmap is drawn up-scaled, so we did not apply additional matrix scaling.
         * Note that the width and height of mBlurOutputBitmap may not be exactly the same as
         * the View because we use a predefined scale factor.
         */
        drawBlurredBitmap(canvas, mBlurOutputBitmap, mOverlayColor);
    }

    // 这个方法会被多次回调，至少需要实现 Bitmap 相关的缓存
    @Override
    public boolean onPreDraw() {

        // Receives the view's top-left corner in screen pixels from getLocationOnScreen.
        int[] pos = new int[2];
        Bitmap oldBmp = mBlurOutputBitmap;

        if (mTargetView.isShown() && prepare()) {
            // oldBmp was captured before prepare(), so a difference means the output bitmap was
            // just reallocated.
            boolean redrawBitmap = mBlurOutputBitmap != oldBmp;

            mTargetView.getLocationOnScreen(pos);

            int x = pos[0];
            int y = pos[1];

            Log.i("RealTimeWallpaper", "mScreenWidth = " + screenWidth + ",viewWidth = " + mTargetView.getRootView().getWidth());

            // Off-screen views skip rendering and keep the previous output bitmap; true still lets
            // the frame draw.
            if (!isInRange(x, y)) {
                return true;
            }

            // The low 24 bits keep the overlay's RGB with zero alpha, so the input starts fully
            // transparent.
            mBlurInputBitmap.eraseColor(mOverlayColor & 0xffffff);

            // Saving here and restoring in finally stops scale and translate from piling up across
            // frames.
            int saveCount = mBlurInputCanvas.save();
            mIsRendering = true;

            try {
                // 当前 View 在屏幕中占用的 px 大小
                float xPxInScreen = mTargetView.getWidth();
                float yPxInScreen = mTargetView.getHeight();

                // Maps view pixels to bitmap pixels, e.g. a 135 px bitmap over a 1080 px view
                // gives 0.125.
                float scaleX = mBlurInputBitmap.getWidth() / xPxInScreen * 1.0f;
                float scaleY = mBlurInputBitmap.getHeight() / yPxInScreen * 1.0f;

                mBlurInputCanvas.scale(scaleX, scaleY);
                // Applied after the scale, so the offset is in screen pixels and screen point (x,
                // y) lands at the bitmap's origin.
                mBlurInputCanvas.translate(-x, -y);

                // 绘制壁纸
                Drawable wallpaperDrawable = wallpaperManager.getDrawable();
                // The wallpaper is stretched to the whole screen, so the translated canvas picks
                // out the part that lies under the view.
                wallpaperDrawable.setBounds(0, 0, screenWidth, screenHeight);
                wallpaperDrawable.draw(mBlurInputCanvas);

            } catch (Exception e) {
                // Eat the exception
            } finally {
                // The flag is cleared and the canvas restored even when drawing the wallpaper
                // threw.
                mIsRendering = false;
                mBlurInputCanvas.restoreToCount(saveCount);
            }

            // Runs even after a swallowed exception, so the output may show only the erased input.
            blur(mBlurInputBitmap, mBlurOutputBitmap);

            if (redrawBitmap) {
                mTargetView.postInvalidate();
            }
        }

        // 该方法返回 true：当前帧有绘制任务，继续执行 onDraw 流程
        // 该方法返回 false：取消本次绘制任务；
        return true;
    }

    /**
     * True unless the top-left corner is at or past the right or bottom screen edge, or the view
     * lies wholly left of or above the screen. For example, x = -300 with width 200 ends at -100,
     * so the view is out of range.
     */
    private boolean isInRange(int x, int y) {

        // 已经完全在屏幕右方或下方，不进行壁纸绘制
        boolean in1 = x < screenWidth && y < screenHeight;
        if (!in1) {
            return false;
        }

        boolean in2 = (x < 0) && (x + mTargetView.getWidth() <= 0);
        boolean in3 = (y < 0) && (y + mTargetView.getHeight() <= 0);

        return !in2 && !in3;
    }

    /**
     * @param canvas - Canvas to draw the bitmap
     * @param bitmap - Blurred bitmap to be drawn
     * @param overlayColor - Color drawn over the bitmap
     */
    private void drawBlurredBitmap(Canvas canvas, Bitmap bitmap, int overlayColor) {
        if (bitmap != null) {
            // left and top stay 0 from construction; only right and bottom are updated, so the
            // whole bitmap fills the view.
            mRectSrc.right = bitmap.getWidth();
            mRectSrc.bottom = bitmap.getHeight();
            mRectDst.right = mTargetView.getWidth();
            mRectDst.bottom = mTargetView.getHeight();

            canvas.drawBitmap(bitmap, mRectSrc, mRectDst, null);
        }
        mPaint.setColor(overlayColor);
        canvas.drawRect(mRectDst, mPaint);
    }

    private void releaseBitmap() {
        if (mBlurInputBitmap != null) {
            mBlurInputBitmap.recycle();
            mBlurInputBitmap = null;
        }
        if (mBlurOutputBitmap != null) {
            mBlurOutputBitmap.recycle();
            mBlurOutputBitmap = null;
        }
    }

    /**
     * Leaves the helper reusable: the next successful prepare() allocates new bitmaps and prepares
     * the engine again.
     */
    protected void release() {
        releaseBitmap();

        mEngine.release();
    }
}
