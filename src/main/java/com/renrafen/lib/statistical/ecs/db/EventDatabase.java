/*
 * Keeps failed events in one SQLite table keyed by event id. addFailEvent stores an event's param
 * map as a row, and getAllEvent reads every row back as Event objects marked as resends.
 * deleteEvent removes one row by id. All three are synchronized on the single instance, so calls
 * from several threads run one at a time.
 */
package com.renrafen.lib.statistical.ecs.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.renrafen.lib.statistical.ecs.EcsEventManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Events whose sending failed, kept until a resend succeeds; one row per event id.
 */
public class EventDatabase extends SQLiteOpenHelper {
    private static final String TABLE = "fail_event";
    private static EventDatabase sInstance;
    private final Context mContext;

    /** One database per application context. */
    public static synchronized EventDatabase getInstance(Context context) {
        // Falls back to the given context itself when it has no application context.
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // A new helper is created only when the stored context differs from this one; with a
        // single application that happens on the first call.
        if (sInstance == null || sInstance.mContext != app) {
            sInstance = new EventDatabase(app);
        }
        return sInstance;
    }

    private EventDatabase(Context context) {
        // Uses the file ecs_event.db, schema version 1, and the default cursor factory.
        super(context, "ecs_event.db", null, 1);
        mContext = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // id is the primary key, so each event id has at most one row. event_time is stored as
        // TEXT, not as a number.
        db.execSQL("CREATE TABLE " + TABLE + " (id TEXT PRIMARY KEY, uid TEXT, event_time TEXT, event_name TEXT, params TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public synchronized void addFailEvent(Map<String, String> eventParams) {
        ContentValues values = new ContentValues();
        values.put("id", eventParams.get(EcsEventManager.EVENT_PARAM_KEY_ID));
        values.put("uid", eventParams.get(EcsEventManager.EVENT_PARAM_KEY_UID));
        values.put("event_time", eventParams.get(EcsEventManager.EVENT_PARAM_KEY_TIMESTAMP));
        values.put("event_name", eventParams.get(EcsEventManager.EVENT_PARAM_KEY_EVENT_NAME));
        values.put("params", eventParams.get(EcsEventManager.EVENT_PARAM_KEY_PARAM));
        // With CONFLICT_REPLACE, storing an id that already exists overwrites that row instead of
        // failing. An event that fails again therefore still occupies a single row. A key missing
        // from the map is stored as null.
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public synchronized void deleteEvent(String id) {
        getWritableDatabase().delete(TABLE, "id = ?", new String[]{id});
    }

    public synchronized List<Event> getAllEvent() {
        List<Event> events = new ArrayList<>();
        // Rows are ordered by event_time as text, which is oldest first only when all time strings
        // have the same length. try-with-resources closes the cursor even if reading throws.
        try (Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"id", "uid", "event_time", "event_name", "params"},
                null, null, null, null, "event_time")) {
            while (cursor.moveToNext()) {
                Event event = new Event();
                // The column indexes follow the order of the projection array above.
                event.setId(cursor.getString(0));
                event.setUid(cursor.getString(1));
                event.setEventTime(cursor.getString(2));
                event.setEventName(cursor.getString(3));
                event.setEventParams(cursor.getString(4));
                // Every event read from the table counts as a resend.
                event.setIsResend("1");
                events.add(event);
            }
        }
        return events;
    }
}
