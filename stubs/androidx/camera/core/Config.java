/*
 * Stand-in for CameraX 1.0.0-alpha06 (no such version is served): only the members the camera
 * module calls. The stand-in camera device has a back (id "0") and a front (id "1") lens; its
 * frames are the image that the renderer stand-in reads (see CameraRenderer).
 */
package androidx.camera.core;

import java.util.HashMap;
import java.util.Map;

public interface Config {
    /** A builder whose options can be extended, e.g. by Camera2Config.Extender. */
    interface ExtendableBuilder {
        Map<Object, Object> getOptions();
    }

    /** The options both use-case builders keep. */
    abstract class BaseBuilder<T extends BaseBuilder<T>> implements ExtendableBuilder {
        /**
         * Options are a plain map with untyped keys, unlike CameraX's typed Config.Option entries
         * in a MutableConfig.
         */
        final Map<Object, Object> options = new HashMap<>();
        CameraX.LensFacing lensFacing = CameraX.LensFacing.BACK;
        int targetRotation;
        AspectRatio aspectRatio = AspectRatio.RATIO_4_3;

        @Override
        public Map<Object, Object> getOptions() {
            return options;
        }

        @SuppressWarnings("unchecked")
        public T setLensFacing(CameraX.LensFacing lensFacing) {
            this.lensFacing = lensFacing;
            return (T) this;
        }

        @SuppressWarnings("unchecked")
        public T setTargetRotation(int rotation) {
            this.targetRotation = rotation;
            return (T) this;
        }

        @SuppressWarnings("unchecked")
        public T setTargetAspectRatio(AspectRatio aspectRatio) {
            this.aspectRatio = aspectRatio;
            return (T) this;
        }
    }
}
