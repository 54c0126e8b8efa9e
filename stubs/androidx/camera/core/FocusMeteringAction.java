/*
 * Stand-in for CameraX 1.0.0-alpha06 (no such version is served): only the members the camera
 * module calls. The stand-in camera device has a back (id "0") and a front (id "1") lens; its
 * frames are the image that the renderer stand-in reads (see CameraRenderer).
 */
package androidx.camera.core;

import java.util.ArrayList;
import java.util.List;

public class FocusMeteringAction {
    public enum MeteringMode { AF_AE, AF_ONLY, AE_ONLY }

    public interface OnAutoFocusListener {
        void onFocusCompleted(boolean isFocusLocked);
    }

    final List<MeteringPoint> points;
    final OnAutoFocusListener autoFocusListener;

    FocusMeteringAction(Builder builder) {
        points = builder.points;
        autoFocusListener = builder.listener;
    }

    public static class Builder {
        private final List<MeteringPoint> points = new ArrayList<>();
        private OnAutoFocusListener listener;

        public static Builder from(MeteringPoint point, MeteringMode mode) {
            return new Builder().addPoint(point, mode);
        }

        /**
         * The mode is ignored, unlike CameraX, which sorts points into focus, exposure and
         * white-balance lists by mode.
         */
        public Builder addPoint(MeteringPoint point, MeteringMode mode) {
            points.add(point);
            return this;
        }

        public Builder setAutoFocusCallback(OnAutoFocusListener listener) {
            this.listener = listener;
            return this;
        }

        public FocusMeteringAction build() {
            return new FocusMeteringAction(this);
        }
    }
}
