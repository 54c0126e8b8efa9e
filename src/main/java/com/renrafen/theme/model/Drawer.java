/*
 * Styles the app drawer with the base holder's fields plus a center index background resource id,
 * text color and size, a drawer icon resource id, a lazily loaded background and a nested Folder.
 * The center index values start at the same sentinels as the base class: 0 for the id,
 * INVALIDATE_COLOR for the color and -1 for the size. copyFrom copies the base fields and takes
 * the background from any background container. The center index and icon values come only from
 * another Drawer, and the folder is never copied.
 */
package com.renrafen.theme.model;

import androidx.annotation.Nullable;

import com.renrafen.theme.constraint.Position;
import com.renrafen.theme.extractor.ThemeResourceProvider;

public final class Drawer extends BasePackageHolder implements Position.Drawer {
    private int centerIndexBackground = 0;
    private int centerIndexTextColor = ThemeResourceProvider.INVALIDATE_COLOR;
    private float centerIndexTextSize = -1;
    /**
     * Resource id returned by getIcon, which implements Position.Drawer; it starts at 0.
     */
    private int icon = 0;

    private Folder folder = null;
    private LazyDrawable background = null;

    public Folder getFolder() {
        return folder;
    }

    public void setFolder(Folder folder) {
        this.folder = folder;
    }

    @Nullable
    @Override
    public LazyDrawable getBackground() {
        return background;
    }

    public void setBackground(LazyDrawable background) {
        this.background = background;
    }

    public int getCenterIndexBackground() {
        return centerIndexBackground;
    }

    public void setCenterIndexBackground(int centerIndexBackground) {
        this.centerIndexBackground = centerIndexBackground;
    }

    public int getCenterIndexTextColor() {
        return centerIndexTextColor;
    }

    public void setCenterIndexTextColor(int centerIndexTextColor) {
        this.centerIndexTextColor = centerIndexTextColor;
    }

    public float getCenterIndexTextSize() {
        return centerIndexTextSize;
    }

    public void setCenterIndexTextSize(float centerIndexTextSize) {
        this.centerIndexTextSize = centerIndexTextSize;
    }

    @Override
    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    /**
     * Copying from a Docker, for instance, replaces the base fields and background but leaves
     * centerIndexBackground, centerIndexTextColor, centerIndexTextSize and icon at this Drawer's
     * current values.
     */
    @Override
    public void copyFrom(BasePackageHolder packageHolder) {
        super.copyFrom(packageHolder);
        if (packageHolder instanceof Position.BackgroundContainer) {
            this.background = ((Position.BackgroundContainer) packageHolder).getBackground();
            if (packageHolder instanceof Drawer) {
                Drawer drawer = (Drawer) packageHolder;
                this.centerIndexTextColor = drawer.centerIndexTextColor;
                this.centerIndexBackground = drawer.centerIndexBackground;
                this.centerIndexTextSize = drawer.centerIndexTextSize;
                this.icon = drawer.icon;
            }
        }
    }

    /**
     * Folder and background print as "Null" when absent, so toString does not fail on them.
     */
    @Override
    public String toString() {
        return new StringBuilder().append("Drawer:{").append("\n")
                .append(super.toString())
                .append("centerIndexBackground:").append(centerIndexBackground).append("\n")
                .append("centerIndexTextColor:").append(centerIndexTextColor).append("\n")
                .append("centerIndexTextSize:").append(centerIndexTextSize).append("\n")
                .append("icon:").append(icon).append("\n")
                .append("background").append(background == null ? "Null" : background.toString()).append("\n")
                .append("Folder:").append(folder == null ? "Null" : folder.toString()).append("}").append("\n")
                .toString();
    }
}
