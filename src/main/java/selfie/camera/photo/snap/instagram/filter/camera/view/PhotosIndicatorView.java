/*
 * Builds its two TextView tabs in code, each taking half the width, and keeps the selected index.
 * A click selects its tab, restyles both tabs and notifies the listener.
 */
package selfie.camera.photo.snap.instagram.filter.camera.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import selfie.camera.photo.snap.instagram.filter.camera.R;

/** The two gallery tabs, "Photos" (0) and "Albums" (1); the selected one is bold and dark. */
public class PhotosIndicatorView extends LinearLayout {

    public interface OnSelectedChangedListener {
        void onSelectedChanged(int index);
    }

    private final TextView[] tabs = new TextView[2];
    private OnSelectedChangedListener listener;
    /**
     * Starts at 0, so Photos is selected before any click, and no callback fires for this first
     * selection.
     */
    private int selected = 0;

    public PhotosIndicatorView(Context context) {
        this(context, null);
    }

    public PhotosIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        int[] titles = {R.string.gallery_tab_photos, R.string.gallery_tab_albums};
        for (int i = 0; i < tabs.length; i++) {
            // The loop variable is copied to a final local so the click lambda can capture it.
            final int index = i;
            TextView tab = new TextView(context);
            // Fixed ids let other code find each tab with findViewById.
            tab.setId(i == 0 ? R.id.photos : R.id.albums);
            tab.setText(titles[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(16);
            tab.setOnClickListener(v -> select(index));
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
            tabs[i] = tab;
        }
        // Styles the tabs from the constructor, so the first tab looks selected before any click.
        updateTabs();
    }

    public void setOnSelectedChangedListener(OnSelectedChangedListener listener) {
        this.listener = listener;
    }

    private void select(int index) {
        // Clicking the tab that is already selected does nothing and does not notify.
        if (index == selected) return;
        selected = index;
        updateTabs();
        if (listener != null) listener.onSelectedChanged(index);
    }

    private void updateTabs() {
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setTextColor(i == selected ? Color.BLACK : Color.GRAY);
            tabs[i].setTypeface(null, i == selected ? android.graphics.Typeface.BOLD : android.graphics.Typeface.NORMAL);
        }
    }
}
