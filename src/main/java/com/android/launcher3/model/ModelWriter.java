/*
 * Stores workspace items through the Favorites content URI. addItemToDatabase sets the placement,
 * inserts the row, takes the new id from the returned URI and adds desktop items to the in-memory
 * model. updateItemInDatabase rewrites an existing row by id. Both paths build their columns with
 * values, so a field added there is saved by both.
 */
package com.android.launcher3.model;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.android.launcher3.ItemInfo;
import com.android.launcher3.LauncherSettings.Favorites;
import com.android.launcher3.ShortcutInfo;

/**
 * Writes workspace items to the provider and keeps the in-memory model in step.
 */
public class ModelWriter {
    private final ContentResolver mResolver;
    private final BgDataModel mBgDataModel;

    public ModelWriter(Context context, BgDataModel dataModel) {
        mResolver = context.getContentResolver();
        mBgDataModel = dataModel;
    }

    public void addItemToDatabase(ItemInfo item, long container, long screenId, int cellX, int cellY) {
        // The placement is set on the item first so that values writes it; the item keeps this
        // placement even if the insert fails.
        item.container = container;
        item.screenId = screenId;
        item.cellX = cellX;
        item.cellY = cellY;
        Uri uri = mResolver.insert(Favorites.CONTENT_URI, values(item));
        // A null URI means the insert failed; the item then keeps its old id but is still added to
        // the model below.
        if (uri != null) {
            item.id = ContentUris.parseId(uri);
        }
        // Only desktop items go into workspaceItems; items in other containers are stored but not
        // added in memory.
        if (container == Favorites.CONTAINER_DESKTOP) {
            synchronized (mBgDataModel) {
                mBgDataModel.workspaceItems.add(item);
            }
        }
    }

    public void updateItemInDatabase(ItemInfo item) {
        // Rows are matched by id, so an item that was never inserted updates no row.
        mResolver.update(Favorites.CONTENT_URI, values(item), "_id=?",
                new String[]{String.valueOf(item.id)});
    }

    private static ContentValues values(ItemInfo item) {
        ContentValues values = new ContentValues();
        values.put(Favorites.TITLE, item.title == null ? null : item.title.toString());
        values.put(Favorites.CONTAINER, item.container);
        values.put(Favorites.SCREEN, item.screenId);
        values.put(Favorites.CELLX, item.cellX);
        values.put(Favorites.CELLY, item.cellY);
        values.put(Favorites.SPANX, item.spanX);
        values.put(Favorites.SPANY, item.spanY);
        if (item instanceof ShortcutInfo) {
            ShortcutInfo shortcut = (ShortcutInfo) item;
            // The intent is stored in its URI string form with flags 0, and a null intent is
            // stored as null.
            values.put(Favorites.INTENT, shortcut.intent == null ? null : shortcut.intent.toUri(0));
            values.put(Favorites.CLICKS, shortcut.clicks);
        }
        return values;
    }
}
