/*
 * Stand-in for CameraX 1.0.0-alpha06 (no such version is served): only the members the camera
 * module calls. The stand-in camera device has a back (id "0") and a front (id "1") lens; its
 * frames are the image that the renderer stand-in reads (see CameraRenderer).
 */
package androidx.camera.core;

public class SensorOrientedMeteringPointFactory {
    private final float width;
    private final float height;

    public SensorOrientedMeteringPointFactory(float width, float height) {
        this.width = width;
        this.height = height;
    }

    /** Normalises a view position to 0..1 of the preview. */
    public MeteringPoint createPoint(float x, float y, float size, float weight) {
        return new MeteringPoint(width > 0 ? x / width : 0f, height > 0 ? y / height : 0f, size, weight);
    }
}
