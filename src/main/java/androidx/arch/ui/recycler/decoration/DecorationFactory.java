/*
 * Holds the callback interfaces that LinearDecoration asks, item by item, for divider thickness,
 * colour and insets, so each divider can differ by position.
 */
package androidx.arch.ui.recycler.decoration;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Per-position values of a divider decoration.
 */
public final class DecorationFactory {

    private DecorationFactory() {
    }

    /**
     * Thickness in pixels of the divider after the item at the position.
     */
    public interface SizeProvider {
        int size(int position, RecyclerView parent);
    }

    /**
     * Colour of the divider after the item at the position.
     */
    public interface ColorProvider {
        /**
         * A colour of 0 makes LinearDecoration skip drawing, while the size still reserves space.
         */
        int color(int position, RecyclerView parent);
    }

    /**
     * Insets in pixels of the divider after the item at the position, from the start and the end
     * of the line.
     */
    public interface MarginProvider {
        int startMargin(int position, RecyclerView parent);

        int endMargin(int position, RecyclerView parent);
    }
}
