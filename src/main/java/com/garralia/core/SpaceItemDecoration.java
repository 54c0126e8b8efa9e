/*
 * Adds fixed spacing around RecyclerView items: a gap below each item in vertical mode, or padding
 * on both the left and right in horizontal mode.
 */
package com.garralia.core;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    private final int spaceSize;
    private final int mOrientation;

    public SpaceItemDecoration(int orientation, int spaceSize) {
        this.spaceSize = spaceSize;
        mOrientation = orientation;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (mOrientation == VERTICAL){
            outRect.set(0, 0, 0, spaceSize);
        }else {
            // Each item gets spaceSize on both sides, so neighbouring items end up 2 × spaceSize
            // apart, for example 16 px apart with a spaceSize of 8.
            outRect.set(spaceSize, 0, spaceSize, 0);
        }
    }
}
