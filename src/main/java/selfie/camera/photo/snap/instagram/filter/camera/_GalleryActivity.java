/*
 * Reuses the camera activity's layout and graph, and changes only which screen opens first.
 */
package selfie.camera.photo.snap.instagram.filter.camera;

/**
 * Host of the gallery screens: the same navigation graph as the camera, started at the gallery.
 */
public class _GalleryActivity extends _CameraActivity {
    @Override
    protected int getStartDestination() {
        return R.id.galleryFragment;
    }
}
