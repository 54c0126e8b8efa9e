package com.renrafen.theme.protocol;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * Draw Icon by theme layers.
 * 
 * The layers contain below drawables:
 *   1.icon background
 *   2.icon mask
 *   3.icon upon
 *   
 * The drawer support below layer modes:
 *   None--draw nothing.
 *   OverBackground--draw the background over the given canvas, then draw the scaled icon 
 *     with the 'SRC_IN' porter duff mode with the mask as destination.
 *   BelowUpon--draw the scaled icon with the 'SRC_IN' porter duff mode with the mask as 
 *     destination, then draw the upon over the icon.
 *   MixAll--draw the background, then the masked icon, and last blend the upon 
 *     with the 'LIGHTEN' porter duff mode, so every thing was mix together.
 *
 * The given icon bitmap is recycled after drawing.
 */
public final class IconLayerDrawer {
	public static final int MODE_NONE = 0;
	public static final int MODE_OVER_BACKGROUND = 1;
	public static final int MODE_BELOW_UPON = 2;
	public static final int MODE_MIX_ALL = 3;
	public static final int MODE_CUSTOM = 4;

	/**
	 * Draw the composed icon by given layers and mode.
	 * The composed icon will be drawn in the bounds of the icon bitmap.
	 * 
	 * @param canvas The canvas to draw the icon
	 * @param icon The original icon
	 * @param scale The scale of the icon
	 * @param offsetX The x offset of the icon, normalized by the width of the icon
	 * @param offsetY The y offset of the icon, normalized by the height of the icon
	 * @param backgroundRes The id of the layer background drawable
	 * @param maskRes The id of the layer mask drawable
	 * @param uponRes The id of the layer upon drawable
	 */
	public static void drawIcon(Context context, int mode,
			Canvas canvas, Bitmap icon, float scale, float offsetX, float offsetY, 
			int backgroundRes, int maskRes, int uponRes) {
		// Only the three layer modes draw. MODE_NONE, MODE_CUSTOM and unknown values return
		// without touching the canvas, and they leave the icon bitmap unrecycled.
		switch (mode) {
		case MODE_NONE:
			break;
		case MODE_OVER_BACKGROUND:
			drawIconOverBackground(context, 
					canvas, icon, scale, offsetX, offsetY, backgroundRes, maskRes);
			break;
		case MODE_BELOW_UPON:
			drawIconBelowUpon(context, 
					canvas, icon, scale, offsetX, offsetY, maskRes, uponRes);
			break;
		case MODE_MIX_ALL:
			drawIconMixMode(context, 
					canvas, icon, scale, offsetX, offsetY, backgroundRes, maskRes, uponRes);
			break;
		case MODE_CUSTOM:
			break;
		}
	}

	private static void drawIconOverBackground(Context context, 
			Canvas canvas, Bitmap icon, float scale, float offsetX, float offsetY, 
			int backgroundRes, int maskRes) {
		final Resources res = context.getResources();
		// getDrawable throws when an id does not resolve, so every layer id must be valid here.
		// The null checks in the public overloads only help callers that pass drawables directly.
		final Drawable background = res.getDrawable(backgroundRes);
		final Drawable mask = res.getDrawable(maskRes);
		drawIconOverBackground(canvas, icon, scale, offsetX, offsetY, background, mask);
	}

	public static void drawIconOverBackground(Canvas canvas, Bitmap icon, 
			float scale, float offsetX, float offsetY, 
			Drawable background, Drawable mask) {
		final int iconW = icon.getWidth();
		final int iconH = icon.getHeight();
		if (background != null) {
			background.setBounds(0, 0, iconW, iconH);
			background.draw(canvas);
		}

		// Sizes truncate toward zero, so a 96 px icon at scale 0.8 gives 76 px. A scale that
		// yields 0 makes createScaledBitmap throw.
		int w = (int) (iconW * scale);
		int h = (int) (iconH * scale);
		Bitmap scaledBmp = Bitmap.createScaledBitmap(icon, w, h, true);
		// createScaledBitmap may hand back the same bitmap when the size is unchanged. Recycling
		// it here would break the draw below, so the icon is freed now only when a distinct copy
		// exists.
		if (scaledBmp != icon) {
			icon.recycle();
		}
		// Offsets are fractions of the unscaled size, so offsetX 0.1 on a 96 px icon puts it at x
		// 9.
		final int x = (int) (iconW * offsetX);
		final int y = (int) (iconH * offsetY);

		if (mask != null) {
			// The offscreen layer makes the mask the only destination for SRC_IN and keeps the
			// background out of the blend. Restoring composites the result over it.
			int save = canvas.saveLayer(0, 0, iconW, iconH, null, 
					Canvas.ALL_SAVE_FLAG);
            // The mask and the scaled icon share one rectangle so their pixels line up.
            mask.setBounds(x, y, x + w, y + h);
            mask.draw(canvas);

            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(scaledBmp, x, y, paint);
            paint.setXfermode(null);
            canvas.restoreToCount(save);
		} else {
			canvas.drawBitmap(scaledBmp, x, y, null);
		}

		// In either branch this frees the caller's icon, since scaledBmp may be that same bitmap.
		scaledBmp.recycle();
	}

