/*
 * Catches the IllegalArgumentException thrown by the base intercept logic and answers false, so
 * the touch goes on to the child view instead of ending the app.
 */
package selfie.camera.photo.snap.instagram.filter.camera.view.photo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/** A ViewPager that ignores the pointer-index errors a zoomed photo's multi-touch can raise. */
public class HackyViewPager extends ViewPager {
    public HackyViewPager(Context context) {
        super(context);
    }

    public HackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            // Only interception is guarded; onTouchEvent keeps the base behaviour.
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
