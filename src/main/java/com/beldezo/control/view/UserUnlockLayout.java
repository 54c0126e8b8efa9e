/*
 * Full-screen container that lays out behind the system bars and hides the navigation bar using
 * sticky immersive flags. It sets the flags in its constructor and sets the same flags again each
 * time its window gains focus, so immersive mode comes back after another window has had focus.
 */
package com.beldezo.control.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class UserUnlockLayout extends FrameLayout {



    public UserUnlockLayout(Context context) {
        this(context, null);
    }

    public UserUnlockLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UserUnlockLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }


    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // The flags are reapplied only when focus is gained, not when it is lost.
        if (hasWindowFocus) {
            setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

}
