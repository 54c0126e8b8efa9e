/*
 * After an unlock, the tile starts a camera activity inside this app, named by its class; getName
 * gives the analytics label.
 */
package com.beldezo.control.menu;

import android.content.Context;
import android.content.Intent;
import android.view.View;

/**
 * Opens the launcher's own camera, StartCameraActivity.
 */
public class CameraMenu extends LaunchAppMenu {

    public CameraMenu(Context context, View button) {
        super(context, button);
    }

    @Override
    protected Intent getIntent() {
        // setClassName with a Context takes the package from that context, so the class must live
        // in this app's package.
        return new Intent().setClassName(mContext,
                "selfie.camera.photo.snap.instagram.filter.camera.StartCameraActivity");
    }

    @Override
    protected String getName() {
        return "camera";
    }
}
