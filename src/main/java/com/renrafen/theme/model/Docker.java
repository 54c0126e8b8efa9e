/*
 * Styles the dock with the base holder's text and icon fields plus whether app names show, a
 * lazily loaded background and a nested Folder. copyFrom takes the background from any background
 * container but the name flag only from another Docker, and never copies the folder.
 */
package com.renrafen.theme.model;

import androidx.annotation.Nullable;

import com.renrafen.theme.constraint.Position;

public final class Docker extends BasePackageHolder implements Position.Docker {
    // Whether show the application name or not.
    private boolean showAppName = false;

    /**
     * Returned by getBackground and may be null, as the Nullable annotation there marks.
     */
    private LazyDrawable background = null;

    private Folder folder = null;

    public boolean isShowAppName() {
        return showAppName;
    }

    public void setShowAppName(boolean showAppName) {
        this.showAppName = showAppName;
    }

    @Nullable
    @Override
    public LazyDrawable getBackground() {
        return background;
    }

    public void setBackground(LazyDrawable background) {
        this.background = background;
    }

    public Folder getFolder() {
        return folder;
    }

    public void setFolder(Folder folder) {
        this.folder = folder;
    }

    @Override
    public void copyFrom(BasePackageHolder packageHolder) {
        super.copyFrom(packageHolder);
        // The background comes from any BackgroundContainer source, such as a Drawer, while
        // showAppName keeps its current value unless the source is a Docker.
        if (packageHolder instanceof Position.BackgroundContainer) {
            this.background = ((Position.BackgroundContainer) packageHolder).getBackground();
            if (packageHolder instanceof Docker) {
                this.showAppName = ((Docker) packageHolder).showAppName;
            }
        }
    }

    /**
     * Background and folder print as "Null" when absent, so toString does not fail on them.
     */
    @Override
    public String toString() {
        return new StringBuilder().append("Docker:{").append("\n")
                .append(super.toString())
                .append("showAppName:").append(showAppName).append("\n")
                .append("background:").append(background == null ? "Null" : background.toString()).append("\n")
                .append("Folder:").append(folder == null ? "Null" : folder.toString()).append("}").append("\n")
                .toString();
    }
}
