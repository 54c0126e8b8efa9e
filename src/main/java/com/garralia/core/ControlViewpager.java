/*
 * ViewPager whose swiping can be turned off. While isScrollable is false, both interception and
 * touch handling return false, so drags neither change pages nor get claimed from child views.
 * Pages can still be changed in code.
 */
package com.garralia.core;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

public class ControlViewpager extends ViewPager {
    private boolean isScrollable = true;

    public ControlViewpager(@NonNull Context context) {
        super(context);
    }

    public ControlViewpager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollable(boolean scrollable) {

        // 重新设置当前item，使当前页保持不变
        setCurrentItem(getCurrentItem(), false);

        // The flag is read on each touch event, so a change applies from the next event onward,
        // even in the middle of a drag.
        this.isScrollable = scrollable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isScrollable) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isScrollable) {
            return false;
        }
        return super.onTouchEvent(ev);
    }
}
