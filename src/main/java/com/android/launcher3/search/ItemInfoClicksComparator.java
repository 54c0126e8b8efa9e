/*
 * Sorts shortcuts by clicks in descending order, then by title ignoring case.
 */
package com.android.launcher3.search;

import com.android.launcher3.ShortcutInfo;

import java.util.Comparator;

/**
 * Most launched first; equal counts by title.
 */
public class ItemInfoClicksComparator implements Comparator<ShortcutInfo> {
    @Override
    public int compare(ShortcutInfo a, ShortcutInfo b) {
        // Comparing b before a gives the descending order, e.g. 7 clicks sorts before 3.
        int byClicks = Integer.compare(b.clicks, a.clicks);
        if (byClicks != 0) {
            return byClicks;
        }
        // String.valueOf turns a null title into the text "null", so shortcuts without titles
        // still compare without throwing.
        return String.valueOf(a.title).compareToIgnoreCase(String.valueOf(b.title));
    }
}
