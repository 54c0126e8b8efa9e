package com.beldezo.control.service;

import android.content.Context;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;

/**
 * The torch of the first camera that has a flash, switched through CameraManager (no camera
 * permission needed). The light stays on while the app is in the background.
 */
public final class FlashLightService {

    private static boolean sLightOn;

    private FlashLightService() {
    }

    public static boolean isLightScene() {
        return sLightOn;
    }

    public static void switchLight(Context context, boolean on) {
        if (sLightOn == on) {
            return;
        }
        CameraManager manager = context.getSystemService(CameraManager.class);
        try {
            for (String id : manager.getCameraIdList()) {
                Boolean flash = manager.getCameraCharacteristics(id).get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
                if (Boolean.TRUE.equals(flash)) {
                    manager.setTorchMode(id, on);
                    sLightOn = on;
                    return;
                }
            }
        } catch (Exception ignored) {
            // camera in use or gone: the light keeps its state
        }
    }
}
