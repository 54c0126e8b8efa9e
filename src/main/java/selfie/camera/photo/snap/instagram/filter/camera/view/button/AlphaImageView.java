/*
 * Fades the image to half opacity while it is pressed and back to full when released. Once the
 * fade back ends, it fires the click itself, but only if the finger lifted inside the view's
 * on-screen bounds. onTouchEvent starts both animations on the view's ViewCompat animator, and the
 * release animation's end callback decides on the click and then removes its own listener.
 */
package selfie.camera.photo.snap.instagram.filter.camera.view.button;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.view.ViewCompat;

import selfie.camera.photo.snap.instagram.filter.camera.view.listener.SimpleViewPropertyAnimatorListener;

public class AlphaImageView extends AppCompatImageView {

    /**
     * Length of each fade, in milliseconds.
     */
    private final long ANIM_TIME = 80;

    /**
     * Opacity held while pressed; it is not final, so a subclass can set its own level.
     */
    protected float ALPHA_LEVEL = 0.5f;

    public AlphaImageView(Context context) {
        super(context);
    }

    public AlphaImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AlphaImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled view returns false, so it neither animates nor receives the rest of the
        // gesture.
        if (!this.isEnabled()) {
            return false;
        } else {
            // Masking with 0xFF drops the pointer index bits; moves and extra-pointer actions fall
            // through, so sliding off the view changes nothing until the finger lifts.
            switch (event.getAction() & 0xFF) {
                case MotionEvent.ACTION_DOWN:
                    alphaInAnim();
                    break;
                case MotionEvent.ACTION_UP:
                    // Raw coordinates are screen-based, so they are checked against the view's
                    // screen rectangle; a release outside still restores opacity but gives no
                    // click.
                    alphaOutAnim(calcViewScreenLocation(AlphaImageView.this).contains(event.getRawX(), event.getRawY()));
                    break;
                case MotionEvent.ACTION_CANCEL:
                    alphaOutAnim(false);
                    break;
            }
            // Every event is consumed, so clicks come only from performClick in alphaOutAnim,
            // never from the base class's touch handling.
            return true;
        }
    }

    /**
     * For a view at screen (100, 200) sized 50 by 40 this gives (100, 200, 150, 240);
     * RectF.contains includes the left and top edges but not the right and bottom, so raw point
     * (150, 240) counts as outside.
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

    private void alphaInAnim() {
        ViewCompat.animate(this)
                .alpha(ALPHA_LEVEL)
                .setDuration(ANIM_TIME)
                .start();
    }

    private void alphaOutAnim(final boolean isInViewRect) {
        ViewCompat.animate(this)
                .alpha(1)
                .setListener(new SimpleViewPropertyAnimatorListener() {
                    @Override
                    public void onAnimationEnd(View view) {
                        super.onAnimationEnd(view);
                        if (isInViewRect) {
                            // Posted so the click runs after this animation callback has returned.
                            view.post(() -> performClick());
                        }
                        // ViewCompat.animate returns the same animator for this view each time, so
                        // the listener is cleared here; left in place, it would also be called
                        // when the next press's fade ends and would click again.
                        ViewCompat.animate(AlphaImageView.this)
                                .setListener(null);
                    }
                })
                .setDuration(ANIM_TIME)
                .start();
    }
}
