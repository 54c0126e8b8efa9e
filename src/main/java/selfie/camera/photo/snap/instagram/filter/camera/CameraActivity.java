/*
 * Runs the inherited camera screen setup first, then builds and shows a LauncherBackgroundView
 * with the camera home title and icon.
 */
package selfie.camera.photo.snap.instagram.filter.camera;

import android.os.Bundle;

import com.zentelin.adapt.LauncherBackgroundView;

public class CameraActivity extends _CameraActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LauncherBackgroundView.create(this)
                .title(R.string.home_camera)
                .icon(com.best.ilauncher.R.drawable.ic_camera)
                .build().show();
    }
}
