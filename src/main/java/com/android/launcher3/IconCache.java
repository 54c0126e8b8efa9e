package com.android.launcher3;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.android.launcher3.model.PackageItemInfo;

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
        return toBitmap(info.loadIcon(mContext.getPackageManager()));
    }

    /**
     * Fills the package's label and icon; an unknown package keeps its name as the title.
     */
    public void getTitleAndIconForApp(PackageItemInfo info, boolean useLowResIcon) {
        PackageManager pm = mContext.getPackageManager();
        try {
            ApplicationInfo app = pm.getApplicationInfo(info.packageName, 0);
            info.title = app.loadLabel(pm);
            info.iconBitmap = toBitmap(app.loadIcon(pm));
        } catch (PackageManager.NameNotFoundException | NullPointerException e) {
            info.title = info.packageName;
            info.iconBitmap = toBitmap(pm.getDefaultActivityIcon());
        }
    }

    private Bitmap toBitmap(Drawable drawable) {
        Bitmap bitmap = Bitmap.createBitmap(mIconSize, mIconSize, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, mIconSize, mIconSize);
        drawable.draw(new Canvas(bitmap));
        return bitmap;
    }
}
