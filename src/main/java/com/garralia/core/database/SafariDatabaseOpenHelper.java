/*
 * Owns the single "safari.db" SQLite database that both DAOs read and write. getInstance lazily
 * builds one helper per process from the application context. The first time the database is
 * opened, onCreate creates the HISTORY and BOOKMARK tables and seeds a favorites folder with eight
 * web site bookmarks. The DAOs call getInstance on each operation rather than keeping a handle.
 */
package com.garralia.core.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garralia.core.Safari;

public class SafariDatabaseOpenHelper extends SQLiteOpenHelper {

    /**
     * volatile so that a thread reading it outside the lock sees a fully constructed helper once
     * another thread has assigned it.
     */
    private static volatile SafariDatabaseOpenHelper sInstance;
    private static final String DB_NAME = "safari.db";
    private static final int DB_VERSION = 1;

    /**
     * Double-checked locking: the unsynchronized check avoids taking the lock once the helper
     * exists, and the second check inside the lock stops two threads from both constructing it.
     */
    public static SafariDatabaseOpenHelper getInstance(@NonNull Context context) {
        if (sInstance == null) {
            synchronized (SafariDatabaseOpenHelper.class) {
                if (sInstance == null) {
                    // Using the application context keeps the helper from holding on to the
                    // caller's context, for example an Activity.
                    sInstance = new SafariDatabaseOpenHelper(context.getApplicationContext());
                }
            }
        }
        return sInstance;
    }

    private SafariDatabaseOpenHelper(@Nullable Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * Called once, when the database file does not yet exist, inside a transaction that
     * SQLiteOpenHelper manages, so a failure leaves no half-created schema.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(HistoryTable.CREATE_HISTORY);
        db.execSQL(BookmarkTable.CREATE_BOOKMARK);
        // Every insert goes through the db passed in, because calling getWritableDatabase on this
        // helper while onCreate is running would throw a recursive-call error.
        BookmarkDao bookmarkDao = Safari.getSafari().getBookmarkDao();
        // favorites folder (type 3) holding the default web site bookmarks (type 1)
        int parentId = (int) bookmarkDao.insertBookmark(
                db,
                new BookmarkEntity(
                        -1,
                        -1,
                        BookmarkDao.ICON_FAVORITES,
                        "Favorites",
                        "",
                        3,
                        System.currentTimeMillis()
                )
        );
        // Each bookmark's PARENT_ID is the folder's generated row id (1 on a fresh AUTOINCREMENT
        // table), so queryFavorites finds them as that folder's children.
        bookmarkDao.insertBookmark(
                db,
                new BookmarkEntity(
                        -1,
                        parentId,
                        "file:///android_asset/ic_google.png",
                        "Google",
                        "https://www.google.com",
                        1,
                        System.currentTimeMillis()
                )
        );
        bookmarkDao.insertBookmark(
                db,
                new BookmarkEntity(
                        -1,
                        parentId,
                        "file:///android_asset/ic_facebook.png",
                        "Facebook",
                        "https://m.facebook.com",
                        1,
                        System.currentTimeMillis()
                )
        );
        bookmarkDao.insertBookmark(
                db,
                new BookmarkEntity(
                        -1,
                        parentId,
                        "file:///android_asset/ic_twitter.png",
                        "Twitter",
                        "https://mobile.twitter.com",
                        1,
                        System.currentTimeMillis()
                )
        );
        bookmarkDao.insertBookmark(
                db,
                new BookmarkEntity(
                        -1,
                        parentId,
                        "file:///android_asset/ic_youtube.png",
                        "Youtube",
                        "https://m.youtube.com",
                        1,
                        System.currentTimeMillis()
                )
        );
        bookmarkDao.insertBookmark(
                db,
                new BookmarkEntity(
                        -1,
                        parentId,
                        "file:///android_asset/ic_yahoo.png",
                        "Yahoo",
                        "https://www.yahoo.com",
                        1,
                        System.currentTimeMillis()
                )
        );
        bookmarkDao.insertBookmark(
                db,
                new BookmarkEntity(
                        -1,
                        parentId,
                        "file:///android_asset/ic_bing.png",
                        "Bing",
                        "https://www.bing.com",
                        1,
                        System.currentTimeMillis()
                )
        );
        bookmarkDao.insertBookmark(
                db,
                new BookmarkEntity(
                        -1,
                        parentId,
                        "file:///android_asset/ic_amazon.png",
                        "Amazon",
                        "https://www.amazon.com",
                        1,
                        System.currentTimeMillis()
                )
        );
        bookmarkDao.insertBookmark(
                db,
                new BookmarkEntity(
                        -1,
                        parentId,
                        "file:///android_asset/ic_baidu.png",
                        "Baidu",
                        "https://www.baidu.com",
                        1,
                        System.currentTimeMillis()
                )
        );
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
