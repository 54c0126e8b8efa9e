/*
 * Keeps the photo as a Bitmap and the crop as a Rect in bitmap pixels. Drawing and touch tests map
 * that rect to the screen through the ImageView's image matrix, and moveEdges maps touches back
 * through its inverse. The down event picks the grabbed edges and stores them in dragEdges until
 * the gesture ends. Each move then clamps the rect and notifies the window-change listener. Any
 * new bitmap resets the rect to the full photo, whether it comes from setImageBitmap,
 * setImageUriAsync or rotateImage.
 */
package selfie.camera.photo.snap.instagram.filter.camera.crop;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

import selfie.camera.photo.snap.instagram.filter.camera.utils.TopFunKt;

/**
 * Shows a photo with a crop window over it. Dragging near an edge or corner of the window moves
 * that edge; getCroppedImage cuts the window out of the (rotated) photo. The crop rect is in the
 * photo's own pixels and starts as the whole photo.
 */
public class CropImageView extends AppCompatImageView {

    public interface OnSetImageUriCompleteListener {
        void onSetImageUriComplete(CropImageView view, Uri uri, Exception error);
    }

    public interface OnSetCropWindowChangeListener {
        void onCropWindowChanged();
    }

    /**
     * Bit flags combined in dragEdges: grabbing a corner sets one horizontal bit and one vertical
     * bit, so LEFT | TOP is 3.
     */
    private static final int NONE = 0, LEFT = 1, TOP = 2, RIGHT = 4, BOTTOM = 8;

    private Bitmap bitmap;
    private final Rect cropRect = new Rect();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint shadePaint = new Paint();
    /**
     * Grab distance in pixels: 24dp, which is 72 px on a 3x screen.
     */
    private final float touchRadius;
    private OnSetImageUriCompleteListener imageUriCompleteListener;
    private OnSetCropWindowChangeListener cropWindowChangeListener;
    private int dragEdges = NONE;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        touchRadius = 24 * context.getResources().getDisplayMetrics().density;
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
        shadePaint.setColor(0x99000000);
    }

    public void setOnSetImageUriCompleteListener(OnSetImageUriCompleteListener listener) {
        imageUriCompleteListener = listener;
    }

    public void setOnCropWindowChangedListener(OnSetCropWindowChangeListener listener) {
        cropWindowChangeListener = listener;
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        bitmap = bm;
        // A null bitmap leaves the old rect in place, but every other method checks bitmap first
        // and returns.
        if (bm != null) cropRect.set(0, 0, bm.getWidth(), bm.getHeight());
        super.setImageBitmap(bm);
    }

    /** Decodes the file after the current frame and then tells the listener. */
    public void setImageUriAsync(final Uri uri) {
        // Posting puts the decode on the view's message queue, so it runs on the UI thread; the
        // listener always hears back, with error set to null on success.
        post(() -> {
            Exception error = null;
            try {
                setImageBitmap(TopFunKt.getFileBitmap(uri.getPath()));
            } catch (Exception e) {
                error = e;
            }
            if (imageUriCompleteListener != null) {
                imageUriCompleteListener.onSetImageUriComplete(this, uri, error);
            }
        });
    }

    public Rect getCropRect() {
        return new Rect(cropRect);
    }

    public Bitmap getCroppedImage() {
        if (bitmap == null) return null;
        // moveEdges keeps the rect inside the photo and at least a tenth of each side, so these
        // arguments stay within the bitmap.
        return Bitmap.createBitmap(bitmap, cropRect.left, cropRect.top, cropRect.width(), cropRect.height());
    }

    public void rotateImage(int degrees) {
        if (bitmap == null) return;
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // After rotating, setImageBitmap resets the crop to the full rotated photo: a 4000x3000
        // photo turned 90 degrees gets a 3000x4000 rect.
        setImageBitmap(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true));
    }

    public void resetCropRect() {
        if (bitmap == null) return;
        cropRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        invalidate();
    }

    /**
     * The image matrix scales and centres the photo inside the padded area, so the padding is
     * added afterwards.
     */
    private RectF windowOnScreen() {
        RectF window = new RectF(cropRect);
        getImageMatrix().mapRect(window);
        window.offset(getPaddingLeft(), getPaddingTop());
        return window;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) return false;
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                RectF window = windowOnScreen();
                dragEdges = NONE;
                // Because of the else, a window narrower than two grab radii gives the left edge
                // priority over the right; the same holds for top over bottom.
                if (Math.abs(x - window.left) < touchRadius) dragEdges |= LEFT;
                else if (Math.abs(x - window.right) < touchRadius) dragEdges |= RIGHT;
                if (Math.abs(y - window.top) < touchRadius) dragEdges |= TOP;
                else if (Math.abs(y - window.bottom) < touchRadius) dragEdges |= BOTTOM;
                // Returning false for a touch away from every edge means no move events reach this
                // view for that gesture.
                return dragEdges != NONE;
            case MotionEvent.ACTION_MOVE:
                if (dragEdges == NONE) return false;
                moveEdges(x, y);
                return true;
            default:
                dragEdges = NONE;
                return true;
        }
    }

    private void moveEdges(float x, float y) {
        Matrix inverse = new Matrix();
        // Inverting the image matrix undoes windowOnScreen: the finger position, less padding,
        // becomes a point in bitmap pixels.
        getImageMatrix().invert(inverse);
        float[] point = {x - getPaddingLeft(), y - getPaddingTop()};
        inverse.mapPoints(point);
        int px = Math.round(point[0]);
        int py = Math.round(point[1]);
        // For example, a 4000 px wide photo keeps the crop at least 400 px wide.
        int minWidth = Math.max(1, bitmap.getWidth() / 10);
        int minHeight = Math.max(1, bitmap.getHeight() / 10);
        // Each edge is clamped between the photo border and the opposite edge less the minimum, so
        // the rect never inverts. With right at 3000 and minWidth at 400, dragging left to 2900
        // stops at 2600.
        if ((dragEdges & LEFT) != 0) cropRect.left = clamp(px, 0, cropRect.right - minWidth);
        if ((dragEdges & RIGHT) != 0) cropRect.right = clamp(px, cropRect.left + minWidth, bitmap.getWidth());
        if ((dragEdges & TOP) != 0) cropRect.top = clamp(py, 0, cropRect.bottom - minHeight);
        if ((dragEdges & BOTTOM) != 0) cropRect.bottom = clamp(py, cropRect.top + minHeight, bitmap.getHeight());
        invalidate();
        if (cropWindowChangeListener != null) cropWindowChangeListener.onCropWindowChanged();
    }

    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) return;
        RectF window = windowOnScreen();
        // Full-width bands go above and below the window, then side strips cover only the window's
        // height, so no area is shaded twice.
        canvas.drawRect(0, 0, getWidth(), window.top, shadePaint);
        canvas.drawRect(0, window.bottom, getWidth(), getHeight(), shadePaint);
        canvas.drawRect(0, window.top, window.left, window.bottom, shadePaint);
        canvas.drawRect(window.right, window.top, getWidth(), window.bottom, shadePaint);
        canvas.drawRect(window, borderPaint);
    }
}
