/*
 * Adds no behaviour to RecyclerView: both constructors forward to it, and the two-argument one
 * lets the view be declared in XML layouts.
 */
package selfie.camera.photo.snap.instagram.filter.camera.view.recycler;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/** The horizontal strip of filter thumbnails. */
public class FilterRecyclerView extends RecyclerView {
    public FilterRecyclerView(Context context) {
        super(context);
    }

    public FilterRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
