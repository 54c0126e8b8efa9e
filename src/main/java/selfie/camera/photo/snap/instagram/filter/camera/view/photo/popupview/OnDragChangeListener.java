/*
 * Declares the two callbacks a dragged photo uses to report each drag step and the final release.
 */
package selfie.camera.photo.snap.instagram.filter.camera.view.photo.popupview;

/** Told while the photo is dragged away, and when it is let go far enough to close. */
public interface OnDragChangeListener {
    void onRelease();

    void onDragChange(int dy, float scale, float fraction);
}
