/*
 * Shows one ShortcutInfo as a one-line, end-ellipsized label under its icon. applyFromShortcutInfo
 * sizes the icon from the InvariantDeviceProfile that LauncherAppState returns, and stores the
 * info as the tag for the click handler.
 */
package com.android.launcher3;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * An app icon with its label below. The bound ShortcutInfo is the view's tag, which is what
 * {@link com.android.launcher3.touch.ItemClickHandler} launches.
 */
public class BubbleTextView extends TextView {

    public BubbleTextView(Context context) {
        this(context, null);
    }

    public BubbleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.END);
    }

    public void applyFromShortcutInfo(ShortcutInfo info) {
        // All icons are drawn in the same square of iconBitmapSize, whatever the bitmap's own
        // size.
        int size = LauncherAppState.getInstance(getContext()).getInvariantDeviceProfile().iconBitmapSize;
        BitmapDrawable icon = info.iconBitmap == null ? null
                : new BitmapDrawable(getResources(), info.iconBitmap);
        if (icon != null) {
            icon.setBounds(0, 0, size, size);
        }
        // setCompoundDrawables draws only within the bounds set above; a null icon removes the
        // previous top drawable, so a reused view shows no stale icon.
        setCompoundDrawables(null, icon, null, null);
        setText(info.title);
        setContentDescription(info.title);
        setTag(info);
    }
}
