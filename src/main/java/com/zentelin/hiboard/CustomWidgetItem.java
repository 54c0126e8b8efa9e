/*
 * Describes one custom widget on the board: its provider component, its grid span and the icon
 * resource shown in lists. write2Store puts the component and spans into the "extra", "spanX" and
 * "spanY" columns. readFromStore reads back only the spans; the component and widget id come from
 * the constructor.
 */
package com.zentelin.hiboard;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.widget.ImageView;

import androidx.annotation.NonNull;

public final class CustomWidgetItem extends HiBoardWidgetItem {
    final ComponentName appWidgetComponent;
    private int spanX;
    private int spanY;
    private int icon;
    private final int widgetId;


    public int getSpanX() {
        return spanX;
    }

    public void setSpanX(int spanX) {
        this.spanX = spanX;
    }

    public int getSpanY() {
        return spanY;
    }

    public void setSpanY(int spanY) {
        this.spanY = spanY;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    CustomWidgetItem(int widgetId, ComponentName appWidgetComponent) {
        this.widgetId = widgetId;
        this.appWidgetComponent = appWidgetComponent;
    }

    @Override
    int getSmallIcon() {
        return icon;
    }

    void write2Store(Context context, @NonNull ContentValues dst) {
        // Stored in short form, which abbreviates the class name when it starts with the package
        // name, while getExtras returns the full form. ComponentName.unflattenFromString accepts
        // both forms.
        dst.put("extra", appWidgetComponent.flattenToShortString());
        dst.put("spanX", spanX);
        dst.put("spanY", spanY);
    }

    void readFromStore(Context context, Cursor src) {
        // Values are read by column name, so the cursor must include the "spanX" and "spanY"
        // columns that write2Store puts in.
        setSpanX(src.getInt(src.getColumnIndex("spanX")));
        setSpanY(src.getInt(src.getColumnIndex("spanY")));
    }

    public String getExtras() {
        return appWidgetComponent.flattenToString();
    }

    @Override
    public void bindWidgetIcon(ImageView iconView) {
        iconView.setImageResource(icon);
    }

    @Override
    public int getWidgetId() {
        return widgetId;
    }

    @Override
    public final int getWidgetType() {
        return 2;
    }
}
