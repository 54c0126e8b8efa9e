/*
 * Pinch-zoom for an image view, kept in a separate matrix so the zoom never touches the view's own
 * image matrix. Every touch event goes to a ScaleGestureDetector, whose onScale multiplies that
 * matrix around the pinch focus and asks for a redraw. onDraw then applies the matrix to the
 * canvas before the normal image drawing. getSuppMatrix and setSuppMatrix copy the zoom out and
 * back in, so a caller can save and restore it.
 */
package selfie.camera.photo.snap.instagram.filter.camera.view.photo.photoview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An ImageView the user can pinch to zoom (1x to 4x). The zoom is a supplementary matrix drawn on
 * top of the image's own scale type.
 */
public class PhotoView extends AppCompatImageView {

    private final Matrix suppMatrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float[] values = new float[9];
                suppMatrix.getValues(values);
                float current = values[Matrix.MSCALE_X];
                // Clamps the step so the resulting x scale stays within 1 to 4; at a current scale
                // of 3, a gesture factor of 2 becomes 4/3 and lands exactly on 4.
                float factor = Math.max(1f / current, Math.min(4f / current, detector.getScaleFactor()));
                suppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                invalidate();
                return true;
            }
        });
    }

    public void getSuppMatrix(Matrix matrix) {
        matrix.set(suppMatrix);
    }

    public void setSuppMatrix(Matrix matrix) {
        suppMatrix.set(matrix);
        invalidate();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        // Events with two or more fingers stop here, so the image view's own click handling only
        // ever sees single-finger touches.
        if (event.getPointerCount() > 1) return true;
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Saving and restoring around the concat keeps the zoom from affecting anything drawn on
        // this canvas after the image.
        int save = canvas.save();
        canvas.concat(suppMatrix);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
