/*
 * Stand-in for CameraX 1.0.0-alpha06 (no such version is served): only the members the camera
 * module calls. The stand-in camera device has a back (id "0") and a front (id "1") lens; its
 * frames are the image that the renderer stand-in reads (see CameraRenderer).
 */
package androidx.camera.core;

public class CameraControl {
    /** The stand-in lens is fixed-focus: any point inside the preview locks at once. */
    public void startFocusAndMetering(FocusMeteringAction action) {
        // Answers at once from the first point alone, whereas CameraX meters through the camera
        // asynchronously.
        if (action.autoFocusListener == null || action.points.isEmpty()) return;
        MeteringPoint point = action.points.get(0);
        boolean inside = point.x >= 0f && point.x <= 1f && point.y >= 0f && point.y <= 1f;
        action.autoFocusListener.onFocusCompleted(inside);
    }
}
