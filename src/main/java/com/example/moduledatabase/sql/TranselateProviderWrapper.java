/*
 * Keeps translation entries in the TRANSLATE table of the shared database, and every method opens
 * it through BrowserDbHelper.db(). Rows are added with setHistory, and lastHistory yields the id
 * that updataHistory and deleteHistory take to change or remove one.
 */
package com.example.moduledatabase.sql;

import android.content.ContentValues;
import android.database.Cursor;

import com.example.moduledatabase.sql.db.BrowserDbHelper;

/**
 * Translation history. COLLECT is "1" for a kept (collected) entry and "0" otherwise.
 */
public class TranselateProviderWrapper {

    /**
     * All entries, oldest first. Columns in this order: _id, TITLE, RESULT, COLLECT.
     */
    public static Cursor getHistory() {
        return BrowserDbHelper.db().query(BrowserDbHelper.TABLE_TRANSLATE, new String[]{"_id", "TITLE", "RESULT", "COLLECT"},
                null, null, null, null, "_id ASC");
    }

    public static void setHistory(String title, String result, String collect) {
        ContentValues values = new ContentValues();
        values.put("TITLE", title);
        values.put("RESULT", result);
        values.put("COLLECT", collect);
        BrowserDbHelper.db().insert(BrowserDbHelper.TABLE_TRANSLATE, null, values);
    }

    /**
     * The id of the newest entry, or null when there is none.
     */
    public static String lastHistory() {
        // _id is AUTOINCREMENT, so the highest id belongs to the row inserted last, and the limit
        // "1" reads just that row.
        try (Cursor c = BrowserDbHelper.db().query(BrowserDbHelper.TABLE_TRANSLATE, new String[]{"_id"},
                null, null, null, null, "_id DESC", "1")) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    /**
     * All three columns are written, so a null argument stores NULL rather than keeping the old
     * value.
     */
    public static void updataHistory(String id, String title, String result, String collect) {
        ContentValues values = new ContentValues();
        values.put("TITLE", title);
        values.put("RESULT", result);
        values.put("COLLECT", collect);
        BrowserDbHelper.db().update(BrowserDbHelper.TABLE_TRANSLATE, values, "_id = ?", new String[]{id});
    }

    public static void deleteHistory(String id) {
        BrowserDbHelper.db().delete(BrowserDbHelper.TABLE_TRANSLATE, "_id = ?", new String[]{id});
    }

    /**
     * Removes every row, but the AUTOINCREMENT counter is not reset, so later ids keep rising past
     * the deleted ones.
     */
    public static void clearall() {
        BrowserDbHelper.db().delete(BrowserDbHelper.TABLE_TRANSLATE, null, null);
    }
}
