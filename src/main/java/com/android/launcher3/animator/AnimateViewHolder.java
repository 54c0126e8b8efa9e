/*
 * Declares four hooks for animating a RecyclerView item: a pre-step that sets the starting state,
 * and an animation that reports progress to a listener, for both removal and addition.
 */
package com.android.launcher3.animator;

import androidx.core.view.ViewPropertyAnimatorListener;
import androidx.recyclerview.widget.RecyclerView;

public interface AnimateViewHolder {

    void animateRemoveImpl(final RecyclerView.ViewHolder holder, ViewPropertyAnimatorListener listener);

    void animateAddImpl(final RecyclerView.ViewHolder holder, ViewPropertyAnimatorListener listener);

    void preAnimateRemoveImpl(final RecyclerView.ViewHolder holder);

    void preAnimateAddImpl(final RecyclerView.ViewHolder holder);
}
