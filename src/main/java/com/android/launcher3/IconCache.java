/*
 * Turns activity and application icons into square ARGB bitmaps at the grid's icon size. getIcon
 * is used by LauncherModel for each launcher activity and each stored shortcut. It first tries a
 * preset icon from Themes, then layers the plain icon with the background, mask and upon images
 * that Themes.getPaintMode selects, and it skips theming outside the main process.
 * getTitleAndIconForApp fills a PackageItemInfo instead. Every path ends in toBitmap, which sets
 * the size.
 */
package com.android.launcher3;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.android.launcher3.model.PackageItemInfo;
import com.renrafen.theme.protocol.IconLayerDrawer;
import com.zentelin.adapt.Themes;

/**
 * Draws app and activity icons as bitmaps of the profile's icon size.
 */
public class IconCache {
    private final Context mContext;
    private final int mIconSize;

    IconCache(Context context, InvariantDeviceProfile idp) {
        mContext = context;
        mIconSize = idp.iconBitmapSize;
    }

    public Bitmap getIcon(ResolveInfo info) {
        // The theme (Themes, res/xml/xtheme.xml) exists in the UI process, where the provider is.
        if (!LauncherProvider.isUIThread()) {
            // Outside the main process the icon is the app's own, only resized.
            return toBitmap(info.loadIcon(mContext.getPackageManager()));
        }
        // A preset icon for this exact component wins over any layering and is only resized.
        Drawable preset = Themes.getPreSettleIcon(
                new ComponentName(info.activityInfo.packageName, info.activityInfo.name), info.activityInfo.packageName);
        if (preset != null) {
            return toBitmap(preset);
        }
        Bitmap icon = toBitmap(info.loadIcon(mContext.getPackageManager()));
        // The themed result is a fresh blank bitmap that the drawer paints into through the
        // canvas, using the plain icon already resized to mIconSize.
        Bitmap themed = Bitmap.createBitmap(mIconSize, mIconSize, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(themed);
        switch (Themes.getPaintMode()) {
            case IconLayerDrawer.MODE_OVER_BACKGROUND:
                IconLayerDrawer.drawIconOverBackground(canvas, icon, Themes.getScale(), Themes.getOffsetX(),
                        Themes.getOffsetY(), Themes.getBackground(), Themes.getMask());
                return themed;
            case IconLayerDrawer.MODE_BELOW_UPON:
                IconLayerDrawer.drawIconBelowUpon(canvas, icon, Themes.getScale(), Themes.getOffsetX(),
                        Themes.getOffsetY(), Themes.getMask(), Themes.getUpon());
                return themed;
            case IconLayerDrawer.MODE_MIX_ALL:
                IconLayerDrawer.drawIconMixMode(canvas, icon, Themes.getScale(), Themes.getOffsetX(),
                        Themes.getOffsetY(), Themes.getBackground(), Themes.getMask(), Themes.getUpon());
                return themed;
            // An unknown paint mode returns the plain resized icon and drops the blank themed
            // bitmap.
            default:
                return icon;
        }
    }

    /**
     * Fills the package's label and icon; an unknown package keeps its name as the title.
     */
    public void getTitleAndIconForApp(PackageItemInfo info, boolean useLowResIcon) {
        PackageManager pm = mContext.getPackageManager();
        try {
            // Flags 0 asks for no extra metadata; a missing package throws NameNotFoundException
            // and takes the fallback below.
            ApplicationInfo app = pm.getApplicationInfo(info.packageName, 0);
            info.title = app.loadLabel(pm);
            info.iconBitmap = toBitmap(app.loadIcon(pm));
        } catch (PackageManager.NameNotFoundException | NullPointerException e) {
            info.title = info.packageName;
            // The fallback icon is the system default activity icon, drawn at the same size.
            info.iconBitmap = toBitmap(pm.getDefaultActivityIcon());
        }
    }

    /**
     * Draws the drawable into the full square bounds, e.g. with mIconSize 144 the bounds become
     * 0,0,144,144. setBounds changes the drawable that was passed in.
     */
    private Bitmap toBitmap(Drawable drawable) {
        Bitmap bitmap = Bitmap.createBitmap(mIconSize, mIconSize, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, mIconSize, mIconSize);
        drawable.draw(new Canvas(bitmap));
        return bitmap;
    }
}
