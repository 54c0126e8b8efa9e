/*
 * Records and reads browsing history in the HISTORY table. insertHistory rejects unusable entries
 * and fills in a missing title; queryHistory returns rows newest first. The delete methods remove
 * one row, all rows, or rows older than a cutoff. Each call fetches its database from the
 * SafariDatabaseOpenHelper singleton, so the class holds no state beyond the context.
 */
package com.garralia.core.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import static com.garralia.core.database.HistoryTable.COLUMN_ICON;
import static com.garralia.core.database.HistoryTable.COLUMN_ID;
import static com.garralia.core.database.HistoryTable.COLUMN_TIME;
import static com.garralia.core.database.HistoryTable.COLUMN_TITLE;
import static com.garralia.core.database.HistoryTable.COLUMN_URL;
import static com.garralia.core.database.HistoryTable.TABLE_NAME;

public class HistoryDao {

    private final Context context;

    public HistoryDao(Context context) {
        this.context = context;
    }

    /**
     * Drops the entry if it is null, has an empty URL or has a negative timestamp. A HistoryEntity
     * built from a null WebSite has a null URL, so it is rejected here. The entity's id is not
     * written; SQLite assigns the row id.
     */
    public void insertHistory(@Nullable HistoryEntity history) {
        if (history == null
                || TextUtils.isEmpty(history.getUrl())
                || history.getTimeStamp() < 0) {
            return;
        }
        String title = history.getTitle();
        // With no title, the URL's host is stored instead. Uri.getHost can return null for a URL
        // with no host part, and then the title stays null.
        if (TextUtils.isEmpty(title)) {
            title = Uri.parse(history.getUrl()).getHost();
        }
        ContentValues values = new ContentValues();
        values.put(COLUMN_ICON, history.getIcon());
        values.put(COLUMN_URL, history.getUrl());
        values.put(COLUMN_TITLE, title);
        values.put(COLUMN_TIME, history.getTimeStamp());
        SQLiteDatabase db = SafariDatabaseOpenHelper.getInstance(context).getWritableDatabase();
        db.insert(TABLE_NAME, null, values);
    }

    /**
     * Reads every row, sorted by TIME descending, so the most recent visit comes first; an empty
     * table gives an empty list.
     */
    public @NonNull
    List<HistoryEntity> queryHistory() {
        List<HistoryEntity> histories = new ArrayList<>();
        SQLiteDatabase db = SafariDatabaseOpenHelper.getInstance(context).getReadableDatabase();
        Cursor cursor = db.query(
                TABLE_NAME, null, null, null, null, null, COLUMN_TIME + " Desc"
        );
        int idIndex = cursor.getColumnIndex(COLUMN_ID);
        int iconIndex = cursor.getColumnIndex(COLUMN_ICON);
        int titleIndex = cursor.getColumnIndex(COLUMN_TITLE);
        int urlIndex = cursor.getColumnIndex(COLUMN_URL);
        int timeIndex = cursor.getColumnIndex(COLUMN_TIME);
        while (cursor.moveToNext()) {
            histories.add(new HistoryEntity(
                    cursor.getInt(idIndex),
                    cursor.getString(urlIndex),
                    cursor.getString(titleIndex),
                    cursor.getString(iconIndex),
                    cursor.getLong(timeIndex)
            ));
        }
        cursor.close();
        return histories;
    }

    public void deleteHistory(int id) {
        SQLiteDatabase db = SafariDatabaseOpenHelper.getInstance(context).getWritableDatabase();
        db.delete(TABLE_NAME, COLUMN_ID + " = ?", new String[]{String.valueOf(id)});
    }

    /**
     * Passing a null where clause deletes every row in the table.
     */
    public void clearHistory() {
        SQLiteDatabase db = SafariDatabaseOpenHelper.getInstance(context).getWritableDatabase();
        db.delete(TABLE_NAME, null, null);
    }

    /**
     * Deletes rows strictly older than timeStamp; rows whose TIME equals it are kept.
     */
    public void clearHistory(long timeStamp) {
        SQLiteDatabase db = SafariDatabaseOpenHelper.getInstance(context).getWritableDatabase();
        db.delete(TABLE_NAME, COLUMN_TIME + " < ?", new String[]{String.valueOf(timeStamp)});
    }
}
