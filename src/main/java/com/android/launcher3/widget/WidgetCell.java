/*
 * A LinearLayout subclass with the three standard view constructors, so it can be built in code or
 * inflated from XML, with or without a default style attribute.
 */
package com.android.launcher3.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A row of the widget picker.
 */
public class WidgetCell extends LinearLayout {

    public WidgetCell(Context context) {
        super(context);
    }

    public WidgetCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WidgetCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