	private static void drawIconBelowUpon(Context context, 
			Canvas canvas, Bitmap icon, float scale, float offsetX, float offsetY, 
			int maskRes, int uponRes) {
		final Resources res = context.getResources();
		final Drawable upon = res.getDrawable(uponRes);
		final Drawable mask = res.getDrawable(maskRes);
		drawIconBelowUpon(canvas, icon, scale, offsetX, offsetY, mask, upon);
	}

	public static void drawIconBelowUpon(Canvas canvas, Bitmap icon, 
			float scale, float offsetX, float offsetY, 
			Drawable mask, Drawable upon) {
		final int iconW = icon.getWidth();
		final int iconH = icon.getHeight();
		final int w = (int) (iconW * scale);
		final int h = (int) (iconH * scale);
		final int x = (int) (iconW * offsetX);
		final int y = (int) (iconH * offsetY);
		
		Bitmap scaledBmp = Bitmap.createScaledBitmap(icon, w, h, true);
		if (scaledBmp != icon) {
			icon.recycle();
		}
		
		if (mask != null) {
			int save = canvas.saveLayer(0, 0, iconW, iconH, null, 
					Canvas.ALL_SAVE_FLAG);
            mask.setBounds(x, y, x + w, y + h);
            mask.draw(canvas);

            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(scaledBmp, x, y, paint);
            paint.setXfermode(null);
            canvas.restoreToCount(save);
		} else {
			canvas.drawBitmap(scaledBmp, x, y, null);
		}
		
		scaledBmp.recycle();
		
		// The upon is drawn last, unmasked and across the full icon bounds, so it covers the icon.
		if (upon != null) {
			upon.setBounds(0, 0, iconW, iconH);
			upon.draw(canvas);
		}
	}
	
	private static void drawIconMixMode(Context context, 
			Canvas canvas, Bitmap icon, float scale, float offsetX, float offsetY, 
			int backgroundRes, int maskRes, int uponRes) {
		final Resources res = context.getResources();
		final Drawable background = res.getDrawable(backgroundRes);
		final Drawable mask = res.getDrawable(maskRes);
		final Drawable upon = res.getDrawable(uponRes);
		drawIconMixMode(canvas, icon, scale, offsetX, offsetY, background, mask, upon);
	}

	public static void drawIconMixMode(Canvas canvas, Bitmap icon, float scale,
			float offsetX, float offsetY, 
			Drawable background, Drawable mask, Drawable upon) {
		final int iconW = icon.getWidth();
		final int iconH = icon.getHeight();
		final int w = (int) (iconW * scale);
		final int h = (int) (iconH * scale);
		final int x = (int) (iconW * offsetX);
		final int y = (int) (iconH * offsetY);
		
		if (background != null) {
        	background.setBounds(0, 0, iconW, iconH);
        	background.draw(canvas);
		}

		Bitmap scaledBmp = Bitmap.createScaledBitmap(icon, w, h, true);
		if (scaledBmp != icon) {
			icon.recycle();
		}
		
		// One paint serves both passes, and its xfermode is set anew before each use.
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		if (mask != null) {
			int save = canvas.saveLayer(0, 0, iconW, iconH, null, 
					Canvas.ALL_SAVE_FLAG);
            mask.setBounds(x, y, x + w, y + h);
            mask.draw(canvas);

            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(scaledBmp, x, y, paint);
            canvas.restoreToCount(save);
		} else {
			canvas.drawBitmap(scaledBmp, x, y, null);
		}
        
		scaledBmp.recycle();

		if (upon != null) {
			int save = canvas.saveLayer(0, 0, iconW, iconH, null, 
					Canvas.ALL_SAVE_FLAG);
			// The upon must be a BitmapDrawable; any other drawable type throws ClassCastException
			// here.
			final Bitmap uponBmp = ((BitmapDrawable)upon).getBitmap();
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.LIGHTEN));
			scaledBmp = Bitmap.createScaledBitmap(uponBmp, iconW, iconH, true);
			canvas.drawBitmap(scaledBmp, 0, 0, paint);
			paint.setXfermode(null);
            canvas.restoreToCount(save);
			// The scaled copy is freed only when it is distinct, since otherwise it is the bitmap
			// the drawable still holds.
			if (scaledBmp != uponBmp) {
				scaledBmp.recycle();
			}
		}
	}
}
