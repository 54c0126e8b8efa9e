/*
 * Static torch control. switchLight picks the first camera that reports a flash, turns its torch
 * on or off and records the result in sLightOn, which isLightScene reads. A torch callback is
 * registered on the first search that finds a flash and is never replaced; it keeps the flag in
 * step with torch changes for that camera, including changes made by other apps.
 */
package com.beldezo.control.service;

import android.content.Context;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Handler;
import android.os.Looper;

/**
 * The torch of the first camera that has a flash, switched through CameraManager (no camera
 * permission needed). The light stays on while the app is in the background.
 */
public final class FlashLightService {

    /**
     * Volatile, so a write from the torch callback or from switchLight is seen by readers on any
     * thread.
     */
    private static volatile boolean sLightOn;
    private static volatile String sTorchId;
    private static CameraManager.TorchCallback sTorchCallback;

    private FlashLightService() {
    }

    public static boolean isLightScene() {
        return sLightOn;
    }

    public static void switchLight(Context context, boolean on) {
        // A request that matches the recorded state returns before touching CameraManager.
        if (sLightOn == on) {
            return;
        }
        CameraManager manager = context.getSystemService(CameraManager.class);
        try {
            for (String id : manager.getCameraIdList()) {
                Boolean flash = manager.getCameraCharacteristics(id).get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
                // Boolean.TRUE.equals also treats a missing characteristic (null) as no flash.
                if (Boolean.TRUE.equals(flash)) {
                    sTorchId = id;
                    if (sTorchCallback == null) {
                        sTorchCallback = new CameraManager.TorchCallback() {
                            @Override
                            public void onTorchModeChanged(String cameraId, boolean enabled) {
                                if (cameraId.equals(sTorchId)) {
                                    sLightOn = enabled;
                                }
                            }

                            @Override
                            public void onTorchModeUnavailable(String cameraId) {
                                if (cameraId.equals(sTorchId)) {
                                    sLightOn = false;
                                }
                            }
                        };
                        manager.registerTorchCallback(sTorchCallback, new Handler(Looper.getMainLooper()));
                    }
                    // If no camera has a flash, the loop ends without changing anything, and any
                    // exception from the camera service leaves sLightOn as it was.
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
