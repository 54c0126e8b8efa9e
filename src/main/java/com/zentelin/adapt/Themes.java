/*
 * Static access to folder, icon, badge and wallpaper theme values, all read from one
 * ThemeResourceProvider built when the class loads. Most queries pass the same constant 1 as their
 * first argument. The provider is created from the LauncherProvider's application context in a
 * static initializer, so the first use of Themes must come after LauncherProvider.get() can return
 * a provider with a context.
 */
package com.zentelin.adapt;

import android.content.ComponentName;
import android.graphics.drawable.Drawable;

import com.renrafen.theme.extractor.ResourceProviderFactory;
import com.renrafen.theme.extractor.ThemeResourceProvider;
import com.renrafen.theme.protocol.IconAdapter;
import com.android.launcher3.LauncherProvider;

public class Themes {
    private static final ThemeResourceProvider themeResourceProvider = ResourceProviderFactory.createInnerCodeResourceProvider(LauncherProvider.get().getContext().getApplicationContext());
    /**
     * Read once, during class initialization, so getFolderDisplayCount keeps returning this first
     * value for the life of the process.
     */
    private static final int MAX_FOLDER_PREVIEW_COUNT = themeResourceProvider.getFolderDisplayCount(1);

    public static Drawable getFolderBackground(int folderState) {
        return themeResourceProvider.getFolderBackgroundByState(1, folderState);
    }

    public static int getFolderDisplayCount() {
        return MAX_FOLDER_PREVIEW_COUNT;
    }

    public static float[] getFolderIconOffsetByIndex(int displayIconIndex) {
        // Indices -2 and -3 return null here without asking the provider, so callers must handle a
        // null offset.
        if (displayIconIndex == -2 || displayIconIndex == -3) return null;
        return themeResourceProvider.getFolderDisplayIconOffsetByIndex(1, displayIconIndex);
    }

    public static float getFolderDisplayIconScaleByIndex(int displayIconIndex) {
        // The same two indices give scale 0.0f instead of a provider lookup.
        if (displayIconIndex == -2 || displayIconIndex == -3) return 0.0f;
        return themeResourceProvider.getFolderDisplayIconScaleByIndex(1, displayIconIndex);
    }

    /**
     * Of the shown methods, only this one is synchronized, so concurrent calls to it are
     * serialized on the Themes class.
     */
    public static synchronized Drawable getPreSettleIcon(ComponentName component, String iconName) {
        return themeResourceProvider.getPreConfigIconDrawable(component, iconName);
    }

    public static int getBadgeColor() {
        return themeResourceProvider.getBadgeSolidColor();
    }

    public static int getWallpaper() {
        return themeResourceProvider.getThemeDetail().getWallpaper();
    }

    public static IconAdapter getAdapter() {return themeResourceProvider.getIconAdapter(1);}

    public static float getScale() {return themeResourceProvider.getIconScale(1);}

    public static float getOffsetX() {return themeResourceProvider.getIconOffsetX(1);}

    public static float getOffsetY() {return themeResourceProvider.getIconOffsetY(1);}

    public static Drawable getBackground() {return themeResourceProvider.getIconBackground(1);}

    public static Drawable getUpon() {return themeResourceProvider.getIconUpon(1);}

    public static Drawable getMask() {return themeResourceProvider.getIconMask(1);}

    public static int getPaintMode() {
        return themeResourceProvider.getPaintMode(1);
    }
}
