/*
 * An ImageView that shows a blurred snapshot of either the workspace or the HiBoard layout, using
 * BlurRequester to capture and blur it. attach adds it to a parent with a fade-in. detach fades it
 * out, and the end listener removes it once alpha reaches zero. onStart must run for the current
 * wallpaper to back the blur; otherwise a default drawable is used.
 */
package com.android.launcher3.blur;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.android.launcher3.Insettable;
import com.android.launcher3.Workspace;
import com.zentelin.hiboard.HiBoardLayout;

public class BlurView extends ImageView implements Insettable {


    /**
     * Tied to this view for its lifetime; it writes the blurred result back into this ImageView.
     */
    private final BlurRequester mRequestor;
    private Workspace mWorkspace;
    private HiBoardLayout mHiBoard;
    private static final int ANIMATOR_DURATION = 200;

    private final AnimatorListenerAdapter animatorListenerAdapter = new AnimatorListenerAdapter() {

        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            // The listener set in detach stays on the view's shared animator until attach clears
            // it; this alpha check limits removal to a finished fade-out.
            if (getAlpha() == 0F) {
                // The parent can already be null if the view was removed elsewhere before the fade
                // ended.
                ViewGroup parent = (ViewGroup) getParent();
                if (parent != null) {
                    parent.removeView(BlurView.this);
                    // Restores full opacity after removal; attach sets alpha to zero again before
                    // its own fade-in.
                    setAlpha(1f);
                }
            }
        }
    };


    public BlurView(Context context) {
        this(context, null);
    }

    public BlurView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mRequestor = new BlurRequester(context);
    }

    /**
     * Must be set before postWorkspaceBlur; on O and later a null source makes the request return
     * without any change.
     */
    public void setWorkspace(Workspace workspace) {
        this.mWorkspace = workspace;
    }

    public void setHiBoard(HiBoardLayout hiBoardLayout) {
        this.mHiBoard = hiBoardLayout;
    }

    public void postWorkspaceBlur(final Window window) {
        mRequestor.blur(window, mWorkspace, this);
    }

    public void postHiBoardBlur(final Window window) {
        mRequestor.blur(window, mHiBoard, this);
    }

    public void onStart() {
        // Any failure while loading the wallpaper is swallowed, so blurs fall back to the default
        // drawable.
        try {
            mRequestor.onStart();
        } catch (Throwable ignored) {
        }
    }

    public void onStop() {
        mRequestor.onStop();
    }

    public void attach(ViewGroup parent) {
        if (parent == null) {
            return;
        }
        // A view can have only one parent, and addView throws otherwise, so the view is detached
        // from any previous parent first.
        ViewGroup oldParent = (ViewGroup) getParent();
        if (oldParent != null) {
            oldParent.removeView(this);
        }
        setAlpha(0f);
        parent.addView(this);
        // Clearing detach's listener keeps a fade-in that is started mid-fade-out from removing
        // the view when it ends.
        animate().setListener(null).alpha(1f).setDuration(ANIMATOR_DURATION).start();
    }

    public void detach() {
        // Fades to zero; the shared listener removes the view from its parent when the animation
        // ends at zero alpha.
        animate()
                .alpha(0f)
                .setDuration(ANIMATOR_DURATION)
                .setListener(animatorListenerAdapter)
                .start();
    }

    /**
     * Insets are ignored; the view's layout is not changed by them.
     */
    @Override
    public void setInsets(Rect insets) {

    }
}
