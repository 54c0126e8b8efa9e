/*
 * Builds the content uris for each table from one authority and names the columns that
 * LauncherProvider's schema and LauncherModel's queries share.
 */
package com.android.launcher3;

import android.net.Uri;

/**
 * Tables and columns of the launcher's database, served by {@link LauncherProvider}.
 */
public final class LauncherSettings {
    public static final String AUTHORITY = "com.best.ilauncher.settings";

    /**
     * The table name becomes the single path segment LauncherProvider reads, e.g. uri("favorites")
     * ends in /favorites.
     */
    public static Uri uri(String table) {
        return Uri.parse("content://" + AUTHORITY + "/" + table);
    }

    public static final class Favorites {
        public static final String TABLE_NAME = "favorites";
        public static final Uri CONTENT_URI = uri(TABLE_NAME);
        /**
         * The container value that loadWorkspace filters on and stores on every loaded item.
         */
        public static final long CONTAINER_DESKTOP = -100;
        public static final String TITLE = "title";
        public static final String INTENT = "intent";
        public static final String CONTAINER = "container";
        public static final String SCREEN = "screen";
        public static final String CELLX = "cellX";
        public static final String CELLY = "cellY";
        public static final String SPANX = "spanX";
        public static final String SPANY = "spanY";
        public static final String CLICKS = "clicks";
    }

    public static final class WorkspaceScreens {
        public static final String TABLE_NAME = "workspaceScreens";
        public static final Uri CONTENT_URI = uri(TABLE_NAME);
        /**
         * LauncherModel orders the screens by this column.
         */
        public static final String SCREEN_RANK = "screenRank";
    }

    /** The hi-board cards, in their order. */
    public static final class HiBoardWidgets {
        public static final String TABLE_NAME = "hiBoardWidgets";
        public static final Uri CONTENT_URI = uri(TABLE_NAME);
        public static final String WIDGET_ID = "widgetId";
        public static final String WIDGET_TYPE = "widgetType";
        public static final String RANK = "rank";
    }
}
