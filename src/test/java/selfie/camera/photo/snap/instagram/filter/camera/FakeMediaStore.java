/*
 * Backs gallery and screenshot tests with an in-memory SQLite table registered under the "media"
 * authority. install registers the provider and creates the table, so it must run before addImage.
 * addImage writes a real green JPEG to disk, adds a matching row and notifies observers of the
 * external images URI, so loaders reading through the resolver see the new photo. query ignores
 * the URI path and runs every read against the one table, and the write methods change nothing.
 */
package selfie.camera.photo.snap.instagram.filter.camera;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The device's image table for tests: an SQLite table behind the "media" authority, queried the
 * way MediaStore's provider takes selection, sort order and the "limit" URI parameter.
 */
public class FakeMediaStore extends ContentProvider {

    private SQLiteDatabase db;

    static FakeMediaStore install() {
        // Robolectric attaches the provider to the "media" authority and calls onCreate, so the
        // table exists by the time install returns.
        return Robolectric.setupContentProvider(FakeMediaStore.class, "media");
    }

    @Override
    public boolean onCreate() {
        // A null path makes the database in-memory, so every install starts with an empty table.
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, "
                + "datetaken INTEGER, date_added INTEGER, bucket_id TEXT, bucket_display_name TEXT)");
        return true;
    }

    /** Writes a small JPEG at path and lists it in bucket, taken at dateTaken. */
    void addImage(File path, String bucket, long dateTaken) throws IOException {
        // Makes DCIM/MAGICAM and similar folders on first use, since FileOutputStream does not
        // create parent folders.
        path.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GREEN);
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ContentValues values = new ContentValues();
        values.put("_data", path.getAbsolutePath());
        values.put("datetaken", dateTaken);
        // date_added is kept in seconds while datetaken stays in milliseconds, for example 3000
        // gives 3.
        values.put("date_added", dateTaken / 1000);
        // Derived from the name, so every image added with the same bucket name shares one id.
        values.put("bucket_id", String.valueOf(bucket.hashCode()));
        values.put("bucket_display_name", bucket);
        db.insert("images", null, values);
        getContext().getContentResolver().notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables("images");
        // The path of uri never picks a table. A "limit" query parameter becomes the SQL LIMIT,
        // for example limit=1 returns one row, and without one the parameter is null and every
        // matching row comes back.
        return builder.query(db, projection, selection, selectionArgs, null, null, sortOrder,
                uri.getQueryParameter("limit"));
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Rows come only from addImage, so inserts through the resolver store nothing.
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Rows are never removed, so a deleted photo's row stays listed even after its file is
        // gone.
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
