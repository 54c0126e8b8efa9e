/*
 * A widget list cell with an extra action image that shows either a delete or an add icon, and
 * that remembers the widget id it was last bound to.
 */
package com.android.launcher3.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.android.launcher3.R;

public class HiBoardWidgetCell extends WidgetCell {

    private int widgetId;
    public ImageView actionImage;

    public HiBoardWidgetCell(Context context) {
        super(context);
    }

    public HiBoardWidgetCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HiBoardWidgetCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public int getWidgetId() {
        return widgetId;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The image is found only after inflation, so bindActionState needs an inflated cell;
        // before that, actionImage is null.
        actionImage = findViewById(R.id.actionImage);
    }

    /**
     * Stores widgetId for getWidgetId. It shows the delete icon when removal is enabled and the
     * add icon otherwise.
     */
    public void bindActionState(int widgetId, boolean isRemoveEnabled) {
        this.widgetId = widgetId;
        if (isRemoveEnabled) {
            actionImage.setImageResource(R.drawable.ic_widget_delete);
        } else {
            actionImage.setImageResource(R.drawable.ic_widget_add);
        }
    }

}
