/*
 * Stand-in for CameraX 1.0.0-alpha06 (no such version is served): only the members the camera
 * module calls. The stand-in camera device has a back (id "0") and a front (id "1") lens; its
 * frames are the image that the renderer stand-in reads (see CameraRenderer).
 */
package androidx.camera.core;

import java.util.concurrent.Executor;

public class ImageCapture extends UseCase {
    public static final ImageCaptureConfig DEFAULT_CONFIG = new ImageCaptureConfig.Builder().build();

    public enum CaptureMode { MAX_QUALITY, MIN_LATENCY }

    public enum ImageCaptureError { UNKNOWN_ERROR, INVALID_CAMERA }

    public abstract static class OnImageCapturedListener {
        public void onCaptureSuccess(ImageProxy image, int rotationDegrees) {
            image.close();
        }

        public void onError(ImageCaptureError imageCaptureError, String message, Throwable cause) {
        }
    }

    private FlashMode flashMode;

    public ImageCapture(ImageCaptureConfig config) {
        flashMode = config.flashMode;
    }

    public FlashMode getFlashMode() {
        return flashMode;
    }

    public void setFlashMode(FlashMode flashMode) {
        this.flashMode = flashMode;
    }

    /** The capture succeeds at once on the executor; the picture itself is the renderer's frame. */
    public void takePicture(Executor executor, final OnImageCapturedListener listener) {
        // Never calls onError and ignores the flash mode. The image's close does nothing and the
        // rotation is always 0, unlike a real capture.
        executor.execute(() -> listener.onCaptureSuccess(new ImageProxy() {
            @Override
            public void close() {
            }
        }, 0));
    }
}
