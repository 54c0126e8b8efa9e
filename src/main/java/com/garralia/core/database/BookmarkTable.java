/*
 * Names the BOOKMARK table's columns and holds its CREATE statement, which
 * SafariDatabaseOpenHelper runs when the database is first created; BookmarkDao builds its queries
 * from these constants.
 */
package com.garralia.core.database;

public class BookmarkTable {
    public static final String TABLE_NAME = "BOOKMARK";
    public static final String COLUMN_ID = "ID";
    public static final String COLUMN_PARENT_ID = "PARENT_ID";
    public static final String COLUMN_ICON = "ICON";
    public static final String COLUMN_TITLE = "TITLE";
    public static final String COLUMN_URL = "URL";
    public static final String COLUMN_TYPE = "TYPE";
    public static final String COLUMN_RANK = "RANK";
    public static final String COLUMN_TIME = "TIME";

    /**
     * PARENT_ID holds another row's ID, or -1 at top level. TYPE 1 marks a web site and TYPE 3 the
     * favorites folder. RANK orders rows that share a parent.
     */
    public static final String CREATE_BOOKMARK = "CREATE TABLE " + TABLE_NAME + " (" +
            COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
            COLUMN_PARENT_ID + " INTEGER," +
            COLUMN_TYPE + " INTEGER," +
            COLUMN_TITLE + " text," +
            COLUMN_ICON + " text," +
            COLUMN_URL + " text," +
            COLUMN_RANK + " integer," +
            COLUMN_TIME + " integer"
            + ")";

}
