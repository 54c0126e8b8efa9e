/*
 * Holds one guide entry: a string resource for its label, the start and end of its time range, and
 * a selection flag. Only the label and the flag can change after construction.
 */
package com.zentelin.guide;

import androidx.annotation.StringRes;

public class GuideItem {
    @StringRes
    private int descRes;
    private double startTime;
    private double endTime;
    private boolean isSelect;

    public GuideItem(int descRes, double startTime, double endTime, boolean isSelect) {
        this.descRes = descRes;
        this.startTime = startTime;
        this.endTime = endTime;
        this.isSelect = isSelect;
    }

    public void setDescRes(int descRes) {
        this.descRes = descRes;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public int getDescRes() {
        return descRes;
    }

    public double getStartTime() {
        return startTime;
    }

    public double getEndTime() {
        return endTime;
    }

    public boolean isSelect() {
        return isSelect;
    }

    /**
     * Returns a new item with the same four values, so a later setDescRes or setSelect on one
     * leaves the other unchanged.
     */
    public GuideItem copy() {
        return new GuideItem(descRes, startTime, endTime, isSelect);
    }
}
