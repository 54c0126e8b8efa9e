/*
 * Takes the table name straight from the uri and runs the query, insert, update or delete on one
 * SQLite database. isUIThread lets other code ask whether it runs in the main process, using the
 * provider's own instance on older releases. DatabaseHelper creates the database and its three
 * tables on first open.
 */
package com.android.launcher3;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.Build;

import com.android.launcher3.LauncherSettings.Favorites;
import com.android.launcher3.LauncherSettings.HiBoardWidgets;
import com.android.launcher3.LauncherSettings.WorkspaceScreens;

/**
 * Holds the launcher's database: the workspace items, the order of the workspace screens and the
 * hi-board cards. The first path segment of a uri names the table. The system creates it in the
 * main process before the Application's onCreate, so other code takes a Context from it.
 */
public class LauncherProvider extends ContentProvider {
    /**
     * Set in onCreate and volatile, so other threads see it once the provider exists; null until
     * then and in processes without the provider.
     */
    private static volatile LauncherProvider sInstance;
    private DatabaseHelper mOpenHelper;

    public static LauncherProvider get() {
        return sInstance;
    }

    /**
     * Whether this is the main (UI) process: its name is the package's own, other processes add a
     * ":name" suffix. Before API 28 the provider, which lives only in the main process, tells.
     */
    public static boolean isUIThread() {
        // From API 28 on the process name decides, e.g. "pkg" gives true and "pkg:remote" gives
        // false; a null name gives false.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return sInstance != null;
        }
        String process = Application.getProcessName();
        return process != null && !process.contains(":");
    }

    @Override
    public boolean onCreate() {
        // The helper opens nothing yet; the database file is created on the first read or write.
        mOpenHelper = new DatabaseHelper(getContext());
        sInstance = this;
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        // No groupBy or having is applied; a uri without a path segment throws
        // IndexOutOfBoundsException.
        return mOpenHelper.getReadableDatabase().query(uri.getPathSegments().get(0), projection,
                selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = mOpenHelper.getWritableDatabase().insert(uri.getPathSegments().get(0), null, values);
        // SQLiteDatabase.insert returns -1 on failure, which gives null; otherwise the new row id
        // is appended, e.g. id 7 gives .../favorites/7.
        return id < 0 ? null : ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return mOpenHelper.getWritableDatabase().delete(uri.getPathSegments().get(0), selection,
                selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return mOpenHelper.getWritableDatabase().update(uri.getPathSegments().get(0), values,
                selection, selectionArgs);
    }

    private static class DatabaseHelper extends SQLiteOpenHelper {
        DatabaseHelper(Context context) {
            super(context, "launcher.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // clicks defaults to 0, so a row inserted without it still loads with 0 clicks.
            db.execSQL("CREATE TABLE " + Favorites.TABLE_NAME + " (_id INTEGER PRIMARY KEY,"
                    + Favorites.TITLE + " TEXT," + Favorites.INTENT + " TEXT,"
                    + Favorites.CONTAINER + " INTEGER," + Favorites.SCREEN + " INTEGER,"
                    + Favorites.CELLX + " INTEGER," + Favorites.CELLY + " INTEGER,"
                    + Favorites.SPANX + " INTEGER," + Favorites.SPANY + " INTEGER,"
                    + Favorites.CLICKS + " INTEGER NOT NULL DEFAULT 0)");
            db.execSQL("CREATE TABLE " + WorkspaceScreens.TABLE_NAME + " (_id INTEGER PRIMARY KEY,"
                    + WorkspaceScreens.SCREEN_RANK + " INTEGER)");
            db.execSQL("CREATE TABLE " + HiBoardWidgets.TABLE_NAME + " (_id INTEGER PRIMARY KEY,"
                    + HiBoardWidgets.WIDGET_ID + " INTEGER," + HiBoardWidgets.WIDGET_TYPE + " INTEGER,"
                    + HiBoardWidgets.RANK + " INTEGER, extra TEXT, spanX INTEGER, spanY INTEGER,"
                    + " user INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
