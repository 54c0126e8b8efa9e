/*
 * Runs the inherited gallery screen setup first, then builds and shows a LauncherBackgroundView
 * that carries the photos home title and icon.
 */
package selfie.camera.photo.snap.instagram.filter.camera;

import android.os.Bundle;

import com.zentelin.adapt.LauncherBackgroundView;

public class GalleryActivity extends _GalleryActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LauncherBackgroundView.create(this)
                .title(R.string.home_photos)
                .icon(com.best.ilauncher.R.drawable.ic_photos)
                .build().show();
    }
}
