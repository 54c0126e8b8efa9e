/*
 * Detects the soft keyboard opening and closing. On every global layout pass of a root view, it
 * compares the root view's height with the visible window frame. The constructor registers the
 * layout listener at once, so setListener must already have run before a layout pass crosses the
 * threshold. Only a weak reference to the listener is kept, so the caller must hold it strongly.
 * Call destroy to unregister.
 */
package selfie.camera.photo.snap.instagram.filter.camera.utils.keyboard;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

public class KeyboardWatcher {
    private final View activityRootView;
    private boolean isSoftKeyboardOpened;
    /**
     * Held weakly, so this watcher does not keep the listener alive.
     */
    private WeakReference<OnKeyboardToggleListener> onKeyboardToggleListenerRef;
    private ViewTreeObserver.OnGlobalLayoutListener viewTreeObserverListener;

    private class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        @Override
        public void onGlobalLayout() {
            Rect r = new Rect();
            activityRootView.getWindowVisibleDisplayFrame(r);
            // This is the height hidden below the visible frame. For example, a 2200 px root with
            // a visible frame from 0 to 1400 gives 800, which counts as the keyboard being shown.
            int heightDiff = activityRootView.getRootView().getHeight() - (r.bottom - r.top);
            // The stored flag and the 500 px threshold make callbacks fire only when the state
            // changes. A difference of exactly 500 px changes nothing in either state.
            if (!isSoftKeyboardOpened && heightDiff > 500) {
                isSoftKeyboardOpened = true;
                onKeyboardToggleListenerRef.get().onKeyboardShown(heightDiff);
            } else if (isSoftKeyboardOpened && heightDiff < 500) {
                isSoftKeyboardOpened = false;
                onKeyboardToggleListenerRef.get().onKeyboardClosed();
            }
        }
    }

    public KeyboardWatcher(View rootView) {
        this(rootView, false);
    }

    public KeyboardWatcher(View rootView, boolean isKeyboardOpened) {
        activityRootView = rootView;
        isSoftKeyboardOpened = isKeyboardOpened;
        viewTreeObserverListener = new GlobalLayoutListener();
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(viewTreeObserverListener);
    }

    public void setListener(OnKeyboardToggleListener listener) {
        this.onKeyboardToggleListenerRef = new WeakReference<>(listener);
    }

    public void destroy() {
        if (activityRootView != null) {
            activityRootView.getViewTreeObserver().removeOnGlobalLayoutListener(viewTreeObserverListener);
        }
    }

    public interface OnKeyboardToggleListener {
        void onKeyboardShown(int heightDiff);

        void onKeyboardClosed();
    }
}
