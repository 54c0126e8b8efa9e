/*
 * Describes one app widget placed on the board: its widget id and provider component, the user
 * profile, spans, the size options sent to it, and a cached icon for its card. write2Store saves
 * it. readFromStore restores spans and user, then rebuilds the options. The widget id and
 * component always come from the constructor, never from the cursor. Either preloadItemInfo
 * overload must run before bindWidgetIcon can show an icon.
 */
package com.zentelin.hiboard;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.os.UserHandle;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.android.launcher3.InvariantDeviceProfile;
import com.android.launcher3.LauncherAppState;
import com.android.launcher3.compat.UserManagerCompat;
import com.android.launcher3.model.PackageItemInfo;

public final class AppWidgetItem extends HiBoardWidgetItem {
    private UserHandle mUser;
    private Bundle mOptions;
    private int spanX;
    private int spanY;
    final ComponentName appWidgetComponent;
    private final int widgetId;
    private PackageItemInfo itemInfo;

    @Override
    public final int getWidgetType() {
        // Type 0 marks app widgets; ActionWidgetItem reports Integer.MIN_VALUE.
        return 0;
    }

    public UserHandle getUser() {
        return mUser;
    }

    public void setUser(UserHandle user) {
        mUser = user;
    }

    public Bundle getOptions() {
        return mOptions;
    }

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

    public AppWidgetItem(int widgetId, ComponentName component) {
        this.widgetId = widgetId;
        this.appWidgetComponent = component;
    }

    public void preloadItemInfo(Context context) {
        // A null component gives a PackageItemInfo with a null package name rather than throwing.
        String packageName = appWidgetComponent == null ? null : appWidgetComponent.getPackageName();
        itemInfo = new PackageItemInfo(packageName);
        // Fills itemInfo's title and icon from the launcher's icon cache.
        LauncherAppState.getInstance(context).getIconCache().getTitleAndIconForApp(itemInfo, true);
    }

    public void preloadItemInfo(PackageItemInfo itemInfo) {
        this.itemInfo = itemInfo;
    }

    public void write2Store(@NonNull Context context, @NonNull ContentValues values) {
        // Needs a non-null component, unlike preloadItemInfo. The user is stored as a serial
        // number, which readFromStore maps back through HiBoardWidgetManager.
        values.put("extra", appWidgetComponent.flattenToShortString());
        values.put("spanX", spanX);
        values.put("spanY", spanY);
        values.put("user", UserManagerCompat.getInstance(context).getSerialNumberForUser(mUser));
    }

    public void readFromStore(@NonNull Context context, @NonNull Cursor cursor) {
        setSpanX(cursor.getInt(cursor.getColumnIndex("spanX")));
        setSpanY(cursor.getInt(cursor.getColumnIndex("spanY")));
        int userSerial = cursor.getInt(cursor.getColumnIndex("user"));
        setUser(HiBoardWidgetManager.getDefault().getUser(userSerial));
        // Options depend on spanY, so they are rebuilt only after the spans are set.
        makeOptions(context);
    }


    void makeOptions(Context context) {
        mOptions = new Bundle();
        // Minimum and maximum width are both the full screen width in pixels. Height runs from one
        // icon bitmap size to spanY of them; for example, an iconBitmapSize of 192 with spanY 2
        // gives a maximum height of 384.
        int minWith = Resources.getSystem().getDisplayMetrics().widthPixels;
        InvariantDeviceProfile deviceProfile = LauncherAppState.getInstance(context).getInvariantDeviceProfile();
        int minHeight = deviceProfile.iconBitmapSize;
        int maxH = deviceProfile.iconBitmapSize * spanY;
        mOptions.putInt("appWidgetMinWidth", minWith);
        mOptions.putInt("appWidgetMinHeight", minHeight);
        mOptions.putInt("appWidgetMaxWidth", minWith);
        mOptions.putInt("appWidgetMaxHeight", maxH);
    }

    public String getExtras() {
        // Uses the full flattened form, while write2Store stores the short form.
        return appWidgetComponent.flattenToString();
    }

    @Override
    public void bindWidgetIcon(@NonNull ImageView iconImage) {
        // With no itemInfo the image is cleared, so a reused ImageView does not keep another
        // card's icon.
        if (itemInfo != null) {
            iconImage.setImageBitmap(itemInfo.iconBitmap);
        } else {
            iconImage.setImageBitmap(null);
        }
    }

    @Override
    public int getWidgetId() {
        return widgetId;
    }

    @Override
    int getSmallIcon() {
        return 0;
    }
}
