/*
 * Stand-in for CameraX 1.0.0-alpha06 (no such version is served): only the members the camera
 * module calls. The stand-in camera device has a back (id "0") and a front (id "1") lens; its
 * frames are the image that the renderer stand-in reads (see CameraRenderer).
 */
package androidx.camera.core;

import androidx.lifecycle.LifecycleOwner;

import java.util.ArrayList;
import java.util.List;

public final class CameraX {
    public enum LensFacing { FRONT, BACK }

    private static final List<UseCase> bound = new ArrayList<>();

    private CameraX() {
    }

    public static String getCameraWithLensFacing(LensFacing lensFacing) throws CameraInfoUnavailableException {
        if (lensFacing == null) throw new CameraInfoUnavailableException("No lens facing given");
        return lensFacing == LensFacing.BACK ? "0" : "1";
    }

    public static void unbindAll() {
        synchronized (bound) {
            bound.clear();
        }
    }

    /**
     * The owner is ignored, so nothing is unbound when it is destroyed, unlike CameraX. A Preview
     * gets onBound at once.
     */
    public static void bindToLifecycle(LifecycleOwner lifecycleOwner, UseCase... useCases) {
        synchronized (bound) {
            for (UseCase useCase : useCases) {
                if (useCase != null) bound.add(useCase);
                if (useCase instanceof Preview) ((Preview) useCase).onBound();
            }
        }
    }

    public static CameraControl getCameraControl(LensFacing lensFacing) throws CameraInfoUnavailableException {
        getCameraWithLensFacing(lensFacing);
        return new CameraControl();
    }
}
