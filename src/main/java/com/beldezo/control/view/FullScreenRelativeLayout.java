/*
 * Layout that keeps its window in immersive sticky full screen and can hand the back key to a
 * listener. The flags are applied at construction and again each time the window regains focus.
 */
package com.beldezo.control.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.zentelin.events.BackKeyListener;

public class FullScreenRelativeLayout extends RelativeLayout {

    // Immersive sticky full screen with the navigation bar hidden
    private static final int FULL_SCREEN_FLAGS = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

    private BackKeyListener listener;

    public FullScreenRelativeLayout(Context context) {
        this(context, null);
    }

    public FullScreenRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FullScreenRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setSystemUiVisibility(FULL_SCREEN_FLAGS);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (hasWindowFocus) {
            // Focus returns after dialogs or after the user reveals the system bars, which can
            // clear these flags, so they are set again here.
            setSystemUiVisibility(FULL_SCREEN_FLAGS);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Both the down and the up event of a back press reach this branch, so a listener runs
        // twice per press. Its return value decides whether each event is consumed.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (listener != null) {
                return listener.onBackPressed();
            } else {
                return super.dispatchKeyEvent(event);
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Passing null restores the normal back handling.
     */
    public void setBackKeyListener(BackKeyListener listener) {
        this.listener = listener;
    }
}
