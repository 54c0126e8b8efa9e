package com.beldezo.control.menu;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import selfie.camera.photo.snap.instagram.filter.camera.StartCameraActivity;

/**
 * Opens the launcher's own camera, StartCameraActivity.
 */
public class CameraMenu extends LaunchAppMenu {

    public CameraMenu(Context context, View button) {
        super(context, button);
    }

    @Override
    protected Intent getIntent() {
        return new Intent(mContext, StartCameraActivity.class);
    }

    @Override
    protected String getName() {
        return "camera";
    }
}
