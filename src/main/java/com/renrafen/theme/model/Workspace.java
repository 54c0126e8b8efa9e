/*
 * Holds the style values for workspace icons on top of the base holder data: an outline color, a
 * float array for square view parameters and a nested Folder style. copyFrom copies the base part
 * and then the workspace values, and toString lists them all with the folder printed inline.
 */
package com.renrafen.theme.model;

import com.renrafen.theme.constraint.Position;

import java.util.Arrays;

/**
 * 桌面图标的样式
 */
public final class Workspace extends BasePackageHolder implements Position.Workspace {


    /**
     * 桌面图标的图标外围颜色
     */
    private int outlineColor = 0xFFFFFF;

    /**
     * 桌面图标的图片缩放范围和宽高
     */
    private float[] squareViewParams = null;

    /**
     * 桌面二级抽屉的样式
     */
    private Folder folder = null;

    public Folder getFolder() {
        return folder;
    }

    public void setFolder(Folder folder) {
        this.folder = folder;
    }

    public float[] getSquareViewParams() {
        return squareViewParams;
    }

    public void setSquareViewParams(float[] squareViewParams) {
        this.squareViewParams = squareViewParams;
    }

    public int getOutlineColor() {
        return outlineColor;
    }

    public void setOutlineColor(int outlineColor) {
        this.outlineColor = outlineColor;
    }

    @Override
    public void copyFrom(BasePackageHolder holder) {
        // A holder that is not a Workspace updates only the base fields.
        super.copyFrom(holder);
        if (holder instanceof Workspace) {
            Workspace workspace = (Workspace) holder;
            this.outlineColor = workspace.outlineColor;
            // The params array is shared by reference, and the folder field is not copied, so the
            // folder this object already held stays in place.
            this.squareViewParams = workspace.squareViewParams;
        }
    }

    @Override
    public String toString() {
        StringBuilder sb =  new StringBuilder();
        sb.append("Workspace:{").append("\n")
                .append(super.toString())
                .append("outlineColor:").append(outlineColor).append("\n")
                .append("squareParams:").append(Arrays.toString(squareViewParams)).append("\n")
                .append("Folder:").append(folder == null ? "Null" : folder.toString())
                .append("}").append("\n");
        return sb.toString();
    }
}
