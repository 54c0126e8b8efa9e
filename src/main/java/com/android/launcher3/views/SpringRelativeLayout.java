/*
 * A RelativeLayout that records child view ids through addSpringView and hands out an edge effect
 * factory for RecyclerViews.
 */
package com.android.launcher3.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import java.util.HashSet;

/**
 * A RelativeLayout whose registered scrolling children get their edge effect from it.
 */
public class SpringRelativeLayout extends RelativeLayout {
    /**
     * Ids of registered children; because it is a HashSet, adding the same id twice keeps one
     * entry.
     */
    private final HashSet<Integer> mSpringViews = new HashSet<>();

    public SpringRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addSpringView(int id) {
        mSpringViews.add(id);
    }

    public RecyclerView.EdgeEffectFactory createEdgeEffectFactory() {
        // Builds a new default factory on every call, so each caller gets its own instance.
        return new RecyclerView.EdgeEffectFactory();
    }
}
