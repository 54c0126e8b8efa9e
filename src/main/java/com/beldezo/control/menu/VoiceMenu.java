/*
 * Binds a RectProgress to the music stream volume. Slider moves write the volume with the system
 * volume UI shown, and the VOLUME_CHANGED broadcast for the music stream moves the bar, so changes
 * made elsewhere show up too. Volume needs no permission, so meetConditions is always true and
 * requireConditions does nothing; the bar is made seekable in the constructor.
 */
package com.beldezo.control.menu;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Build;

import com.android.launcher3.analytics.Analytics;
import com.beldezo.control.view.RectProgress;

public class VoiceMenu extends BaseReceiverMenu implements ValSeekMenu, RectProgress.OnProgressChangedListener {

    private static final String VOLUME_CHANGED_ACTION = "android.media.VOLUME_CHANGED_ACTION";
    private static final String EXTRA_VOLUME_STREAM_TYPE = "android.media.EXTRA_VOLUME_STREAM_TYPE";
    private final AudioManager mAudioManager;
    private final RectProgress mRectProgress;

    public VoiceMenu(Context context, RectProgress rectProgress) {
        super(context);
        this.mAudioManager = context.getSystemService(AudioManager.class);
        mRectProgress = rectProgress;
        mRectProgress.setSeekable(true);
        mRectProgress.setChangedListener(this);
    }

    @Override
    public int getValue() {
        return mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    @Override
    public int getMin() {
        // API 28 and later report the stream's own floor; earlier versions assume 0.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? mAudioManager.getStreamMinVolume(AudioManager.STREAM_MUSIC) : 0;
    }

    @Override
    public int getMax() {
        return mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    @Override
    public int getStep() {
        return 1;
    }

    @Override
    public void seekValue(int value) {
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, value, AudioManager.FLAG_SHOW_UI);
    }

    @Override
    protected IntentFilter getIntentFilter() {
        return new IntentFilter(VOLUME_CHANGED_ACTION);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        if (VOLUME_CHANGED_ACTION.equals(action)) {
            // A missing extra yields -1, which matches no stream, so that intent is ignored just
            // like broadcasts for other streams.
            final int streamType = intent.getIntExtra(EXTRA_VOLUME_STREAM_TYPE, -1);
            if (streamType == AudioManager.STREAM_MUSIC) {
                // Queries AudioManager rather than reading a level from the intent.
                int val = getValue();
                mRectProgress.setProgress(val);
            }
        }
    }

    @Override
    protected void initialized() {
        mRectProgress.setMin(getMin());
        mRectProgress.setMax(getMax());
        mRectProgress.setProgress(getValue());
    }

    @Override
    public void onProgressChanged(int min, int max) {
        // The first argument is taken as the new level.
        seekValue(min);
    }

    @Override
    public void onFingerUp() {
        Analytics.on("control_center_click").of("to", "voice").asCommon();
    }

    @Override
    public void onFingerTouch() {

    }

    @Override
    public boolean meetConditions() {
        return true;
    }

    @Override
    public void requireConditions(int code) {
    }
}
