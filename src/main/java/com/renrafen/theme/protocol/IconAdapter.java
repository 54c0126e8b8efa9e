/*
 * Declares the one callback a theme implements to paint its own icon style; the caller passes the
 * canvas, the sizes and density, and any of the bitmap and layer arguments may be null.
 */
package com.renrafen.theme.protocol;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

/**
 * Draws a themed icon onto the canvas from the app's icon bitmap and the theme's background,
 * foreground (upon) and mask layers. A theme names its own class for paint mode 4 (custom).
 */
public interface IconAdapter {
    void adaptIcon(Canvas canvas, @Nullable Bitmap iconBitmap, float iconSize, float tmpIconBmSize, float density,
                   @Nullable Drawable background, @Nullable Drawable foreground, @Nullable Drawable mask);
}
