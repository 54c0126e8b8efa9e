/*
 * Built per configuration, it keeps the InvariantDeviceProfile and derives paddings from the
 * display metrics. The workspace padding is 8 on three sides and 24 at the bottom, passed through
 * Utilities.pxFromDp; the cell X padding and the hotseat bottom margin reuse the same 8 value.
 */
package com.android.launcher3;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.util.DisplayMetrics;

/**
 * Sizes of the workspace for the current configuration. There is no hotseat, so its bar is 0.
 */
public class DeviceProfile {
    public final InvariantDeviceProfile inv;
    private final boolean isLandscape;
    public final Rect workspacePadding = new Rect();
    public final int workspaceCellPaddingXPx;
    public final int hotseatBarSizePx = 0;
    public final int hotseatBarBottomMarginPx;

    public DeviceProfile(Context context, InvariantDeviceProfile inv) {
        this.inv = inv;
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        isLandscape = context.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE;
        int padding = Utilities.pxFromDp(8, dm);
        workspacePadding.set(padding, padding, padding, Utilities.pxFromDp(24, dm));
        workspaceCellPaddingXPx = padding;
        hotseatBarBottomMarginPx = padding;
    }

    /** In landscape on a phone the bar runs down the side. */
    public boolean isVerticalBarLayout() {
        // This is true for any landscape configuration; it does not check the device size.
        return isLandscape;
    }
}
