/*
 * A fixed grid of 4 columns by 5 rows, 20 cells a screen, and one icon bitmap size taken from 48
 * dp through Utilities.pxFromDp.
 */
package com.android.launcher3;

import android.content.Context;

/**
 * The workspace grid and icon size, the same in every orientation.
 */
public class InvariantDeviceProfile {
    public final int numRows = 5;
    public final int numColumns = 4;
    public final int iconBitmapSize;

    InvariantDeviceProfile(Context context) {
        iconBitmapSize = Utilities.pxFromDp(48, context.getResources().getDisplayMetrics());
    }
}
