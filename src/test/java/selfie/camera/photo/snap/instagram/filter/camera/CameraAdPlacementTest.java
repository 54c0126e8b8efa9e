/*
 * Starts the camera module with its permissions granted and seeds the media store with one MAGICAM
 * image. It opens CameraActivity and waits until the CameraFragment's photo list has loaded that
 * image. Clicking the gallery thumbnail, with no interstitial to show, must then add a
 * PhotoPreviewPopup straight to the window's decor view. find searches the fragment tree
 * depth-first, because the CameraFragment sits in a nested child manager.
 */
package selfie.camera.photo.snap.instagram.filter.camera;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import selfie.camera.photo.snap.instagram.filter.camera.ui.camera.CameraFragment;
import selfie.camera.photo.snap.instagram.filter.camera.ui.preview.PhotoPreviewPopup;

/** The camera's interstitial placement with the no-fill ad SDK stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CameraAdPlacementTest {

    private static CameraFragment find(FragmentManager manager) {
        // Fragments that are not a CameraFragment have their child managers searched in turn. Null
        // comes back only when no fragment at any depth is a CameraFragment.
        for (Fragment fragment : manager.getFragments()) {
            CameraFragment found = fragment instanceof CameraFragment
                    ? (CameraFragment) fragment : find(fragment.getChildFragmentManager());
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void galleryThumbnailOpensPreviewDirectlyWhenNoInterstitial() throws Exception {
        CameraTest.startModule();
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        FakeMediaStore.install().addImage(new File(dcim, "MAGICAM/a.jpg"), "MAGICAM", 1000L);
        CameraActivity camera = CameraTest.openCamera();
        CameraFragment fragment = find(camera.getSupportFragmentManager());
        // The photo list fills off the main thread, so the click waits until it holds the seeded
        // image.
        GalleryTest.waitUntil(() -> !fragment.getPhotoList().isEmpty());

        camera.findViewById(R.id.galleryView).performClick();
        // Runs the work the click posted, so the popup is attached before the decor view is
        // scanned.
        shadowOf(Looper.getMainLooper()).idle();

        ViewGroup decor = (ViewGroup) camera.getWindow().getDecorView();
        boolean shown = false;
        for (int i = 0; i < decor.getChildCount(); i++) {
            // The popup is looked for among the decor view's direct children, not inside the
            // activity's content view.
            shown |= decor.getChildAt(i) instanceof PhotoPreviewPopup;
        }
        assertTrue("the preview did not open", shown);
    }
}
