/*
 * Plain data holder for a launchable icon; ModelWriter stores its intent as a URI string and its
 * clicks count.
 */
package com.android.launcher3;

import android.content.Intent;
import android.graphics.Bitmap;

/**
 * A launchable icon on the workspace or in a folder. clicks counts its launches and orders the
 * search suggestions.
 */
public class ShortcutInfo extends ItemInfo {
    public Intent intent;
    public Bitmap iconBitmap;
    public int clicks;
}
