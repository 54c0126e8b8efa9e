/*
 * Walks a cursor over a numRows by numColumns grid row by row, starting at (0,0). next,
 * getLocation and isFull are synchronized on the recorder.
 */
package com.zentelin.adapt;

import android.graphics.Point;

/**
 * <p>
 * Description 位置记录器
 * <p>
 */
public final class LocationRecorder {
    private final int numRows, numColumns;
    private final Point mCurrent = new Point();

    public LocationRecorder(int numRows, int numColumns) {
        this.numRows = numRows;
        this.numColumns = numColumns;
        mCurrent.set(0, 0);
    }

    public void reset() {
        mCurrent.set(0, 0);
    }

    public synchronized Point getLocation() {
        // Returns the live point, not a copy, so later next or reset calls change what callers
        // hold.
        return mCurrent;
    }

    public synchronized void next() {
        int x = mCurrent.x;
        int y = mCurrent.y;
        ++x;
        // Example: with 4 columns, (3,1) becomes (0,2).
        if (x >= numColumns) {
            x = 0;
            y += 1;
        }
        mCurrent.set(x, y);
    }

    public synchronized boolean isFull() {
        // True when x is in the last column and y is in the last row or below; next keeps
        // advancing past that cell.
        return mCurrent.y >= (numRows - 1) && mCurrent.x >= (numColumns - 1);
    }
}
