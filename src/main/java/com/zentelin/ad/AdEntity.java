/*
 * A HiBoardWidgetItem with fixed values: widget id -1 and widget type Integer.MIN_VALUE.
 */
package com.zentelin.ad;

import com.zentelin.hiboard.HiBoardWidgetItem;

public class AdEntity extends HiBoardWidgetItem {
    @Override
    public int getWidgetId() {
        return -1;
    }

    @Override
    public int getWidgetType() {
        return Integer.MIN_VALUE;
    }
}
