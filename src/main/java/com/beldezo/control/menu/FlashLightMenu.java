/*
 * Has no listener of its own; on each attach it reads FlashLightService's flag and opens or closes
 * the FlashView to match.
 */
package com.beldezo.control.menu;

import android.content.Context;

import com.beldezo.control.service.FlashLightService;
import com.beldezo.control.view.FlashView;

/**
 * The flashlight tile: the FlashView switches the torch itself; each time the panel opens the
 * tile is set back to the torch's real state, which may have changed while it was hidden.
 */
public class FlashLightMenu extends BaseMenu {

    private final FlashView mFlashView;

    public FlashLightMenu(Context context, FlashView flashView) {
        mFlashView = flashView;
    }

    @Override
    protected void attach() {
        // Once switchLight has registered its torch callback, the flag also follows torch changes
        // made outside this tile.
        if (FlashLightService.isLightScene()) {
            mFlashView.openFlashLight();
        } else {
            mFlashView.closeFlashLight();
        }
    }

    @Override
    public boolean meetConditions() {
        return true;
    }

    @Override
    public void requireConditions(int code) {
    }
}
