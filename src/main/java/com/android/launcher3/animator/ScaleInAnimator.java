/*
 * Animates RecyclerView items by scale, building on BaseItemAnimator's hooks. A removed item
 * shrinks to zero scale over the remove duration. An added item is first collapsed to zero scale,
 * then grows back to full size. Both animations start after the per-holder delay.
 */
package com.android.launcher3.animator;

import android.view.animation.Interpolator;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

public class ScaleInAnimator extends BaseItemAnimator {

    public ScaleInAnimator() {
        super();
    }

    /**
     * Replaces the inherited interpolator that both animations use.
     */
    public ScaleInAnimator(Interpolator interpolator) {
        this.mInterpolator = interpolator;
    }

    @Override
    protected void animateRemoveImpl(final RecyclerView.ViewHolder holder) {
        ViewCompat.animate(holder.itemView)
                .scaleX(0f)
                .scaleY(0f)
                .setDuration(getRemoveDuration())
                .setInterpolator(mInterpolator)
                .setListener(new DefaultRemoveVpaListener(holder))
                .setStartDelay(getRemoveDelay(holder))
                .start();
    }

    @Override
    protected void preAnimateAddImpl(final RecyclerView.ViewHolder holder) {
        // The add animation only animates toward scale 1, so the item must start collapsed or it
        // would appear at once.
        ViewCompat.setScaleX(holder.itemView, 0f);
        ViewCompat.setScaleY(holder.itemView, 0f);
    }

    @Override
    protected void animateAddImpl(final RecyclerView.ViewHolder holder) {
        // The add duration is a fixed 200 ms, while removal uses getRemoveDuration().
        ViewCompat.animate(holder.itemView)
                .scaleX(1f)
                .scaleY(1f)
                .setDuration(200)
                .setInterpolator(mInterpolator)
                .setListener(new DefaultAddVpaListener(holder))
                .setStartDelay(getAddDelay(holder))
                .start();
    }
}
