/*
 * Stand-in for CameraX 1.0.0-alpha06 (no such version is served): only the members the camera
 * module calls. The stand-in camera device has a back (id "0") and a front (id "1") lens; its
 * frames are the image that the renderer stand-in reads (see CameraRenderer).
 */
package androidx.camera.core;

public final class ImageCaptureConfig {
    final ImageCapture.CaptureMode captureMode;
    final FlashMode flashMode;

    ImageCaptureConfig(ImageCapture.CaptureMode captureMode, FlashMode flashMode) {
        this.captureMode = captureMode;
        this.flashMode = flashMode;
    }

    public static final class Builder extends Config.BaseBuilder<Builder> {
        private ImageCapture.CaptureMode captureMode = ImageCapture.CaptureMode.MIN_LATENCY;
        private FlashMode flashMode = FlashMode.OFF;

        public Builder setCaptureMode(ImageCapture.CaptureMode captureMode) {
            this.captureMode = captureMode;
            return this;
        }

        public Builder setFlashMode(FlashMode flashMode) {
            this.flashMode = flashMode;
            return this;
        }

        public ImageCaptureConfig build() {
            // Lens, rotation, aspect ratio and extender options set on the builder are all
            // dropped, unlike CameraX's config.
            return new ImageCaptureConfig(captureMode, flashMode);
        }
    }
}
