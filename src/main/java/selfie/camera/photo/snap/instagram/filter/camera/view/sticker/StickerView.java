/*
 * Keeps an ordered list of stickers, drawn first to last so later ones lie on top, and routes
 * single-finger touches to them. ACTION_DOWN makes the topmost sticker under the finger current.
 * ACTION_MOVE drags it once the finger passes the touch slop. ACTION_UP reports a click only if no
 * drag happened. createBitmap renders the same stickers without the selection outline, ready for
 * export.
 */
package selfie.camera.photo.snap.instagram.filter.camera.view.sticker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The layer of stickers over the photo. A new sticker is centred and becomes the current one; a tap
 * picks the sticker under the finger (clicked), a drag moves it. Locked, it ignores touches and
 * draws no selection frame.
 */
public class StickerView extends FrameLayout {

    public interface OnStickerOperationListener {
        void onStickerClicked(Sticker sticker);

        void onStickerDeleted(Sticker sticker);
    }

    private final List<Sticker> stickers = new ArrayList<>();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Pixels a finger must travel from the down point before a touch counts as a drag rather than
     * a tap.
     */
    private final int touchSlop;
    private Sticker currentSticker;
    private OnStickerOperationListener onStickerOperationListener;
    private boolean locked;
    /**
     * The down point measures the slop; lastX and lastY give each move's step.
     */
    private float downX;
    private float downY;
    private float lastX;
    private float lastY;
    /**
     * Once set, this stays true until the next down, so a drag that returns to its start still
     * does not count as a click.
     */
    private boolean moved;

    public StickerView(Context context) {
        this(context, null);
    }

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // FrameLayout skips onDraw by default; without this the stickers would never be painted.
        setWillNotDraw(false);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.WHITE);
        // One density unit of stroke gives a 1dp border at any screen density.
        borderPaint.setStrokeWidth(context.getResources().getDisplayMetrics().density);
    }

    public void setOnStickerOperationListener(OnStickerOperationListener listener) {
        onStickerOperationListener = listener;
    }

    public Sticker getCurrentSticker() {
        return currentSticker;
    }

    public int getStickerCount() {
        return stickers.size();
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
        invalidate();
    }

    public void update() {
        invalidate();
    }

    public void addSticker(Sticker sticker) {
        // setTranslate replaces any earlier placement. Centring uses the view's current size, so
        // before layout a 200-pixel-wide sticker gets an x of -100.
        sticker.getMatrix().setTranslate((getWidth() - sticker.getWidth()) / 2f,
                (getHeight() - sticker.getHeight()) / 2f);
        stickers.add(sticker);
        currentSticker = sticker;
        invalidate();
    }

    public void removeCurrentSticker() {
        if (currentSticker == null) return;
        Sticker removed = currentSticker;
        stickers.remove(removed);
        currentSticker = null;
        invalidate();
        // The listener runs after the list and selection are cleared, so it sees the sticker
        // already gone.
        if (onStickerOperationListener != null) onStickerOperationListener.onStickerDeleted(removed);
    }

    /** The stickers alone, drawn on a transparent bitmap the size of this view. */
    public Bitmap createBitmap() {
        // Math.max keeps a view that is not yet laid out from asking for a zero-size bitmap, which
        // Bitmap.createBitmap rejects.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, getWidth()), Math.max(1, getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (Sticker sticker : stickers) sticker.draw(canvas);
        return bitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Sticker sticker : stickers) sticker.draw(canvas);
        if (!locked && currentSticker != null) canvas.drawRect(currentSticker.getMappedBound(), borderPaint);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false while locked lets the touch reach views underneath.
        if (locked) return false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                downY = lastY = event.getY();
                moved = false;
                // A down on empty space yields null, which clears the selection and its outline.
                currentSticker = findSticker(downX, downY);
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                // With a slop of 16 pixels, a move to 10,13 from the down point (about 16.4 away)
                // starts the drag.
                if (Math.hypot(event.getX() - downX, event.getY() - downY) > touchSlop) moved = true;
                if (moved && currentSticker != null) {
                    // Moves by the step since the last event only, because lastX and lastY update
                    // on every move; the sticker therefore doesn't jump by the distance covered
                    // inside the slop.
                    currentSticker.getMatrix().postTranslate(event.getX() - lastX, event.getY() - lastY);
                    invalidate();
                }
                lastX = event.getX();
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                if (!moved && currentSticker != null && onStickerOperationListener != null) {
                    onStickerOperationListener.onStickerClicked(currentSticker);
                }
                return true;
            // Pointer actions keep their index bits in getAction and ACTION_CANCEL is not listed,
            // so all of these land here; a cancelled gesture reports no click.
            default:
                return true;
        }
    }

    private Sticker findSticker(float x, float y) {
        // Searches from the end because later stickers are drawn on top, so the visible one wins
        // where stickers overlap.
        for (int i = stickers.size() - 1; i >= 0; i--) {
            if (stickers.get(i).contains(x, y)) return stickers.get(i);
        }
        return null;
    }
}
