/*
 * Drives the camera module in Robolectric from the launcher icon to a saved photo. setUp grants
 * permissions, places DCIM in external storage, clears FileProvider's root cache, and writes a 40
 * by 30 JPEG, left half red, right half blue. That file's path goes in the
 * CameraRenderer.FRAME_IMAGE_PROPERTY system property, which tearDown clears. Tests change
 * settings, filters, flash, lens and zoom, press the shutter, and wait on the media scanner before
 * checking the MAGICAM folder. The static helpers are shared with other tests in this package.
 */
package selfie.camera.photo.snap.instagram.filter.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.media.MediaPlayer;
import android.content.Context;
import android.view.TextureView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.os.Environment;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Map;

import androidx.core.content.FileProvider;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import selfie.camera.photo.snap.instagram.filter.camera.cameraengine.CameraRenderer;
import selfie.camera.photo.snap.instagram.filter.camera.cameraengine.MagiCameraEngine;
import selfie.camera.photo.snap.instagram.filter.camera.ui.camera.CameraFragment;
import selfie.camera.photo.snap.instagram.filter.camera.view.FocusTextureView;

@RunWith(RobolectricTestRunner.class)
public class CameraTest {

    /** The saved photos, once the shutter's background save has written one. */
    static File[] waitForFiles(File dir) throws InterruptedException {
        // The camera hands a photo to the media scanner once it is written in full.
        GalleryTest.waitUntil(() -> !ShadowMediaScannerConnection.getSavedPaths().isEmpty());
        // Once the scanner has a path, the folder's files are returned; the tests expect exactly
        // the shot just taken.
        return dir.listFiles();
    }

