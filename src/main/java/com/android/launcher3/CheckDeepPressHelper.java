/*
 * Detects a deep press. postCheckForDeepPress posts a runnable on the view that fires after the
 * timeout, and cancelDeepPress removes it and resets the flag. When the runnable fires, the view
 * must still be attached, its window focused and the press not already handled. In that case the
 * listener decides, and a true result clears the pressed state and sets the flag that
 * hasPerformedDeepPress reports.
 */
package com.android.launcher3;

import android.view.View;
import android.view.ViewConfiguration;

public class CheckDeepPressHelper {

    /**
     * Fires 1200 ms after the system long-press timeout; a 400 ms long-press timeout gives 1600
     * ms.
     */
    private static final int DEFAULT_DEEP_PRESS_TIMEOUT = ViewConfiguration.getLongPressTimeout() + 1200;

    private int mDeepPressTimeout = DEFAULT_DEEP_PRESS_TIMEOUT;
    View mView;
    OnDeepPressListener mListener;
    boolean mHasPerformedDeepPress;
    private CheckForDeepPress mPendingCheckForLongPress;

    class CheckForDeepPress implements Runnable {
        @Override
        public void run() {
            // Skips the listener if the view was detached or its window lost focus during the
            // wait.
            if (mView.getParent() != null && mView.hasWindowFocus()
                    && !mHasPerformedDeepPress) {
                boolean handled = false;
                if (mListener != null) {
                    handled = mListener.onDeepPress(mView);
                }
                if (handled) {
                    mView.setPressed(false);
                    mHasPerformedDeepPress = true;
                }
            }
        }
    }

    public interface OnDeepPressListener {
        boolean onDeepPress(View v);
    }

    public CheckDeepPressHelper(View v) {
        mView = v;
    }

    public CheckDeepPressHelper(View v, OnDeepPressListener listener) {
        mView = v;
        mListener = listener;
    }

    public void setDeepPressTimeout(int timeout) {
        mDeepPressTimeout = timeout;
    }

    public void postCheckForDeepPress() {
        mHasPerformedDeepPress = false;
        // One runnable instance is reused. Posting twice without cancelling queues it twice, but
        // once a press is handled the flag makes the second run do nothing.
        if (mPendingCheckForLongPress == null) {
            mPendingCheckForLongPress = new CheckForDeepPress();
        }
        mView.postDelayed(mPendingCheckForLongPress, mDeepPressTimeout);
    }

    public void cancelDeepPress() {
        mHasPerformedDeepPress = false;
        if (mPendingCheckForLongPress != null) {
            mView.removeCallbacks(mPendingCheckForLongPress);
            mPendingCheckForLongPress = null;
        }
    }

    public boolean hasPerformedDeepPress() {
        return mHasPerformedDeepPress;
    }
}
