/*
 * Stand-in for CameraX 1.0.0-alpha06 (no such version is served): only the members the camera
 * module calls. The stand-in camera device has a back (id "0") and a front (id "1") lens; its
 * frames are the image that the renderer stand-in reads (see CameraRenderer).
 */
package androidx.camera.core;

import android.graphics.Rect;
import android.graphics.SurfaceTexture;

public class Preview extends UseCase {
    public static final PreviewConfig DEFAULT_CONFIG = new PreviewConfig.Builder().build();

    private final PreviewConfig config;
    private Rect zoomRect;
    private OnPreviewOutputUpdateListener listener;

    public Preview(PreviewConfig config) {
        this.config = config;
    }

    public interface OnPreviewOutputUpdateListener {
        void onUpdated(PreviewOutput output);
    }

    /** The listener gets a new output each time the preview is bound to its lens. */
    public void setOnPreviewOutputUpdateListener(OnPreviewOutputUpdateListener listener) {
        this.listener = listener;
    }

    /** Called by CameraX.bindToLifecycle: the lens's stream starts on a new texture. */
    void onBound() {
        if (listener != null) listener.onUpdated(new PreviewOutput(new SurfaceTexture(0)));
    }

    public void zoom(Rect crop) {
        // The crop is only stored and never read, so the frames are never cropped; the library's
        // zoom crops the camera's output.
        zoomRect = crop == null ? null : new Rect(crop);
    }

    public static final class PreviewOutput {
        private final SurfaceTexture surfaceTexture;

        PreviewOutput(SurfaceTexture surfaceTexture) {
            this.surfaceTexture = surfaceTexture;
        }

        public SurfaceTexture getSurfaceTexture() {
            return surfaceTexture;
        }
    }
}
