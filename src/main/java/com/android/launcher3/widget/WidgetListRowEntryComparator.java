/*
 * Sorts widget list rows by package title using LabelComparator, and places rows with one fixed
 * package name ahead of all others.
 */
package com.android.launcher3.widget;

import android.text.TextUtils;

import com.android.launcher3.util.LabelComparator;

import java.util.Comparator;

public class WidgetListRowEntryComparator implements Comparator<WidgetListRowEntry> {
    private final LabelComparator mComparator = new LabelComparator();

    @Override
    public int compare(WidgetListRowEntry a, WidgetListRowEntry b) {
        // a is checked first, so when both rows carry that package name the result is -1, not 0.
        if (TextUtils.equals(a.pkgItem.packageName, "com.best.ilauncher")) {
            return -1;
        }

        if (TextUtils.equals(b.pkgItem.packageName, "com.best.ilauncher")) {
            return 1;
        }
        // Both titles must be non-null for toString to succeed.
        final String titleA = a.pkgItem.title.toString();
        final String titleB = b.pkgItem.title.toString();
        return mComparator.compare(titleA, titleB);
    }
}
