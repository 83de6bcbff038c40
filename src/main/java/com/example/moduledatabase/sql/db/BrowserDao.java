package com.example.moduledatabase.sql.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Search history: the words typed into the search box, each once, with the time it was last
 * searched.
 */
public class BrowserDao {

    public BrowserDao(Context context) {
        BrowserDbHelper.getInstance(context);
    }

    /**
     * Records a search. A word searched before loses its old row, so it is stored once with the
     * newest time.
     */
    public static void insertSearchsInfo(String name) {
        SQLiteDatabase db = BrowserDbHelper.db();
        db.beginTransaction();
        try {
            db.delete(BrowserDbHelper.TABLE_SEARCH, "NAME = ?", new String[]{name});
            ContentValues values = new ContentValues();
            values.put("NAME", name);
            values.put("TIME", System.currentTimeMillis());
            db.insert(BrowserDbHelper.TABLE_SEARCH, null, values);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * The id of that word, or -1.
     */
    public static long find(String name) {
        try (Cursor c = BrowserDbHelper.db().query(BrowserDbHelper.TABLE_SEARCH, new String[]{"_id"},
                "NAME = ?", new String[]{name}, null, null, null)) {
            return c.moveToFirst() ? c.getLong(0) : -1;
        }
    }

    /**
     * Deletes the row with that id (as find returns it).
     */
    public static void deleteById(long id) {
        BrowserDbHelper.db().delete(BrowserDbHelper.TABLE_SEARCH, "_id = ?", new String[]{String.valueOf(id)});
    }

    public static void clearData() {
        BrowserDbHelper.db().delete(BrowserDbHelper.TABLE_SEARCH, null, null);
    }
}
