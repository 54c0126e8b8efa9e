/*
 * Blurs a bitmap with RenderScript's intrinsic Gaussian blur and writes the result into a new
 * ARGB_8888 bitmap of the same size.
 */
package com.android.launcher3.blur;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

import androidx.annotation.NonNull;

public class BlurUtil {
    @NonNull
    public static Bitmap getBlurWallBitmap(Context context, Bitmap in) {
        // Wallpaper snapshots always use a radius of 20.
        return blurBitmap(context, in, 20);
    }

    /**
     * Takes ownership of in and recycles it, so callers must not use in after the call. A
     * RenderScript context is created and destroyed on each call.
     */
    public static Bitmap blurBitmap(Context context, Bitmap in, int radius) {
        Bitmap outputBitmap = Bitmap.createBitmap(in.getWidth(), in.getHeight(), Bitmap.Config.ARGB_8888);
        RenderScript rs = RenderScript.create(context.getApplicationContext());
        Allocation inputAllocation = Allocation.createFromBitmap(rs, in);
        Allocation outputAllocation = Allocation.createFromBitmap(rs, outputBitmap);
        // U8_4 is the four-byte-per-pixel element that matches ARGB_8888 allocations.
        ScriptIntrinsicBlur scriptIntrinsicBlur = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        scriptIntrinsicBlur.setRadius(radius);
        scriptIntrinsicBlur.setInput(inputAllocation);
        scriptIntrinsicBlur.forEach(outputAllocation);
        outputAllocation.copyTo(outputBitmap);
        in.recycle();
        rs.destroy();
        return outputBitmap;
    }
}
