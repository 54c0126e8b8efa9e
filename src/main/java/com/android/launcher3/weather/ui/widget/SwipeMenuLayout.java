/*
 * Swipe row built on the view's own scrollX. The content is laid out at 0 and the menu just past
 * the right edge, so scrolling right by up to the menu width brings the menu into view.
 * onInterceptTouchEvent records the down point and takes the gesture once a mostly horizontal move
 * passes the touch slop. onTouchEvent then follows the finger, clamped to the range 0 to the menu
 * width, and on release snaps open or closed at the halfway point. Measure and layout read child 0
 * without checking, so a content child must exist.
 */
package com.android.launcher3.weather.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * A row whose first child fills it and whose second child (the menu) lies to its right: a swipe to
 * the left reveals the menu, a swipe to the right hides it again.
 */
public class SwipeMenuLayout extends ViewGroup {
    private final int mTouchSlop;
    private boolean mSwipeEnable = true;
    private float mDownX;
    private float mDownY;
    /**
     * Scroll at the down event, so a drag that starts on an open row moves relative to its open
     * position.
     */
    private int mDownScroll;
    private boolean mDragging;

    public SwipeMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setSwipeEnable(boolean swipeEnable) {
        mSwipeEnable = swipeEnable;
        // Disabling also snaps the row closed, because with swiping off an open menu could not be
        // swiped back.
        if (!swipeEnable) {
            scrollTo(0, 0);
        }
    }

    public boolean isOpen() {
        // Any scroll above zero counts as open, including partway through a drag.
        return getScrollX() > 0;
    }

    private int getMenuWidth() {
        // Zero when there is no menu child, which clamps all scrolling to 0.
        return getChildCount() > 1 ? getChildAt(1).getMeasuredWidth() : 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        View content = getChildAt(0);
        measureChild(content, widthMeasureSpec, heightMeasureSpec);
        int height = content.getMeasuredHeight();
        if (getChildCount() > 1) {
            // The menu gets its natural width (UNSPECIFIED) but exactly the content's height.
            getChildAt(1).measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        // Uses the spec's size whatever its mode, so a wrap_content row still takes the full width
        // it is offered.
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        View content = getChildAt(0);
        content.layout(0, 0, r - l, content.getMeasuredHeight());
        if (getChildCount() > 1) {
            // The menu starts at the row's right edge, outside the visible area until the row is
            // scrolled.
            getChildAt(1).layout(r - l, 0, r - l + getMenuWidth(), b - t);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!mSwipeEnable) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mDownScroll = getScrollX();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - mDownX;
                // Takes the gesture only when horizontal travel passes the slop and exceeds
                // vertical travel, so vertical scrolling still reaches the parent.
                if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(ev.getY() - mDownY)) {
                    mDragging = true;
                    // Stops ancestors from taking the gesture back partway through the swipe.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            default:
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mSwipeEnable) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Moving the finger left by d raises the scroll by d. For example, a down at x=200
                // with scroll 0 and a move to x=150 gives scroll 50.
                int scroll = (int) (mDownScroll - (ev.getX() - mDownX));
                scrollTo(Math.max(0, Math.min(getMenuWidth(), scroll)), 0);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Snaps to an end: with a 120px menu, a release at 70 opens fully and a release at
                // 50 closes.
                scrollTo(getScrollX() > getMenuWidth() / 2 ? getMenuWidth() : 0, 0);
                mDragging = false;
                return true;
            default:
                // Consumes every other event as well, including a down that reaches here because
                // no child handled it.
                return true;
        }
    }
}
