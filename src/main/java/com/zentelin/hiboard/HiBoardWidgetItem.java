/*
 * Base of every hi-board card: subclasses supply the widget id and type, and the name and order
 * are held here and set by the manager. getId reuses the widget id, and the icon resource is 0
 * unless a subclass overrides getSmallIcon.
 */
package com.zentelin.hiboard;

import android.widget.ImageView;

/**
 * A card of the hi-board: its kind (type), its widget id, a name for the editor, an icon and its
 * place in the order.
 */
public abstract class HiBoardWidgetItem {
    private CharSequence mName;
    private int mOrder;

    public abstract int getWidgetId();

    public abstract int getWidgetType();

    /** Key of the card's cached view. */
    public int getId() {
        return getWidgetId();
    }

    public CharSequence getName() {
        return mName;
    }

    public void setName(CharSequence name) {
        mName = name;
    }

    public void setOrder(int order) {
        mOrder = order;
    }

    public int getOrder() {
        return mOrder;
    }

    int getSmallIcon() {
        return 0;
    }

    public void bindWidgetIcon(ImageView iconView) {
        iconView.setImageResource(getSmallIcon());
    }
}
