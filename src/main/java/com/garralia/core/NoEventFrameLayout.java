/*
 * FrameLayout that blocks all touch input for itself and its children: the children are drawn but
 * can never be tapped.
 */
package com.garralia.core;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class NoEventFrameLayout extends FrameLayout {
    public NoEventFrameLayout(@NonNull Context context) {
        super(context);
    }

    public NoEventFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NoEventFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Returning false without calling super means touches reach neither this layout nor its
     * children and are reported as unhandled. After a down event, the rest of that gesture is not
     * sent here.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 取消事件的传递，即child不可点击
        return false;
    }
}
