/*
 * Stand-in for CameraX 1.0.0-alpha06 (no such version is served): only the members the camera
 * module calls. The stand-in camera device has a back (id "0") and a front (id "1") lens; its
 * frames are the image that the renderer stand-in reads (see CameraRenderer).
 */
package androidx.camera.core;

/**
 * Only close() is declared here; the library's interface also gives the image's size, format and
 * planes.
 */
public interface ImageProxy extends AutoCloseable {
    @Override
    void close();
}