    /** Grants the storage (and camera) permissions as the user would; LauncherApplication has started the module. */
    static Application startModule() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // All three permissions are granted, so the permission checks pass without a prompt.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // As on a device, DCIM lies in the external storage (Robolectric keeps the two apart).
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        // mkdirs makes sure DCIM exists before its parent is made the external storage root.
        dcim.mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(dcim.getParentFile().toPath());
        // FileProvider caches its roots statically, which would keep an earlier test's storage.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        // Reflection is needed because the cache field is private and static; clearing it makes
        // FileProvider rebuild its roots against this test's storage.
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        return app;
    }

    @Before
    public void setUp() throws Exception {
        startModule();
        File frame = new File(RuntimeEnvironment.getApplication().getCacheDir(), "frame.jpg");
        // Left half red, right half blue.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        // Columns 0 to 19 stay red and columns 20 to 39 turn blue. Pixel (2, 15), read later,
        // therefore lies in the red half.
        bitmap.eraseColor(Color.RED);
        for (int x = 20; x < 40; x++) for (int y = 0; y < 30; y++) bitmap.setPixel(x, y, Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(frame)) {
            // JPEG at quality 100 keeps the two halves close to pure red and blue, though
            // nearest() still absorbs the small colour drift.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        System.setProperty(CameraRenderer.FRAME_IMAGE_PROPERTY, frame.getAbsolutePath());
    }

    @After
    public void tearDown() {
        System.clearProperty(CameraRenderer.FRAME_IMAGE_PROPERTY);
    }

    static CameraActivity openCamera() {
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class).setup().get();
        // Runs the camera setup work that activity creation posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
        return camera;
    }

    static File magicam() {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "MAGICAM");
    }

    @Test
    public void iconOpensCameraAndShutterSavesJpegIntoMagicam() throws Exception {
        StartCameraActivity start = Robolectric.buildActivity(StartCameraActivity.class).setup().get();
        Intent next = shadowOf(start).getNextStartedActivity();
        // StartCameraActivity only forwards: it starts CameraActivity and finishes itself.
        assertEquals(CameraActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(start.isFinishing());

        // The camera is built from the forwarded intent, as the system would start it.
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        camera.findViewById(R.id.settingView).performClick();
        // The low-quality and sound toggles are read back through MagiCameraEngine's stored
        // settings as CAPTURE_MODE_MIN and shutter sound off.
        camera.findViewById(R.id.lowView).performClick();
        camera.findViewById(R.id.soundView).performClick();
        assertEquals(MagiCameraEngine.CAPTURE_MODE_MIN, MagiCameraEngine.getCaptureModeType(camera));
        assertEquals(false, MagiCameraEngine.getShutterSound(camera));

        camera.findViewById(R.id.filterView).performClick();
        androidx.recyclerview.widget.RecyclerView filters = camera.findViewById(R.id.filterRecycler);
        filters.measure(0, 0);
        // A 5000-pixel width lets the filter list bind position 5 so its holder can be clicked.
        filters.layout(0, 0, 5000, 200);
        // Choosing position 5 shows the fairytale filter's name and marks the filter button as
        // activated.
        filters.findViewHolderForAdapterPosition(5).itemView.performClick();
        assertEquals(camera.getString(R.string.filter_fairytale),
                ((TextView) camera.findViewById(R.id.filterName)).getText().toString());
        assertTrue(camera.findViewById(R.id.filterView).isActivated());

        camera.findViewById(R.id.captureButton).performClick();

        File[] saved = waitForFiles(magicam());
        // A single .jpg at 40 by 30 matches the source frame's size, and its left side is still
        // red.
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".jpg"));
        Bitmap photo = BitmapFactory.decodeFile(saved[0].getAbsolutePath());
        assertEquals(40, photo.getWidth());
        assertEquals(30, photo.getHeight());
        assertEquals(Color.RED, nearest(photo.getPixel(2, 15)));
    }

    @Test
    public void previewTextureReachesTheRendererAndTheShotPlaysTheShutterSound() throws Exception {
        // The device has the shutter sound file.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        // Any data source now gets media info, so the shutter player can prepare; the create
        // listener keeps hold of that player.
        MediaPlayer[] shutter = new MediaPlayer[1];
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shutter[0] = player);
        CameraActivity camera = openCamera();
        TextureView view = camera.findViewById(R.id.textureView);
        // The view's surface comes up, as it does on a device once the view is drawn.
        view.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 640, 480);
        // The listener is called directly because no drawing happens under Robolectric. The
        // listener is the MagiCameraEngine, whose renderer must now hold the texture.
        assertNotNull(((MagiCameraEngine) view.getSurfaceTextureListener()).cameraRenderer.getSurfaceTexture());

        camera.findViewById(R.id.captureButton).performClick();
        waitForFiles(magicam());
        // After the save, the captured shutter player is playing.
        assertTrue(shutter[0].isPlaying());
    }

    @Test
    public void thumbnailPreviewsTheNewPhotoAndLeadsToAllPhotos() throws Exception {
        // One older photo makes the list start at 1, so a shot is seen when it reaches 2.
        FakeMediaStore.install().addImage(new File(magicam(), "old.jpg"), "MAGICAM", 1000L);
        CameraActivity camera = openCamera();
        CameraFragment fragment = (CameraFragment) camera.getSupportFragmentManager()
                .findFragmentById(R.id.nav_host_fragment).getChildFragmentManager().getPrimaryNavigationFragment();
        GalleryTest.waitUntil(() -> fragment.getPhotoList().size() == 1);
        camera.findViewById(R.id.captureButton).performClick();
        GalleryTest.waitUntil(() -> fragment.getPhotoList().size() == 2);
        File photo = fragment.getLastPhoto();

        // No interstitial is given, so the preview opens at once.
        camera.findViewById(R.id.galleryView).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        androidx.viewpager.widget.ViewPager pager = camera.findViewById(R.id.photoViewPager);
        // The pager holds both the old and the new photo.
        assertEquals(2, pager.getAdapter().getCount());
        camera.findViewById(R.id.shareView).performClick();
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Share starts a chooser whose EXTRA_INTENT wraps the send intent. That intent's
        // EXTRA_STREAM URI path ends in the new photo's file name.
        android.net.Uri stream = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(stream.getPath().endsWith(photo.getName()));

        camera.findViewById(R.id.allPhotosView).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // All photos navigates the nav host to the gallery fragment.
        assertEquals(R.id.galleryFragment, androidx.navigation.Navigation
                .findNavController(camera, R.id.nav_host_fragment).getCurrentDestination().getId());
    }

    @Test
    public void frontLensHidesFlash() throws Exception {
        CameraActivity camera = openCamera();
        camera.findViewById(R.id.flashView).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        camera.findViewById(R.id.flashOn).performClick();
        // Turning flash on from the flash menu shows the flash tip.
        assertEquals(android.view.View.VISIBLE, camera.findViewById(R.id.flashTipView).getVisibility());

        camera.findViewById(R.id.facingView).performClick();
        // Switching lens hides the flash control, and a shot still saves exactly one file.
        assertEquals(android.view.View.GONE, camera.findViewById(R.id.flashView).getVisibility());
        camera.findViewById(R.id.captureButton).performClick();
        assertEquals(1, waitForFiles(magicam()).length);
    }

    @Test
    public void cameraOpensOnlyWhenTheUserGrantsEveryPermission() {
        // With CAMERA denied, StartCameraActivity must request permissions instead of going
        // straight on.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        int granted = android.content.pm.PackageManager.PERMISSION_GRANTED;
        int denied = android.content.pm.PackageManager.PERMISSION_DENIED;

        StartCameraActivity refused = Robolectric.buildActivity(StartCameraActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(refused).getLastRequestedPermission();
        refused.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{denied, granted, granted});
        assertEquals(null, startedComponent(refused));
        assertTrue(refused.isFinishing());

        StartCameraActivity allowed = Robolectric.buildActivity(StartCameraActivity.class).setup().get();
        request = shadowOf(allowed).getLastRequestedPermission();
        allowed.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{granted, granted, granted});
        // With all three granted, the camera activity is started.
        assertEquals(CameraActivity.class.getName(), startedComponent(allowed));
    }

    /** The next activity started by name, passing over the permission dialog. */
    static String startedComponent(android.app.Activity activity) {
        // Drains the started intents, skipping those without a component, and returns the first
        // named class. Null comes back when none has a component.
        for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (intent.getComponent() != null) return intent.getComponent().getClassName();
        }
        return null;
    }

    /** The pinch level is rounded to tenths; the slider must land on the same tenth. */
    @Test
    public void zoomSliderFollowsTheZoomLevel() {
        // A camera "0" is registered with a maximum digital zoom of 4 and a 4000 by 3000 active
        // array.
        CameraManager manager = (CameraManager) RuntimeEnvironment.getApplication().getSystemService(Context.CAMERA_SERVICE);
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(characteristics).set(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM, 4f);
        shadowOf(characteristics).set(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE, new Rect(0, 0, 4000, 3000));
        shadowOf(manager).addCamera("0", characteristics);

        CameraActivity camera = openCamera();
        SeekBar seekBar = camera.findViewById(R.id.zoomSeekBar);
        // The slider counts tenths from 1x: (4 - 1) × 10 = 30 steps.
        assertEquals(30, seekBar.getMax());
        for (float level : new float[]{1.3f, 1.4f, 1.8f, 2.1f, 2.6f}) {
            ((FocusTextureView) camera.findViewById(R.id.textureView)).setZoomLevel(level);
            // For example, 2.6 gives round((2.6 - 1) × 10) = 16 and the label "2.6x"; 1.3 gives 3.
            assertEquals(Math.round((level - 1) * 10), seekBar.getProgress());
            assertEquals(level + "x", ((TextView) camera.findViewById(R.id.zoomLevel)).getText().toString());
        }
    }

    /** The JPEG blurs colours a little: the nearest of red and blue. */
    static int nearest(int pixel) {
        // Comparing only the red and blue channels picks the nearer of the two pure colours
        // despite JPEG drift.
        return Color.red(pixel) > Color.blue(pixel) ? Color.RED : Color.BLUE;
    }
}
