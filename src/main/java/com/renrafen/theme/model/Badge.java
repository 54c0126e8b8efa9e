/*
 * Plain mutable holder for a theme's badge look: two offsets, three colors, text size, stroke size
 * and radius. Fields start at zero, and the setters store values as given with no range checks, so
 * code that reads a Badge must cope with zero sizes and zero colors.
 */
package com.renrafen.theme.model;

/**
 * The theme's badge style (the count bubble on icons).
 */
public class Badge {
    private float offsetX;
    private float offsetY;
    private int solidColor;
    private int strokeColor;
    private int textColor;
    private float textSize;
    private float strokeSize;
    private float radius;

    public float getOffsetX() {
        return offsetX;
    }

    public void setOffsetX(float offsetX) {
        this.offsetX = offsetX;
    }

    public float getOffsetY() {
        return offsetY;
    }

    public void setOffsetY(float offsetY) {
        this.offsetY = offsetY;
    }

    public int getSolidColor() {
        return solidColor;
    }

    public void setSolidColor(int solidColor) {
        this.solidColor = solidColor;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public float getStrokeSize() {
        return strokeSize;
    }

    public void setStrokeSize(float strokeSize) {
        this.strokeSize = strokeSize;
    }

    public float getRadius() {
        return radius;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    @Override
    public String toString() {
        // Colors print through Integer.toHexString, which drops leading zeros and shows negative
        // ints in two's complement, so 0xFF00FF00 prints as ff00ff00 but 0x000000FF prints as ff;
        // the floats print in Java's default form, e.g. 2.0.
        return "Badge:{offsetX:" + offsetX + ",offsetY:" + offsetY + ",solidColor:" + Integer.toHexString(solidColor)
                + ",strokeColor:" + Integer.toHexString(strokeColor) + ",textColor:" + Integer.toHexString(textColor)
                + ",textSize:" + textSize + ",strokeSize:" + strokeSize + ",radius:" + radius + "}";
    }
}
