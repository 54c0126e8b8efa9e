/*
 * A plain mutable holder of four values, all set by the constructor; top and scaleXY have getters
 * and setters, layoutPercent and positionOffset have setters only, so one instance can be updated
 * in place for a card.
 */
package com.garralia.core;

/**
 * Layout state of one tab card in BrowserTabLayoutManager.
 */
public class ItemViewInfo {
    private int top;
    private float scaleXY;
    private float layoutPercent;
    private float positionOffset;

    public ItemViewInfo(int top, float scaleXY, float layoutPercent, float positionOffset) {
        this.top = top;
        this.scaleXY = scaleXY;
        this.layoutPercent = layoutPercent;
        this.positionOffset = positionOffset;
    }

    public int getTop() {
        return top;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public float getScaleXY() {
        return scaleXY;
    }

    public void setScaleXY(float scaleXY) {
        this.scaleXY = scaleXY;
    }

    public void setLayoutPercent(float layoutPercent) {
        this.layoutPercent = layoutPercent;
    }

    public void setPositionOffset(float positionOffset) {
        this.positionOffset = positionOffset;
    }
}
