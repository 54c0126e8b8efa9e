/*
 * Holds the style values for a folder on top of the data kept by the base holder: title text
 * color, size and shadow, how many icons to show, and per-icon scales, offsets and background ids.
 * The scalar float and count fields start at -1 and the arrays start null until a setter or
 * copyFrom fills them. copyFrom first lets the base class copy its part, then pulls every folder
 * field from another Folder. toString writes all values as labelled lines and uses appendArray to
 * print the nested offsets.
 */
package com.renrafen.theme.model;

import com.renrafen.theme.constraint.Position;

import java.util.Arrays;

/**
 * 文件夹的样式
 */
public final class Folder extends BasePackageHolder implements Position.Folder {


    /**
     * 文件夹title文字颜色
     */
    private int titleTextColor = 0xFFFFFF;

    /**
     * 文件夹title文字大小
     */
    private float titleTextSize = -1;


    /**
     * 文件夹title文字阴影颜色
     */
    private int titleShadowColor = 0xFFFFFF;

    /**
     * 文件夹title文字阴影半径
     */
    private float titleShadowRadius = -1;

    /**
     * 文件夹title文字dx
     */
    private float titleShadowDx = -1;

    /**
     * 文件夹title文字dy
     */
    private float titleShadowDy = -1;

    /**
     * 文件夹显示多少个图标
     */
    private int displayCount = -1;

    /**
     * 文件夹显示多个图标的缩放比例
     */
    private float[] displayScales = null;

    /**
     * 文件夹显示多个图标的中心点偏移值
     */
    private float[][] displayOffsets = null;

    /**
     * 文件夹显示的背景的res id
     */
    private int[] backgroundResIds = null;

    public int getTitleTextColor() {
        return titleTextColor;
    }

    public void setTitleTextColor(int titleTextColor) {
        this.titleTextColor = titleTextColor;
    }

    public float getTitleTextSize() {
        return titleTextSize;
    }

    public void setTitleTextSize(float titleTextSize) {
        this.titleTextSize = titleTextSize;
    }

    public int getDisplayCount() {
        return displayCount;
    }

    public void setDisplayCount(int displayCount) {
        this.displayCount = displayCount;
    }

    public float[] getDisplayScales() {
        return displayScales;
    }

    public void setDisplayScales(float[] displayScales) {
        this.displayScales = displayScales;
    }

    public float[][] getDisplayOffsets() {
        return displayOffsets;
    }

    public void setDisplayOffsets(float[][] displayOffsets) {
        this.displayOffsets = displayOffsets;
    }

    @Override
    public int[] getBackgroundResIds() {
        return backgroundResIds;
    }

    public void setBackgroundResIds(int[] backgroundResIds) {
        this.backgroundResIds = backgroundResIds;
    }

    @Override
    public void copyFrom(BasePackageHolder holder) {
        // The base part is copied first, so the base fields are taken from any holder, even one
        // that is not a Folder.
        super.copyFrom(holder);
        // When the holder is not a Folder, only the base fields change and every folder field
        // keeps its current value.
        if (holder instanceof Folder) {
            Folder folder = (Folder) holder;
            this.titleTextColor = folder.titleTextColor;
            this.titleTextSize = folder.titleTextSize;
            this.displayCount = folder.displayCount;
            // The arrays are copied by reference, so this Folder and the source share the same
            // scale, offset and background arrays, and a later write to an element shows up in
            // both.
            this.displayOffsets = folder.displayOffsets;
            this.displayScales = folder.displayScales;
            this.backgroundResIds = folder.backgroundResIds;
            this.titleShadowColor = folder.titleShadowColor;
            this.titleShadowDx = folder.titleShadowDx;
            this.titleShadowDy = folder.titleShadowDy;
            this.titleShadowRadius = folder.titleShadowRadius;
        }
    }

    @Override
    public String toString() {
        StringBuilder sb =  new StringBuilder();
        sb.append("Folder:{").append("\n")
                .append(super.toString())
                .append("titleTextColor:").append(titleTextColor).append("\n")
                .append("titleTextSize:").append(titleTextSize).append("\n")
                .append("titleShadowColor:").append(titleShadowColor).append("\n")
                .append("titleShadowDx:").append(titleShadowDx).append("\n")
                .append("titleShadowDy:").append(titleShadowDy).append("\n")
                .append("titleShadowRadius:").append(titleShadowRadius).append("\n")
                .append("displayCount:").append(displayCount).append("\n")
                .append("displayScales:").append(Arrays.toString(displayScales)).append("\n")
                .append("displayOffsets:");
        // appendArray removes its own last newline, so the newline appended right after it ends
        // the offsets entry.
        appendArray(displayOffsets, sb);
        sb.append("\n")
                .append("backgroundResIds:").append(Arrays.toString(backgroundResIds)).append("\n")
                .append("}").append("\n");
        return sb.toString();
    }


    /**
     * Each row becomes one line of "[ij]:value" entries, with the two indices joined and no
     * separator between them. For example, row 1 = {0.5, 0.25} gives "[10]:0.5[11]:0.25".
     */
    protected void appendArray(final float[][] nestedArray, final StringBuilder string) {
        if (nestedArray != null && nestedArray.length > 0) {
            for (int i = 0; i < nestedArray.length; i++) {
                float[] row = nestedArray[i];
                if (row != null && row.length > 0) {
                    for (int j = 0; j < row.length; j++) {
                        string.append("[")
                                .append(i)
                                .append(j)
                                .append("]:")
                                .append(row[j]);
                    }
                    string.append("\n");
                } else {
                    // A null or zero-length row still takes a line, so the row count stays visible
                    // in the output.
                    string.append("Empty").append("\n");
                }
            }
            // The loop has added at least one newline here because the array is non-empty, so
            // removing the last character always removes that trailing newline.
            string.deleteCharAt(string.length() - 1);
        } else {
            // A null array and a zero-length array both print as "Null".
            string.append("Null");
        }
    }

    public int getTitleShadowColor() {
        return titleShadowColor;
    }

    public void setTitleShadowColor(int titleShadowColor) {
        this.titleShadowColor = titleShadowColor;
    }

    public float getTitleShadowRadius() {
        return titleShadowRadius;
    }

    public void setTitleShadowRadius(float titleShadowRadius) {
        this.titleShadowRadius = titleShadowRadius;
    }

    public float getTitleShadowDx() {
        return titleShadowDx;
    }

    public void setTitleShadowDx(float titleShadowDx) {
        this.titleShadowDx = titleShadowDx;
    }

    public float getTitleShadowDy() {
        return titleShadowDy;
    }

    public void setTitleShadowDy(float titleShadowDy) {
        this.titleShadowDy = titleShadowDy;
    }
}
