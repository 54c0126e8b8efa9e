/*
 * Keeps its own copy of the app list from setApps and runs each query at once on the caller's
 * thread, comparing lower-cased titles in the default locale. Only the delivery is posted to the
 * main thread, so cancel can remove results not yet delivered; the interruptActiveRequests flag is
 * not read.
 */
package com.android.launcher3.search;

import android.os.Handler;
import android.os.Looper;

import com.android.launcher3.ShortcutInfo;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Finds the shortcuts whose label contains the query, ignoring case, in the given order. The
 * result is posted to the main thread; cancel drops a result not yet delivered.
 */
public class DefaultShortcutSearchAlgorithm implements ShortcutSearchAlgorithm {
    private final Handler mResultHandler = new Handler(Looper.getMainLooper());
    private final ArrayList<ShortcutInfo> mApps = new ArrayList<>();

    @Override
    public void setApps(ArrayList<ShortcutInfo> apps) {
        // Copying means later changes to the caller's list don't affect searches.
        mApps.clear();
        mApps.addAll(apps);
    }

    @Override
    public void cancel(boolean interruptActiveRequests) {
        mResultHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void doSearch(String query, Callback callback) {
        // The query is trimmed only for matching; the callback receives the original query. An
        // empty needle matches every shortcut that has a title.
        String needle = query.trim().toLowerCase(Locale.getDefault());
        ArrayList<ShortcutInfo> result = new ArrayList<>();
        for (ShortcutInfo info : mApps) {
            if (info.title != null
                    && info.title.toString().toLowerCase(Locale.getDefault()).contains(needle)) {
                result.add(info);
            }
        }
        // cancel clears every pending post on this handler, including the results of earlier
        // queries.
        mResultHandler.post(() -> callback.onSearchResult(query, result));
    }
}
