/*
 * Tests the gallery screens on a fake media store holding three images: a and b in a MAGICAM
 * bucket, c in Camera, with times 3000, 2000 and 1000, so the newest-first order is a, b, c. The
 * lists fill in asynchronously, so waitUntil polls with real sleeps and runs what was posted to
 * the main looper between checks. findText and clickText reach views by the text they show, used
 * for the delete sheet, the tab indicator and album names. One test goes from the start activity
 * through selecting and deleting two photos to opening an album; the other checks the same pages
 * after the activity is recreated.
 */
package selfie.camera.photo.snap.instagram.filter.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

    private FakeMediaStore mediaStore;
    private File dcim;

    static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // At most 100 rounds of 30 ms, about 3 seconds, each sleeping real time for background
        // work and then running what it posted to the main thread; the final assert fails the test
        // on timeout.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Clicks the view in the tree whose text is the given string. */
    static void clickText(View root, String text) {
        View found = findText(root, text);
        assertTrue("no view shows " + text, found != null);
        found.performClick();
    }

    static View findText(View view, String text) {
        // contentEquals compares with the shown CharSequence directly, so styled text matches too;
        // the search is depth-first and returns the first match in child order.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Before
    public void setUp() throws Exception {
        CameraTest.startModule();
        // The fake store is installed before any activity queries it, so the screens see exactly
        // the three images added below.
        mediaStore = FakeMediaStore.install();
        dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        // The third argument sets the order: a at 3000 comes first, c at 1000 last.
        mediaStore.addImage(new File(dcim, "MAGICAM/a.jpg"), "MAGICAM", 3000L);
        mediaStore.addImage(new File(dcim, "MAGICAM/b.jpg"), "MAGICAM", 2000L);
        mediaStore.addImage(new File(dcim, "Camera/c.jpg"), "Camera", 1000L);
    }

    @Test
    public void iconOpensPhotosAlbumsAndDeletesSelectedPhotos() throws Exception {
        StartGalleryActivity start = Robolectric.buildActivity(StartGalleryActivity.class).setup().get();
        // The intent the start activity launched is reused, so the gallery starts with whatever it
        // carries.
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(GalleryActivity.class.getName(), next.getComponent().getClassName());

        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, next).setup().get();
        RecyclerView photos = gallery.findViewById(R.id.photosRecycler);
        // A date header, then the three photos, newest first.
        waitUntil(() -> photos.getAdapter().getItemCount() == 4);

        // Select the two newest photos and delete them.
        gallery.findViewById(R.id.selectView).performClick();
        // Measuring with spec 0, which is UNSPECIFIED, and laying out at 1000 by 2000 makes the
        // RecyclerView bind its view holders; without it findViewHolderForAdapterPosition returns
        // null.
        photos.measure(0, 0);
        photos.layout(0, 0, 1000, 2000);
        // Position 0 is the date header, so positions 1 and 2 are a and b, the two newest.
        photos.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.thumbnailImage).performClick();
        photos.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.thumbnailImage).performClick();
        gallery.findViewById(R.id.deleteView).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        clickText(sheet.getWindow().getDecorView(), gallery.getString(R.string.delete_photo));

        // Deleting removes the selected files themselves from storage, not only their rows.
        assertFalse(new File(dcim, "MAGICAM/a.jpg").exists());
        assertFalse(new File(dcim, "MAGICAM/b.jpg").exists());
        // The unselected Camera photo is kept.
        assertTrue(new File(dcim, "Camera/c.jpg").exists());

        opensCameraAlbum(gallery);
    }

    /** Albums tab: one album per bucket, tapping one lists its photos. */
    private static void opensCameraAlbum(GalleryActivity gallery) throws InterruptedException {
        clickText(gallery.findViewById(R.id.indicatorView), gallery.getString(R.string.gallery_tab_albums));
        RecyclerView albums = gallery.findViewById(R.id.albumRecycler);
        // The remaining images lie in two buckets, so two albums are expected.
        waitUntil(() -> albums.getAdapter().getItemCount() == 2);
        albums.measure(0, 0);
        albums.layout(0, 0, 1000, 2000);
        // The album's name and its albumThumbnail share a parent, so the name finds the card and
        // its thumbnail is clicked.
        View cameraAlbum = findText(albums, "Camera");
        ((ViewGroup) cameraAlbum.getParent()).findViewById(R.id.albumThumbnail).performClick();
        // The navigation triggered by the click is posted, so the looper is idled before the
        // destination is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.id.albumPhotosFragment,
                Navigation.findNavController(gallery, R.id.nav_host_fragment).getCurrentDestination().getId());
        assertEquals("Camera", ((TextView) gallery.findViewById(R.id.titleText)).getText().toString());
    }

    @Test
    public void photosAndAlbumsPagesSurviveTheActivityBeingRecreated() throws Exception {
        ActivityController<GalleryActivity> controller = Robolectric.buildActivity(GalleryActivity.class).setup();
        RecyclerView firstPhotos = controller.get().findViewById(R.id.photosRecycler);
        waitUntil(() -> firstPhotos.getAdapter().getItemCount() == 4);
        // The recreated activity has new views, so the photos list is looked up again and must
        // fill once more.
        GalleryActivity gallery = controller.recreate().get();
        RecyclerView photos = gallery.findViewById(R.id.photosRecycler);
        waitUntil(() -> photos.getAdapter().getItemCount() == 4);

        // Back from the albums tab, the restored photos page shows its select button again.
        clickText(gallery.findViewById(R.id.indicatorView), gallery.getString(R.string.gallery_tab_albums));
        // Switching back to photos after the albums tab is where the restored page must show its
        // select button again.
        clickText(gallery.findViewById(R.id.indicatorView), gallery.getString(R.string.gallery_tab_photos));
        assertEquals(View.VISIBLE, gallery.findViewById(R.id.selectView).getVisibility());
        opensCameraAlbum(gallery);
    }
}
