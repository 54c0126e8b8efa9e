/*
 * Names the HISTORY table's columns and holds the CREATE statement that SafariDatabaseOpenHelper
 * runs; unlike BOOKMARK it has no parent, type or rank column.
 */
package com.garralia.core.database;

public final class HistoryTable {

    public static final String TABLE_NAME = "HISTORY";
    /**
     * Lowercase, unlike the other names, but SQLite matches column names without regard to case.
     */
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_ICON = "ICON";
    public static final String COLUMN_URL = "URL";
    public static final String COLUMN_TITLE = "TITLE";
    public static final String COLUMN_TIME = "TIME";

    public static final String CREATE_HISTORY = "CREATE TABLE " + TABLE_NAME
            + " (" +
            COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
            COLUMN_TITLE + " text," +
            COLUMN_ICON + " text," +
            COLUMN_URL + " text," +
            COLUMN_TIME + " integer" +
            ")";
}
