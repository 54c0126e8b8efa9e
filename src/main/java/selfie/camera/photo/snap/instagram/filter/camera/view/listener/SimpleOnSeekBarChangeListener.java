/*
 * Empty bodies for the three seek bar callbacks, so an anonymous subclass overrides only the ones
 * it needs.
 */
package selfie.camera.photo.snap.instagram.filter.camera.view.listener;

import android.widget.SeekBar;

/** A SeekBar listener that does nothing, for callers that override one callback. */
public class SimpleOnSeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
