/*
 * Hosts a bubble view as its own window on top of an activity, added and removed through the
 * activity's WindowManager. mIsAttached and the view's parent together guard against adding twice
 * or removing a view that was never added. Attach-state listeners go on the activity's decor view,
 * so the bubble can dismiss itself when that window detaches.
 */
package com.zentelin.bubble;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.lifecycle.LifecycleObserver;

public class ActivityBubble implements BubbleParent, LifecycleObserver {
    private final WindowManager mWindowManager;
    private final WindowManager.LayoutParams mLayoutParam;
    private final Activity mActivity;
    /**
     * Set on add and cleared on remove. This lets a removed view be added again.
     */
    private boolean mIsAttached = false;

    ActivityBubble(Activity activity) {
        mActivity = activity;
        mWindowManager = activity.getWindowManager();
        mLayoutParam = new WindowManager.LayoutParams();
        // Full screen width, height fitted to the content, pinned to the top edge.
        mLayoutParam.width = ViewGroup.LayoutParams.MATCH_PARENT;
        mLayoutParam.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        mLayoutParam.gravity = Gravity.TOP;
        // FLAG_NOT_FOCUSABLE keeps key focus on the activity's window, so keys and the keyboard
        // stay with what the user was typing in.
        mLayoutParam.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR |
                WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM;
        // A sub-panel window type is laid out relative to the activity's own window.
        mLayoutParam.type = WindowManager.LayoutParams.TYPE_APPLICATION_SUB_PANEL;
    }

    @Override
    public void addView(View view) {
        // Adds the view only when it is not already attached here or when it has no parent.
        if (!mIsAttached || view.getParent() == null) {
            mIsAttached = true;
            mWindowManager.addView(view, mLayoutParam);
        }
    }

    @Override
    public void removeView(View view, boolean immediate) {
        if (mIsAttached || view.getParent() != null) {
            mIsAttached = false;
            // Anything thrown during removal is swallowed, so a late or repeated removal does not
            // crash.
            try {
                if (immediate) {
                    mWindowManager.removeViewImmediate(view);
                } else {
                    mWindowManager.removeView(view);
                }
            } catch (Throwable ignored) {}
        }
    }

    @Override
    public void registerAttachStateListener(View.OnAttachStateChangeListener listener) {
        // Bubble registers itself here and dismisses immediately when the activity window
        // detaches.
        mActivity.getWindow().getDecorView().addOnAttachStateChangeListener(listener);
    }

    @Override
    public void unregisterAttachStateListener(View.OnAttachStateChangeListener listener) {
        mActivity.getWindow().getDecorView().removeOnAttachStateChangeListener(listener);
    }

    @Override
    public Context getContext() {
        return mActivity;
    }
}
