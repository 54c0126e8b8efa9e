/*
 * Base for items drawn over a view. Subclasses supply the unscaled size and the drawing, while the
 * shared matrix places them. getMappedBound maps the box from 0,0 to width,height through that
 * matrix for hit tests.
 */
package selfie.camera.photo.snap.instagram.filter.camera.view.sticker;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;

/** Something drawn over the photo, placed by its matrix. */
public abstract class Sticker {

    private final Matrix matrix = new Matrix();

    public Matrix getMatrix() {
        // Returns the live matrix rather than a copy, so callers move the sticker by changing it
        // directly.
        return matrix;
    }

    public abstract void draw(Canvas canvas);

    public abstract int getWidth();

    public abstract int getHeight();

    /** The sticker's bounds as placed on the view. */
    public RectF getMappedBound() {
        RectF bound = new RectF(0, 0, getWidth(), getHeight());
        matrix.mapRect(bound);
        return bound;
    }

    public boolean contains(float x, float y) {
        return getMappedBound().contains(x, y);
    }
}
