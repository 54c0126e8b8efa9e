/*
 * Produces a blurred snapshot of a view and shows it in an ImageView. On Android O and later the
 * view's window pixels are copied asynchronously with PixelCopy; on earlier versions the view is
 * drawn into a canvas. The capture is shrunk to 15%, drawn over the wallpaper drawable, blurred
 * with BlurUtil, and set on the ImageView, which recycles its previous bitmap. onStart loads the
 * wallpaper drawable shared by these steps; until it runs, the blur_default drawable is used.
 */
package com.android.launcher3.blur;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.PixelCopy;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.android.launcher3.LauncherAppState;
import com.android.launcher3.R;

public final class BlurRequester {
    private final Context context;
    private final WallpaperManager wallpaperManager;
    /**
     * Stays null until onStart; scaleBitmap and getUnknownBitmap then fall back to blur_default.
     */
    private @Nullable
    Drawable mWallpaper = null;

    public BlurRequester(Context context) {
        this.context = context.getApplicationContext();
        this.wallpaperManager = WallpaperManager.getInstance(this.context);
    }

    public void onStart() {
        // A non-null WallpaperInfo means a live wallpaper is set, so the static blur_default
        // drawable is used instead of the wallpaper image.
        if (wallpaperManager.getWallpaperInfo() != null) {
            mWallpaper = context.getResources().getDrawable(R.drawable.blur_default);
        } else {
            mWallpaper = wallpaperManager.getDrawable();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void blurBitmapO(final Window window, View hideView, final ImageView showView) {
        // Returns without touching showView when there is no window, decor view or source view.
        if (window == null || window.peekDecorView() == null || hideView == null) {
            return;
        }
        final int hideViewWidth = hideView.getWidth();
        final int hideViewHeight = hideView.getHeight();
        // Bitmap.createBitmap rejects zero sizes, so a view that isn't laid out yet gets a small
        // wallpaper placeholder instead.
        if (hideViewWidth <= 0 || hideViewHeight <= 0) {
            setImageDrawable(showView, getUnknownBitmap(context));
            return;
        }
        // A view at (0, 120) sized 1080x1800 gives Rect(0, 120, 1080, 1920) in window coordinates.
        int[] locationOfViewInWindow = new int[2];
        hideView.getLocationInWindow(locationOfViewInWindow);
        Rect rect = new Rect(locationOfViewInWindow[0], locationOfViewInWindow[1],
                locationOfViewInWindow[0] + hideViewWidth,
                locationOfViewInWindow[1] + hideViewHeight);
        final Bitmap bitmap = Bitmap.createBitmap(hideViewWidth, hideViewHeight, Bitmap.Config.ARGB_8888);
        try {
            // The copy completes asynchronously, and the callback runs on the handler of the
            // model's UI executor. Any exception thrown by the request is swallowed, which leaves
            // showView unchanged.
            PixelCopy.request(window, rect, bitmap, (result) -> {
                setImageDrawable(showView, BlurUtil.getBlurWallBitmap(context, scaleBitmap(context, bitmap)));
            }, LauncherAppState.getInstance(context).getModel().mUiExecutor.getHandler());
        } catch (Throwable ignored) {
        }
    }

    /**
     * Before O, the view is rendered straight into a canvas instead of copying window pixels.
     */
    private void blurBitmapLow(View hideView, ImageView showView) {
        final Bitmap bitmap = Bitmap.createBitmap(hideView.getWidth(), hideView.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        hideView.draw(canvas);
        setImageDrawable(showView, BlurUtil.getBlurWallBitmap(context, scaleBitmap(context, bitmap)));
    }

    /**
     * The ImageView owns the bitmaps set here. The previous bitmap is recycled before the new one
     * is set, so it must not be used anywhere else.
     */
    private void setImageDrawable(ImageView imageView, Bitmap bitmap) {
        Drawable drawable = imageView.getDrawable();
        if (drawable instanceof BitmapDrawable) {
            Bitmap oldBitmap = ((BitmapDrawable) drawable).getBitmap();
            if (!oldBitmap.isRecycled()) {
                oldBitmap.recycle();
            }
        }
        imageView.setImageBitmap(bitmap);
    }

    private Bitmap getUnknownBitmap(Context context) {
        Drawable drawable = mWallpaper;
        if (drawable == null) {
            drawable = context.getResources().getDrawable(R.drawable.blur_default);
        }
        // The wallpaper is drawn into a fixed 30x60 bitmap, which serves as the placeholder.
        drawable.setBounds(0, 0, 30, 60);
        Bitmap bitmap = Bitmap.createBitmap(30, 60, Bitmap.Config.ARGB_8888);
        drawable.draw(new Canvas(bitmap));
        return bitmap;
    }

    private Bitmap scaleBitmap(Context context, Bitmap source) {
        // Truncation applies; a 1080x1920 capture becomes 162x288, which makes the blur cheaper.
        final float scale = 0.15f;
        int w = (int) (source.getWidth() * scale);
        int h = (int) (source.getHeight() * scale);
        Bitmap shrunken = Bitmap.createScaledBitmap(source, w, h, true);
        // The source is no longer needed once the scaled copy exists.
        if (source != shrunken) source.recycle();
        // The wallpaper is drawn first and the shrunken capture on top, so transparent parts of
        // the capture show the wallpaper.
        Drawable drawable = mWallpaper;
        if (drawable == null) {
            drawable = context.getResources().getDrawable(R.drawable.blur_default);
        }
        drawable.setBounds(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.draw(canvas);
        canvas.drawBitmap(shrunken, 0, 0, null);
        // The returned bitmap is passed on to BlurUtil.blurBitmap, which recycles it after
        // blurring.
        shrunken.recycle();
        return bitmap;
    }

    /**
     * Chooses the capture path by platform version.
     */
    public void blur(Window window, View hideView, ImageView showView) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            blurBitmapO(window, hideView, showView);
        } else {
            blurBitmapLow(hideView, showView);
        }
    }

    public void onStop() {
    }
}
