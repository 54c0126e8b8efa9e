/*
 * Each callback receives the animated view, so one instance can serve several views; all three
 * bodies are empty.
 */
package selfie.camera.photo.snap.instagram.filter.camera.view.listener;

import android.view.View;

import androidx.core.view.ViewPropertyAnimatorListener;

/** A view animator listener that does nothing, for callers that override one callback. */
public class SimpleViewPropertyAnimatorListener implements ViewPropertyAnimatorListener {
    @Override
    public void onAnimationStart(View view) {
    }

    @Override
    public void onAnimationEnd(View view) {
    }

    @Override
    public void onAnimationCancel(View view) {
    }
}
