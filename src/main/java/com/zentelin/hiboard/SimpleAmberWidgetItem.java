/*
 * Wraps one AmberWidget as a card: its widget id and small icon come from the enum value, and its
 * type is always 1, which the manager checks when it reads rows back.
 */
package com.zentelin.hiboard;

/**
 * A feature card (junk cleaner, anti-virus, network speed, Mangatoon).
 */
public class SimpleAmberWidgetItem extends HiBoardWidgetItem {
    public static final int TYPE = 1;
    public final AmberWidget widget;

    public SimpleAmberWidgetItem(AmberWidget widget) {
        this.widget = widget;
    }

    @Override
    public int getWidgetId() {
        return widget.getId();
    }

    @Override
    public int getWidgetType() {
        return TYPE;
    }

    @Override
    int getSmallIcon() {
        return widget.smallIcon;
    }
}
