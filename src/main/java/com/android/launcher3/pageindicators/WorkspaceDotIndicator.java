/*
 * Positions the workspace page-indicator dots from the launcher's device profile each time insets
 * arrive. In a vertical-bar layout the dots get side margins equal to the workspace padding plus
 * the cell padding, and a bottom margin equal to the workspace bottom padding. Otherwise they are
 * centred at the bottom and lifted above the hotseat by its height, its bottom margin and the
 * bottom inset.
 */
package com.android.launcher3.pageindicators;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.launcher3.DeviceProfile;
import com.android.launcher3.Insettable;
import com.android.launcher3.Launcher;

public class WorkspaceDotIndicator extends PageIndicatorDots implements Insettable {

    private final Launcher mLauncher;

    public WorkspaceDotIndicator(@NonNull Context context) {
        super(context);
        mLauncher = Launcher.getLauncher(context);
    }

    public WorkspaceDotIndicator(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mLauncher = Launcher.getLauncher(context);
    }

    public WorkspaceDotIndicator(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mLauncher = Launcher.getLauncher(context);
    }

    @Override
    public void setInsets(Rect insets) {
        DeviceProfile grid = mLauncher.getDeviceProfile();
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
        if (grid.isVerticalBarLayout()) {
            lp.leftMargin = grid.workspacePadding.left
                    + grid.workspaceCellPaddingXPx;
            lp.rightMargin = grid.workspacePadding.right
                    + grid.workspaceCellPaddingXPx;
            lp.bottomMargin = grid.workspacePadding.bottom;
        } else {
            // The layout params are reused from the view, so side margins set in a vertical-bar
            // layout would otherwise remain and shift the horizontal centring.
            lp.rightMargin = lp.leftMargin = 0;
            lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
            // For example, a 100px hotseat, a 20px hotseat bottom margin and a 48px inset give a
            // 168px bottom margin.
            lp.bottomMargin = grid.hotseatBarSizePx
                    + grid.hotseatBarBottomMarginPx + insets.bottom;
        }
        setLayoutParams(lp);
    }
}
