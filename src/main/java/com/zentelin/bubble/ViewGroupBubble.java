/*
 * Adapts a ViewGroup to the BubbleParent interface: bubble views are added with full-width,
 * content-height params and removed at once, and attach-state listeners and the Context come
 * straight from the wrapped group.
 */
package com.zentelin.bubble;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

public class ViewGroupBubble implements BubbleParent {
    private final ViewGroup mGroup;
    /**
     * One params object is created here and reused for every view that addView inserts.
     */
    private final ViewGroup.LayoutParams mLayoutParams;

    ViewGroupBubble(ViewGroup group) {
        mGroup = group;
        mLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void addView(View bubbleView) {
        // A view can have only one parent, so it is first detached from any ViewGroup holding it;
        // without this, ViewGroup.addView throws IllegalStateException for a view that already has
        // a parent.
        ViewParent oldParent = bubbleView.getParent();
        if (oldParent instanceof ViewGroup) {
            ((ViewGroup) oldParent).removeView(bubbleView);
        }

        mGroup.addView(bubbleView, mLayoutParams);
    }

    @Override
    public void removeView(View bubbleView, boolean immediate) {
        // The immediate flag is ignored, so removal always happens right away.
        mGroup.removeView(bubbleView);
    }

    @Override
    public void registerAttachStateListener(View.OnAttachStateChangeListener listener) {
        mGroup.addOnAttachStateChangeListener(listener);
    }

    @Override
    public void unregisterAttachStateListener(View.OnAttachStateChangeListener listener) {
        mGroup.removeOnAttachStateChangeListener(listener);
    }


    @Override
    public Context getContext() {
        return mGroup.getContext();
    }
}
