/*
 * Robolectric tests for the gallery's full-screen photo preview and its photo editor. setUp seeds
 * a fake media store with two MAGICAM images, builds GalleryActivity, waits for the photo list,
 * lays it out and taps the thumbnail at adapter position 1 so the preview popup opens. The helpers
 * find that popup on the window, list MAGICAM file names, reach editor tool views through nested
 * fragment managers, fake a horizontal drag and save an edit. Each test then starts from the open
 * popup and checks swiping, sharing and deleting, a full edit-and-save chain, discarding on
 * cancel, or the crop panel surviving activity recreation.
 */
package selfie.camera.photo.snap.instagram.filter.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import selfie.camera.photo.snap.instagram.filter.camera.ui.preview.PhotoPreviewPopup;

@RunWith(RobolectricTestRunner.class)
public class PreviewAndEditTest {

    /**
     * The public DCIM folder; its MAGICAM subfolder holds both the seeded images and every file
     * the editor saves.
     */
    private File dcim;
    /**
     * Kept so that a test can recreate the activity.
     */
    private ActivityController<GalleryActivity> controller;
    /**
     * Reassigned after recreation, because every helper looks views up through this field.
     */
    private GalleryActivity gallery;

    @Before
    public void setUp() throws Exception {
        // Runs before the fake media store is installed and before the activity is built.
        CameraTest.startModule();
        FakeMediaStore mediaStore = FakeMediaStore.install();
        dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        mediaStore.addImage(new File(dcim, "MAGICAM/a.jpg"), "MAGICAM", 3000L);
        mediaStore.addImage(new File(dcim, "MAGICAM/b.jpg"), "MAGICAM", 2000L);
        controller = Robolectric.buildActivity(GalleryActivity.class).setup();
        gallery = controller.get();
        RecyclerView photos = gallery.findViewById(R.id.photosRecycler);
        // The adapter reports three items once both seeded images are listed; tapping earlier
        // would find no holder.
        GalleryTest.waitUntil(() -> photos.getAdapter().getItemCount() == 3);
        // Without a measure and layout pass the RecyclerView binds no holders, and
        // findViewHolderForAdapterPosition returns null.
        photos.measure(0, 0);
        photos.layout(0, 0, 1000, 2000);
        photos.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.thumbnailImage).performClick();
        // Runs the posted work so the popup is attached to the window before any test looks for
        // it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Checks only direct children of the decor view and returns null when no popup is attached.
     */
    private PhotoPreviewPopup popup() {
        ViewGroup decor = (ViewGroup) gallery.getWindow().getDecorView();
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (decor.getChildAt(i) instanceof PhotoPreviewPopup) return (PhotoPreviewPopup) decor.getChildAt(i);
        }
        return null;
    }

    private Set<String> magicam() {
        // Holds bare file names, so sets taken before and after an action can be subtracted.
        return new HashSet<>(Arrays.asList(new File(dcim, "MAGICAM").list()));
    }

    @Test
    public void previewSwipesSharesAndDeletes() {
        PhotoPreviewPopup popup = popup();
        assertNotNull(popup);
        ViewPager pager = popup.findViewById(R.id.photoViewPager);
        // One page for each seeded image.
        assertEquals(2, pager.getAdapter().getCount());
        pager.setCurrentItem(1);
        // Flushes the page change so that getPhotoIndex reports the new page.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, popup.getPhotoIndex());

        popup.findViewById(R.id.shareView).performClick();
        // getNextStartedActivity removes the recorded intent, so each test reads the intents its
        // own clicks fired.
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real send intent, which carries the shared photo as a content URI.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.best.ilauncher.fileProvider", stream.getAuthority());
        // Page 1 holds b.jpg, so the share follows the current page.
        assertTrue(stream.getPath().endsWith("b.jpg"));

        popup.findViewById(R.id.deleteView).performClick();
        // The delete asks for confirmation first; clicking the dialog's delete text is what
        // removes the file.
        GalleryTest.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                gallery.getString(R.string.delete_photo));
        assertFalse(new File(dcim, "MAGICAM/b.jpg").exists());
        // The pager drops the deleted page, leaving one.
        assertEquals(1, pager.getAdapter().getCount());
    }

    private View toolView(String tag, int id) {
        // Idles first so pending fragment transactions are committed before the lookups.
        shadowOf(Looper.getMainLooper()).idle();
        // Walks from the activity's nav host to its primary navigation fragment, the edit screen,
        // whose child manager holds the tool panels by tag.
        Fragment edit = ((androidx.fragment.app.FragmentActivity) gallery).getSupportFragmentManager()
                .findFragmentById(R.id.nav_host_fragment).getChildFragmentManager().getPrimaryNavigationFragment();
        Fragment tool = edit.getChildFragmentManager().findFragmentByTag(tag);
        // requireView throws if the tool fragment has no view yet.
        return tool.requireView().findViewById(id);
    }

    private static void drag(View view, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        // All three events share downTime t and fall 10 ms apart at y = 10, giving a single
        // horizontal drag from fromX to toX.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, toX, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, toX, 10, 0));
    }

    /** Presses the editor's Done, waits out its save delay and returns the one new MAGICAM file. */
    private File saveEdit(Set<String> before) {
        gallery.findViewById(R.id.doneButton).performClick();
        // Advances the main looper clock by three seconds so the delayed save runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Set<String> added = magicam();
        added.removeAll(before);
        // Exactly one new name means the edit was written as a new file and did not overwrite
        // a.jpg or b.jpg.
        assertEquals(1, added.size());
        return new File(dcim, "MAGICAM/" + added.iterator().next());
    }

    @Test
    public void editorCropsAdjustsFiltersAddsTextAndSavesANewJpeg() {
        popup().findViewById(R.id.editButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.id.editFragment,
                Navigation.findNavController(gallery, R.id.nav_host_fragment).getCurrentDestination().getId());
        Set<String> before = magicam();

        // Crop: the 30x20 photo turned a quarter becomes 20x30.
        gallery.findViewById(R.id.cropButton).performClick();
        // One rotate turns the 30x20 photo to 20x30.
        toolView("EditCropFragment", R.id.rotateButton).performClick();
        toolView("EditCropFragment", R.id.doneButton).performClick();

        gallery.findViewById(R.id.adjustButton).performClick();
        // Dragging 300 px along the bar must move the adjust value away from zero.
        drag(toolView("EditAdjustFragment", R.id.horizontalProgress), 100, 400);
        assertFalse("0".equals(((android.widget.TextView) toolView("EditAdjustFragment", R.id.progressText)).getText().toString()));
        toolView("EditAdjustFragment", R.id.doneButton).performClick();

        gallery.findViewById(R.id.filterButton).performClick();
        RecyclerView filters = (RecyclerView) toolView("EditFilterFragment", R.id.filterRecycler);
        filters.measure(0, 0);
        // A 5000 px wide layout binds enough holders for position 6 to exist.
        filters.layout(0, 0, 5000, 200);
        filters.findViewHolderForAdapterPosition(6).itemView.performClick();
        toolView("EditFilterFragment", R.id.doneButton).performClick();

        gallery.findViewById(R.id.textButton).performClick();
        // Lets the text tool attach before its Done is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        toolView("EditTextFragment", R.id.doneButton).performClick();

        Bitmap saved = BitmapFactory.decodeFile(saveEdit(before).getAbsolutePath());
        // A portrait result shows the crop's rotation reached the saved JPEG.
        assertTrue(saved.getHeight() > saved.getWidth());

        // After a save the editor shows a success panel whose share button opens a chooser.
        toolView("EditSaveSuccessFragment", R.id.shareButton).performClick();
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    }

    @Test
    public void cancellingAChangedPhotoAsksBeforeDiscarding() {
        popup().findViewById(R.id.editButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        gallery.findViewById(R.id.cropButton).performClick();
        toolView("EditCropFragment", R.id.rotateButton).performClick();
        toolView("EditCropFragment", R.id.doneButton).performClick();
        // Text wider than the small photo: the photo the editor shows must outlive leaving it.
        gallery.findViewById(R.id.textButton).performClick();
        toolView("EditTextFragment", R.id.doneButton).performClick();
        // Taken after the edits, so the final check catches any file written while cancelling.
        Set<String> before = magicam();

        gallery.findViewById(R.id.cancelButton).performClick();
        GalleryTest.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                gallery.getString(R.string.edit_discard_changes));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.id.galleryFragment,
                Navigation.findNavController(gallery, R.id.nav_host_fragment).getCurrentDestination().getId());
        // Same names as before: discarding wrote and removed nothing.
        assertEquals(before, magicam());
    }

    @Test
    public void cropPanelComesBackAfterTheActivityIsRecreatedAndItsDoneStillWorks() {
        popup().findViewById(R.id.editButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        gallery.findViewById(R.id.cropButton).performClick();
        // Lets the crop panel attach so it is part of the state that recreation saves.
        shadowOf(Looper.getMainLooper()).idle();
        // recreate destroys the old activity and returns a new one, restored from the saved state.
        gallery = controller.recreate().get();
        Set<String> before = magicam();

        // The restored panel works from the path: its crop reaches the restored editor, which saves
        // it.
        toolView("EditCropFragment", R.id.rotateButton).performClick();
        toolView("EditCropFragment", R.id.doneButton).performClick();
        // A portrait result shows the restored panel's rotation reached the restored editor and
        // was saved.
        Bitmap saved = BitmapFactory.decodeFile(saveEdit(before).getAbsolutePath());
        assertTrue(saved.getHeight() > saved.getWidth());
    }
}
