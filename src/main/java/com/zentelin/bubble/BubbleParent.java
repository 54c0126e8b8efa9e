/*
 * Lets a bubble be hosted anywhere: add and remove its view, watch the host attach or detach, and
 * supply a context.
 */
package com.zentelin.bubble;

import android.content.Context;
import android.view.View;

public interface BubbleParent {
    void addView(View view);
    void removeView(View view, boolean immediate);
    void registerAttachStateListener(View.OnAttachStateChangeListener listener);
    void unregisterAttachStateListener(View.OnAttachStateChangeListener listener);
    Context getContext();
}
