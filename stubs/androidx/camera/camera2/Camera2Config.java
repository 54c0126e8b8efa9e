/*
 * Stand-in for CameraX 1.0.0-alpha06 (no such version is served): only the members the camera
 * module calls. The stand-in camera device has a back (id "0") and a front (id "1") lens; its
 * frames are the image that the renderer stand-in reads (see CameraRenderer).
 */
package androidx.camera.camera2;

import android.hardware.camera2.CaptureRequest;

import androidx.camera.core.Config;

public final class Camera2Config {
    private Camera2Config() {
    }

    public static final class Extender {
        private final Config.ExtendableBuilder builder;

        public Extender(Config.ExtendableBuilder builder) {
            this.builder = builder;
        }

        /**
         * Stored only in a map that ImageCaptureConfig.build drops, whereas CameraX applies it to
         * capture requests.
         */
        public <T> Extender setCaptureRequestOption(CaptureRequest.Key<T> key, T value) {
            builder.getOptions().put(key, value);
            return this;
        }
    }
}
