/*
 * A board item for the edit action with fixed values: type and widget id Integer.MIN_VALUE, order
 * Integer.MAX_VALUE (setOrder ignores new values), and small icon 0. Click opens the widget layout
 * for the context's launcher.
 */
package com.zentelin.hiboard;

import android.content.Context;

import com.android.launcher3.Launcher;

public class ActionWidgetItem extends HiBoardWidgetItem {

    public static void Click(Context context) {
        Launcher launcher = Launcher.getLauncher(context);
        HiBoardWidgetLayout.show(launcher);
    }

    @Override
    public final int getWidgetType() {
        return Integer.MIN_VALUE;
    }

    @Override
    public int getWidgetId() {
        return Integer.MIN_VALUE;
    }

    @Override
    public void setOrder(int order) {

    }

    @Override
    public int getOrder() {
        return Integer.MAX_VALUE;
    }

    @Override
    public int getSmallIcon() {
        return 0;
    }
}
