/*
 * Binds a RectProgress to the system screen brightness, 0 to 255 in steps of 1. Slider moves write
 * SCREEN_BRIGHTNESS after forcing manual brightness mode, and the settings observer feeds every
 * change of that setting back into the bar, including this class's own writes. Without
 * WRITE_SETTINGS the write is skipped and the permission is requested; a grant only makes the bar
 * seekable.
 */
package com.beldezo.control.menu;

import android.content.Context;
import android.net.Uri;
import android.provider.Settings;

import com.android.launcher3.analytics.Analytics;
import com.beldezo.control.view.RectProgress;

public class LightnessMenu extends SettingsObserverMenu implements ValSeekMenu, RectProgress.OnProgressChangedListener {
    private final RectProgress mRectProgress;

    public LightnessMenu(Context context, RectProgress rectProgress) {
        super(context);
        mRectProgress = rectProgress;
        mRectProgress.setChangedListener(this);
    }

    @Override
    protected void onGranted(int code) {
        mRectProgress.setSeekable(true);
    }

    @Override
    public int getValue() {
        // Falls back to 125 when the setting is absent.
        return Settings.System.getInt(mResolver, Settings.System.SCREEN_BRIGHTNESS, 125);
    }

    @Override
    public int getMax() {
        return 255;
    }

    @Override
    public int getMin() {
        return 0;
    }

    @Override
    public int getStep() {
        return 1;
    }

    @Override
    public void seekValue(int value) {
        // The value is handed over as the request code, but onGranted only enables seeking, so
        // this value is not written after a grant and the user must slide again.
        if (!meetConditions()) {
            requireConditions(value);
            return;
        }
        setScreenManualMode();
        Settings.System.putInt(mResolver, Settings.System.SCREEN_BRIGHTNESS, value);
    }

    @Override
    public void onProgressChanged(int min, int max) {
        // A negative first argument is treated as a request to seek rather than a level: with
        // permission it unlocks seeking, otherwise it asks for permission with code -1.
        if (min < 0) {
            if (meetConditions()) {
                mRectProgress.setSeekable(true);
            } else {
                requireConditions(-1);
            }
            return;
        }
        seekValue(min);
    }

    @Override
    public void onFingerUp() {
        Analytics.on("control_center_click").of("to", "brightness").asCommon();
    }

    @Override
    public void onFingerTouch() {
    }

    @Override
    protected void onContentChanged() {
        mRectProgress.setProgress(getValue());
    }

    @Override
    protected Uri getUri() {
        return Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS);
    }


    private void setScreenManualMode() {
        try {
            // Only automatic mode is switched; if the mode setting is missing the exception is
            // logged and the brightness write still happens.
            if (Settings.System.getInt(mResolver, Settings.System.SCREEN_BRIGHTNESS_MODE) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
                Settings.System.putInt(mResolver, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
            }
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initialized() {
        mRectProgress.setMax(getMax());
        mRectProgress.setMin(getMin());
        mRectProgress.setProgress(getValue());
    }
}
