/*
 * Glide transformation that lets CircleCrop produce the circular bitmap, then copies it onto a
 * larger canvas with a stroked ring around it. The result is 2×borderWidth wider and taller than
 * the crop. The intermediate circle bitmap is recycled once copied.
 */
package com.dorroto.sdk.avazusdk.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;

/**
 * 圆形图片边框
 *
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public class CircleBorderCrop extends CircleCrop {
    private int borderWidth;
    private int borderColor;

    public CircleBorderCrop(int borderWidth, int borderColor) {
        this.borderWidth = borderWidth;
        this.borderColor = borderColor;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap bitmap = super.transform(pool, toTransform, outWidth, outHeight);
        bitmap = addBorderToCircularBitmap(bitmap, borderWidth, borderColor);
        return bitmap;
    }

    /**
     * 添加边框
     */
    protected Bitmap addBorderToCircularBitmap(Bitmap srcBitmap, int borderWidth, int borderColor) {
        // Returns null when the crop result is missing or already recycled, and transform passes
        // that null on.
        if (srcBitmap == null || srcBitmap.isRecycled()) {
            return null;
        }

        // The canvas is square and sized from the source width: a 100-px crop with borderWidth 4
        // gives 108×108.
        int width = srcBitmap.getWidth() + borderWidth * 2;
        int height = width;

        Bitmap dstBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(dstBitmap);
        // Offsetting by borderWidth on both axes centres the image inside the border margin.
        canvas.drawBitmap(srcBitmap, borderWidth, borderWidth, null);

        Paint paint = new Paint();
        paint.setColor(borderColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(borderWidth);
        paint.setAntiAlias(true);

        // A stroke is centred on its path, so radius width/2 − borderWidth/2 puts the ring's outer
        // edge on the canvas edge. For 108 and 4 the radius is 52, and the ring covers 50 to 54,
        // exactly the margin around the 50-radius image. Odd border widths round down in the
        // integer division.
        canvas.drawCircle(canvas.getWidth() / 2, canvas.getWidth() / 2, canvas.getWidth() / 2 - borderWidth / 2, paint);
        srcBitmap.recycle();
        return dstBitmap;
    }
}
