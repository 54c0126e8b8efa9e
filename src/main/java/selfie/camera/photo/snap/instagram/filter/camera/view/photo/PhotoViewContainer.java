/*
 * onInterceptTouchEvent follows each gesture and takes it over once the vertical travel beats both
 * the touch slop and the horizontal travel, leaving sideways swipes and multi-touch to the pager.
 * From then on onTouchEvent moves and shrinks the first child with the finger and reports each
 * step to the listener. On release it either passes the close to the listener or animates the
 * child back. While isReleasing is true, no drag is taken over.
 */
package selfie.camera.photo.snap.instagram.filter.camera.view.photo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import selfie.camera.photo.snap.instagram.filter.camera.view.photo.popupview.OnDragChangeListener;

/**
 * Holds the photo pager and lets a vertical drag pull it away: the listener follows the drag, and a
 * release past an eighth of the height asks it to close.
 */
public class PhotoViewContainer extends FrameLayout {

    private OnDragChangeListener onDragChangeListener;
    private boolean isReleasing;
    private final int touchSlop;
    private float downX;
    private float downY;
    private boolean dragging;

    public PhotoViewContainer(Context context) {
        this(context, null);
    }

    public PhotoViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnDragChangeListener(OnDragChangeListener listener) {
        onDragChangeListener = listener;
    }

    public boolean isReleasing() {
        return isReleasing;
    }

    public void setReleasing(boolean releasing) {
        isReleasing = releasing;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (isReleasing || ev.getPointerCount() > 1) return false;
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            dragging = false;
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            float dx = Math.abs(ev.getX() - downX);
            float dy = Math.abs(ev.getY() - downY);
            // This is checked again on every move, so the pager keeps the gesture until it turns
            // mostly vertical; once true, later events go straight to onTouchEvent.
            dragging = dy > touchSlop && dy > dx;
        }
        return dragging;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View pager = getChildCount() > 0 ? getChildAt(0) : null;
        // Measured from the down point that onInterceptTouchEvent recorded.
        int dy = (int) (ev.getY() - downY);
        // fraction reaches 1 at half the height, where scale bottoms out at 0.8. On a 2000 px
        // view, a 500 px drag gives a fraction of about 0.5 and a scale of 0.9.
        float fraction = Math.min(1f, Math.abs(dy) / (getHeight() / 2f + 1));
        float scale = 1f - fraction * 0.2f;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if (pager != null) {
                    pager.setTranslationY(dy);
                    pager.setScaleX(scale);
                    pager.setScaleY(scale);
                }
                if (onDragChangeListener != null) onDragChangeListener.onDragChange(dy, scale, fraction);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                // On a 2000 px view the drag must pass 250 px; with no listener set, the photo
                // always springs back.
                if (Math.abs(dy) > getHeight() / 8 && onDragChangeListener != null) {
                    onDragChangeListener.onRelease();
                } else {
                    if (pager != null) pager.animate().translationY(0).scaleX(1f).scaleY(1f).start();
                    // Tells the listener the drag is undone, with zero offset, full scale and no
                    // fraction.
                    if (onDragChangeListener != null) onDragChangeListener.onDragChange(0, 1f, 0f);
                }
                return true;
            default:
                return true;
        }
    }
}
