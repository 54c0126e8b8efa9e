/*
 * Declares a shortcut search: setApps supplies the candidates, doSearch reports a query's matches
 * through Callback, and cancel's flag says whether active requests are interrupted.
 */
package com.android.launcher3.search;

import com.android.launcher3.ShortcutInfo;

import java.util.ArrayList;

/**
 * Searches a set of shortcuts; results come back on the main thread.
 */
public interface ShortcutSearchAlgorithm {
    void setApps(ArrayList<ShortcutInfo> apps);

    void cancel(boolean interruptActiveRequests);

    void doSearch(String query, Callback callback);

    interface Callback {
        void onSearchResult(String query, ArrayList<ShortcutInfo> apps);
    }
}
