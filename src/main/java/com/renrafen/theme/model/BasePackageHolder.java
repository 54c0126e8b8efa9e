/*
 * Holds the text, shadow and icon styling for one position in mutable form, exposed read-only
 * through PackageProperties. Every field starts at a sentinel: -1 for sizes, offsets, scale and
 * paint mode, ThemeResourceProvider.INVALIDATE_COLOR for colors, 0 for resource ids and null for
 * the array and strings. Setters store values unchecked. copyFrom overwrites all sixteen fields
 * from another holder, and Docker and Drawer extend it to copy their own fields.
 */
package com.renrafen.theme.model;

import com.renrafen.theme.extractor.ThemeResourceProvider;
import com.renrafen.theme.protocol.PackageProperties;

import java.util.Arrays;

public class BasePackageHolder implements PackageProperties {
    /**
     * -1, equal to ThemeResourceProvider.INVALIDATE_VALUE, is the starting value of every float
     * field here.
     */
    private float textSize = -1;
    /**
     * Both color fields start at ThemeResourceProvider.INVALIDATE_COLOR.
     */
    private int textColor = ThemeResourceProvider.INVALIDATE_COLOR;

    private int shadowColor = ThemeResourceProvider.INVALIDATE_COLOR;
    private float shadowRadius = -1;
    private float shadowDx = -1;
    private float shadowDy = -1;

    /**
     * Resource ids start at 0, the value of ThemeResourceProvider.INVALIDATE_RESOURCE.
     */
    private int iconBackground = 0;
    private int iconMask = 0;
    private int iconUpon = 0;
    private float iconScale = -1;
    private float iconOffsetX = -1;
    private float iconOffsetY = -1;
    /**
     * Array of indicator resource ids; the getter and setter hand over this reference without
     * copying.
     */
    private int[] indicators = null;
    private String typefaceName = null;
    /**
     * Paint mode starts at -1 and the paint class name at null.
     */
    private int paintMode = -1;
    private String paintClassName = null;

    /**
     * Getters from here through getCustomPaintClassName are final, so subclasses cannot change
     * these readings; the shadow getters below are not.
     */
    @Override
    public final float getTextSize() {
        return textSize;
    }

    @Override
    public final int getTextColor() {
        return textColor;
    }

    @Override
    public final int getIconBackgroundResId() {
        return iconBackground;
    }

    @Override
    public final int getIconMaskResId() {
        return iconMask;
    }

    @Override
    public final int getIconUponResId() {
        return iconUpon;
    }

    @Override
    public final float getIconScale() {
        return iconScale;
    }

    @Override
    public final float getIconOffsetX() {
        return iconOffsetX;
    }

    @Override
    public final float getIconOffsetY() {
        return iconOffsetY;
    }

    @Override
    public final int[] getIndicatorsResIds() {
        // Returns the stored array, so a caller that writes into it changes this holder too.
        return indicators;
    }

    @Override
    public final String getTypefaceName() {
        return typefaceName;
    }

    @Override
    public final int getPaintMode() {
        return paintMode;
    }

    @Override
    public final String getCustomPaintClassName() {
        return paintClassName;
    }

    public final void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public final void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public final void setIconBackground(int iconBackground) {
        this.iconBackground = iconBackground;
    }

    public final void setIconMask(int iconMask) {
        this.iconMask = iconMask;
    }

    public final void setIconUpon(int iconUpon) {
        this.iconUpon = iconUpon;
    }

    public final void setIconScale(float iconScale) {
        this.iconScale = iconScale;
    }

    public final void setIconOffsetX(float iconOffsetX) {
        this.iconOffsetX = iconOffsetX;
    }

    public final void setIconOffsetY(float iconOffsetY) {
        this.iconOffsetY = iconOffsetY;
    }

    /**
     * Stores the given array itself; passing null returns it to its starting value.
     */
    public final void setIndicators(int[] indicators) {
        this.indicators = indicators;
    }

    public final void setTypefaceName(String typefaceName) {
        this.typefaceName = typefaceName;
    }

    public final void setPaintMode(int paintMode) {
        this.paintMode = paintMode;
    }

    public final void setPaintClassName(String paintClassName) {
        this.paintClassName = paintClassName;
    }

    /**
     * A null source leaves this holder unchanged. Scalars are copied by value, but the indicators
     * array is shared with the source, so a later write into either array shows in both.
     */
    public void copyFrom(BasePackageHolder packageHolder) {
        if (packageHolder == null) {
            return;
        }
        this.textSize = packageHolder.textSize;
        this.textColor = packageHolder.textColor;
        this.iconBackground = packageHolder.iconBackground;
        this.iconMask = packageHolder.iconMask;
        this.iconUpon = packageHolder.iconUpon;
        this.iconScale = packageHolder.iconScale;
        this.iconOffsetX = packageHolder.iconOffsetX;
        this.iconOffsetY = packageHolder.iconOffsetY;
        this.indicators = packageHolder.indicators;
        this.typefaceName = packageHolder.typefaceName;
        this.paintMode = packageHolder.paintMode;
        this.paintClassName = packageHolder.paintClassName;

        this.shadowColor = packageHolder.shadowColor;
        this.shadowDx = packageHolder.shadowDx;
        this.shadowDy = packageHolder.shadowDy;
        this.shadowRadius = packageHolder.shadowRadius;
    }

    /**
     * Arrays.toString prints the indicator ids rather than the array's identity.
     */
    @Override
    public String toString() {
        return "BasePackageHolder{" +
                "textSize=" + textSize +
                ", textColor=" + textColor +
                ", shadowColor=" + shadowColor +
                ", shadowRadius=" + shadowRadius +
                ", shadowDx=" + shadowDx +
                ", shadowDy=" + shadowDy +
                ", iconBackground=" + iconBackground +
                ", iconMask=" + iconMask +
                ", iconUpon=" + iconUpon +
                ", iconScale=" + iconScale +
                ", iconOffsetX=" + iconOffsetX +
                ", iconOffsetY=" + iconOffsetY +
                ", indicators=" + Arrays.toString(indicators) +
                ", typefaceName='" + typefaceName + '\'' +
                ", paintMode=" + paintMode +
                ", paintClassName='" + paintClassName + '\'' +
                '}';
    }

    /**
     * Shadow accessors are not final, unlike the other getters and setters.
     */
    @Override
    public int getShadowColor() {
        return shadowColor;
    }

    public void setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
    }

    @Override
    public float getShadowRadius() {
        return shadowRadius;
    }

    public void setShadowRadius(float shadowRadius) {
        this.shadowRadius = shadowRadius;
    }

    @Override
    public float getShadowDx() {
        return shadowDx;
    }

    public void setShadowDx(float shadowDx) {
        this.shadowDx = shadowDx;
    }

    @Override
    public float getShadowDy() {
        return shadowDy;
    }

    public void setShadowDy(float shadowDy) {
        this.shadowDy = shadowDy;
    }

}
