/*
 * Stores and reads browser bookmarks and folders in the BOOKMARK table, with rows linked into a
 * tree by PARENT_ID and ordered among siblings by RANK. Every method gets its database from the
 * SafariDatabaseOpenHelper singleton, except the two-argument insertBookmark, which writes into a
 * handle the caller already holds. Queries pass their cursor to cursor2Entities, which turns the
 * rows into BookmarkEntity objects and closes the cursor. The favorites lookups first find the
 * folder's ID with getFavoriteFolderId and then select that folder's children.
 */
package com.garralia.core.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static com.garralia.core.database.BookmarkTable.COLUMN_ICON;
import static com.garralia.core.database.BookmarkTable.COLUMN_ID;
import static com.garralia.core.database.BookmarkTable.COLUMN_PARENT_ID;
import static com.garralia.core.database.BookmarkTable.COLUMN_RANK;
import static com.garralia.core.database.BookmarkTable.COLUMN_TIME;
import static com.garralia.core.database.BookmarkTable.COLUMN_TITLE;
import static com.garralia.core.database.BookmarkTable.COLUMN_TYPE;
import static com.garralia.core.database.BookmarkTable.COLUMN_URL;
import static com.garralia.core.database.BookmarkTable.TABLE_NAME;

public class BookmarkDao {

    /**
     * Used only to reach the shared helper on each call, so an instance holds no database
     * connection of its own.
     */
    private final Context context;
    public static final String ICON_FAVORITES = "favorites";
    /**
     * Returned by getFavoriteFolderId when no type 3 row exists. It equals the -1 parent id of
     * top-level rows, so passing it to queryBookmark would return top-level entries rather than an
     * empty list.
     */
    public static final int INVALIDATE_FOLDER_ID = -1;
    public static final String ICON_FOLDER = "folder";

    public BookmarkDao(Context context) {
        this.context = context;
    }

    /**
     * Opens the writable database through the singleton. Use the two-argument form when a handle
     * is already open, as it is inside the helper's onCreate.
     */
    public long insertBookmark(@NonNull BookmarkEntity bookmark) {
        return insertBookmark(
                SafariDatabaseOpenHelper.getInstance(context).getWritableDatabase(),
                bookmark);
    }

