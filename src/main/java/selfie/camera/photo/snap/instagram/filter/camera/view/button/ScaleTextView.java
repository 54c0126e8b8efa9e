/*
 * Turns a text view into a pressable button that shrinks to 96% while touched and returns to full
 * size on release. The click is issued by the end callback of the return animation, and only if
 * the finger lifted inside the view's screen rectangle and no later press is active. onTouchEvent
 * keeps isDown current, and the animation callbacks use it to decide whether to restore the size
 * and whether to click. A shrink that completes after an early release performs the restore
 * itself.
 */
package selfie.camera.photo.snap.instagram.filter.camera.view.button;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.view.ViewCompat;

import selfie.camera.photo.snap.instagram.filter.camera.view.listener.SimpleViewPropertyAnimatorListener;

public class ScaleTextView extends AppCompatTextView {
    /**
     * Length of the shrink and restore animations in milliseconds.
     */
    private final long ANIM_TIME = 100;

    /**
     * Scale on both axes during a press; a 250-pixel-wide label shows at 240 pixels.
     */
    private final float SCALE_LEVEL = 0.96f;

    /**
     * Holds whether a finger is down, from ACTION_DOWN until ACTION_UP or ACTION_CANCEL.
     */
    private boolean isDown = false;

    public ScaleTextView(Context context) {
        super(context);
    }

    public ScaleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!this.isEnabled()) {
            return false;
        } else {
            // Only the low byte holds the action code, so this switch skips moves and multi-touch
            // actions.
            switch (event.getAction() & 0xFF) {
                case MotionEvent.ACTION_DOWN:
                    isDown = true;
                    scaleInAnim();
                    break;
                case MotionEvent.ACTION_UP:
                    isDown = false;
                    // The view rectangle and the raw point are both in screen coordinates; a
                    // release outside still restores the size but gives no click.
                    scaleOutAnim(calcViewScreenLocation(ScaleTextView.this).contains(event.getRawX(), event.getRawY()));
                    break;
                case MotionEvent.ACTION_CANCEL:
                    isDown = false;
                    scaleOutAnim(false);
                    break;
            }
            // Returning true claims the whole gesture, so the base class never clicks;
            // performClick below is the only path.
            return true;
        }
    }

    /**
     * Screen rectangle from position and size; at (16, 900) and 250 by 40 it is (16, 900, 266,
     * 940), where x 266 or y 940 falls outside.
     */
    public static RectF calcViewScreenLocation(View view) {
        int[] location = new int[2];
        // Get the x, y location and store it in the location[] array
        // location[0] = x, location[1] = y.
        view.getLocationOnScreen(location);
        RectF rect = new RectF(location[0],
                location[1],
                location[0] + view.getWidth(),
                location[1] + view.getHeight());
        return rect;
    }

    private void scaleInAnim() {
        ViewCompat.animate(this)
                .scaleX(SCALE_LEVEL)
                .scaleY(SCALE_LEVEL)
                .setListener(new SimpleViewPropertyAnimatorListener() {
                    @Override
                    public void onAnimationEnd(View view) {
                        super.onAnimationEnd(view);
                        // The one per-view animator is about to get a new listener from
                        // scaleOutAnim, so this one is removed first.
                        ViewCompat.animate(ScaleTextView.this)
                                .setListener(null);
                        // When the finger is already up as the shrink ends, the restore starts
                        // here with true, and a click follows unless a new press has begun
                        // meanwhile.
                        if (!isDown) {
                            scaleOutAnim(true);
                        }
                    }
                })
                .setDuration(ANIM_TIME)
                .start();
    }

    private void scaleOutAnim(final boolean isInViewRect) {
        ViewCompat.animate(this)
                .scaleX(1)
                .scaleY(1)
                .setListener(new SimpleViewPropertyAnimatorListener() {
                    @Override
                    public void onAnimationEnd(View view) {
                        super.onAnimationEnd(view);
                        // A new press during the restore makes isDown true and suppresses this
                        // click; posting lets the callback return before the click handler runs.
                        if (!isDown && isInViewRect) {
                            view.post(() -> performClick());
                        }
                        // Detached so it is not called again when the next press's shrink ends.
                        ViewCompat.animate(ScaleTextView.this)
                                .setListener(null);
                    }
                })
                .setDuration(ANIM_TIME)
                .start();
    }
}