    /**
     * ID is never put into the values, so the entity's id is ignored and SQLite assigns the next
     * AUTOINCREMENT value. The return is that new row id, or -1 if the insert failed.
     */
    public long insertBookmark(SQLiteDatabase db, BookmarkEntity bookmark) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_PARENT_ID, bookmark.getParentId());
        values.put(COLUMN_TYPE, bookmark.getType());
        values.put(COLUMN_TITLE, bookmark.getTitle());
        values.put(COLUMN_ICON, bookmark.getIcon());
        values.put(COLUMN_URL, bookmark.getUrl());
        values.put(COLUMN_TIME, bookmark.getTimeStamp());
        values.put(COLUMN_RANK, bookmark.getRank());
        return db.insert(TABLE_NAME, null, values);
    }

    /**
     * Removes only the row with this ID; rows whose PARENT_ID is this id remain until
     * deleteBookmarkInFolder is called for it.
     */
    public void deleteBookmark(int id) {
        SQLiteDatabase db = SafariDatabaseOpenHelper.getInstance(context).getWritableDatabase();
        db.delete(TABLE_NAME, COLUMN_ID + " = ?", new String[]{String.valueOf(id)});
    }

    /**
     * Deletes only the direct children of folderId; the folder row itself and deeper descendants
     * stay.
     */
    public void deleteBookmarkInFolder(int folderId) {
        SQLiteDatabase db = SafariDatabaseOpenHelper.getInstance(context).getWritableDatabase();
        db.delete(TABLE_NAME, COLUMN_PARENT_ID + " = ?", new String[]{String.valueOf(folderId)});
    }

    /**
     * Sets RANK to each entity's list index, in both the entity and its row, so list order becomes
     * display order. For example, ids [7, 3] get ranks 0 and 1. A null list does nothing.
     */
    public void updateRank(List<BookmarkEntity> bookmarks) {
        if (bookmarks == null) {
            return;
        }
        SQLiteDatabase db = SafariDatabaseOpenHelper.getInstance(context).getWritableDatabase();
        // All updates share one transaction so the new ranks commit together; if
        // setTransactionSuccessful is not reached, endTransaction rolls every update back.
        db.beginTransaction();
        try {
            for (int i = 0; i < bookmarks.size(); i++) {
                BookmarkEntity bookmark = bookmarks.get(i);
                bookmark.setRank(i);
                ContentValues values = new ContentValues();
                values.put(COLUMN_RANK, i);
                db.update(TABLE_NAME, values, COLUMN_ID + " = ?", new String[]{String.valueOf(bookmark.getId())});
            }
            db.setTransactionSuccessful();
        } catch (Throwable e) {
        } finally {
            db.endTransaction();
        }
    }

    public void updateBookmark(@NonNull BookmarkEntity bookmark) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_PARENT_ID, bookmark.getParentId());
        values.put(COLUMN_TYPE, bookmark.getType());
        values.put(COLUMN_TITLE, bookmark.getTitle());
        values.put(COLUMN_ICON, bookmark.getIcon());
        values.put(COLUMN_URL, bookmark.getUrl());
        values.put(COLUMN_RANK, bookmark.getRank());
        values.put(COLUMN_TIME, bookmark.getTimeStamp());
        SQLiteDatabase db = SafariDatabaseOpenHelper.getInstance(context).getWritableDatabase();
        db.update(TABLE_NAME, values, COLUMN_ID + " = ?", new String[]{String.valueOf(bookmark.getId())});
    }

    /**
     * Returns the ID of the first type 3 row, or INVALIDATE_FOLDER_ID when there is none. The
     * query has no ORDER BY, so with several such rows SQLite decides which one comes first.
     */
    public int getFavoriteFolderId() {
        SQLiteDatabase db = SafariDatabaseOpenHelper.getInstance(context).getReadableDatabase();
        // type 3 marks the favorites folder
        Cursor cursor = db.query(
                TABLE_NAME,
                new String[]{COLUMN_ID},
                COLUMN_TYPE + " = ?",
                new String[]{String.valueOf(3)},
                null, null, null
        );
        if (cursor == null) {
            return INVALIDATE_FOLDER_ID;
        }
        int folderId = INVALIDATE_FOLDER_ID;
        if (cursor.moveToFirst()) {
            folderId = cursor.getInt(0);
        }
        cursor.close();
        return folderId;
    }

    /**
     * Finds the folder first, then counts its direct children in a second query; returns 0 when
     * there is no favorites folder.
     */
    public int queryFavoriteCount() {
        int folderId = getFavoriteFolderId();
        if (folderId == INVALIDATE_FOLDER_ID) {
            return 0;
        }
        SQLiteDatabase db = SafariDatabaseOpenHelper.getInstance(context).getReadableDatabase();
        SQLiteStatement statement = db.compileStatement("select count(*) from " + BookmarkTable.TABLE_NAME + " where PARENT_ID =" + folderId);
        if (statement == null) {
            return 0;
        }
        return (int) statement.simpleQueryForLong();
    }

    /**
     * Returns the favorites folder's children in RANK order. When there is no folder the result is
     * an immutable empty list, so callers must not add to it.
     */
    public List<BookmarkEntity> queryFavorites() {
        int folderId = getFavoriteFolderId();
        if (folderId == INVALIDATE_FOLDER_ID) {
            return Collections.emptyList();
        }
        String selection = COLUMN_PARENT_ID + " = ?";
        String[] args = new String[]{
                String.valueOf(folderId)
        };
        return queryBookmarkWebSite(selection, args);
    }

    /**
     * Returns every type 1 row whatever its parent, unlike queryFavorites, which is limited to one
     * folder.
     */
    public List<BookmarkEntity> queryBookmarkWebsite() {
        // type 1 marks a web site bookmark
        String selection = COLUMN_TYPE + " = ?";
        String[] args = new String[]{String.valueOf(1)};
        return queryBookmarkWebSite(selection, args);
    }

    /**
     * Shared query behind the two methods above: it reads all columns of the matching rows, sorted
     * by RANK ascending, and cursor2Entities converts and closes them.
     */
    public List<BookmarkEntity> queryBookmarkWebSite(String selection, String[] args) {
        SQLiteDatabase db = SafariDatabaseOpenHelper.getInstance(context).getReadableDatabase();
        Cursor cursor = db.query(
                TABLE_NAME,
                null,
                selection,
                args, null, null, COLUMN_RANK + " asc"
        );
        return cursor2Entities(cursor);
    }

    /**
     * Returns top-level rows (PARENT_ID -1) whose TYPE is not 1, such as the favorites folder
     * seeded in onCreate, in RANK order.
     */
    public List<BookmarkEntity> queryTopContainer() {
        String selection = COLUMN_PARENT_ID + " = ? AND " + COLUMN_TYPE + " !=?";
        String[] args = new String[]{
                String.valueOf(-1),
                String.valueOf(1)
        };
        SQLiteDatabase db = SafariDatabaseOpenHelper.getInstance(context).getReadableDatabase();
        Cursor cursor = db.query(
                TABLE_NAME,
                null,
                selection,
                args, null, null, COLUMN_RANK + " ASC"
        );
        return cursor2Entities(cursor);
    }


    /**
     * Gets each column index once before the loop, then reads every row into a new mutable list. A
     * null cursor gives an immutable empty list.
     */
    private List<BookmarkEntity> cursor2Entities(Cursor cursor) {
        if (cursor == null) {
            return Collections.emptyList();
        }
        List<BookmarkEntity> res = new ArrayList<>();
        int id_index = cursor.getColumnIndex(COLUMN_ID);
        int parent_id_index = cursor.getColumnIndex(COLUMN_PARENT_ID);
        int icon_index = cursor.getColumnIndex(COLUMN_ICON);
        int title_index = cursor.getColumnIndex(COLUMN_TITLE);
        int url_index = cursor.getColumnIndex(COLUMN_URL);
        int type_index = cursor.getColumnIndex(COLUMN_TYPE);
        int rank_index = cursor.getColumnIndex(COLUMN_RANK);
        int time_index = cursor.getColumnIndex(COLUMN_TIME);
        while (cursor.moveToNext()) {
            BookmarkEntity entity = new BookmarkEntity(
                    cursor.getInt(id_index),
                    cursor.getInt(parent_id_index),
                    cursor.getString(icon_index),
                    cursor.getString(title_index),
                    cursor.getString(url_index),
                    cursor.getInt(type_index),
                    cursor.getLong(time_index)
            );
            // The constructor takes no rank, so it is applied afterwards through the setter.
            entity.setRank(cursor.getInt(rank_index));
            res.add(entity);
        }
        // The cursor is closed here, so query methods return only entities and never an open
        // cursor.
        cursor.close();
        return res;
    }

    /**
     * The id is matched against PARENT_ID, so this returns the children of folder id in RANK
     * order, not the row whose ID is id.
     */
    public List<BookmarkEntity> queryBookmark(int id) {
        String selection = COLUMN_PARENT_ID + " = ?";
        String[] args = new String[]{String.valueOf(id)};
        SQLiteDatabase db = SafariDatabaseOpenHelper.getInstance(context).getReadableDatabase();
        Cursor cursor = db.query(
                TABLE_NAME,
                null,
                selection,
                args, null, null, COLUMN_RANK + " ASC"
        );
        return cursor2Entities(cursor);
    }
}
