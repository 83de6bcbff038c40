package com.example.moduledatabase.sql;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.example.moduledatabase.sql.db.BrowserDbHelper;

/**
 * Videos played: one row per video URL with the page it came from, the last play time (DATE),
 * the playback position POS and the duration DURING, both in milliseconds.
 */
public class PlayerHistoryProviderWrapper {

    private static final String[] COLUMNS = {"_id", "TITLE", "URL", "ORIGINURL", "DATE", "FAVICON", "POS", "DURING"};

    /**
     * The saved position of that video, 0 when none is saved.
     */
    public static long get(String url) {
        try (Cursor c = BrowserDbHelper.db().query(BrowserDbHelper.TABLE_PLAYERHISTORY, new String[]{"POS"},
                "URL = ?", new String[]{url}, null, null, null)) {
            if (c.moveToFirst()) {
                return c.getLong(0);
            }
        }
        return 0;
    }

    /**
     * Saves duration and position of a video already in the history.
     */
    public static void update(String url, long duration, long pos) {
        ContentValues values = new ContentValues();
        values.put("DURING", duration);
        values.put("POS", pos);
        BrowserDbHelper.db().update(BrowserDbHelper.TABLE_PLAYERHISTORY, values, "URL = ?", new String[]{url});
    }

    /**
     * Adds the video, or for a known URL renews its title, page and time and keeps its position.
     */
    public static void addHistory(String title, String url, String originurl) {
        SQLiteDatabase db = BrowserDbHelper.db();
        ContentValues values = new ContentValues();
        values.put("TITLE", title);
        values.put("ORIGINURL", originurl);
        values.put("DATE", System.currentTimeMillis());
        if (db.update(BrowserDbHelper.TABLE_PLAYERHISTORY, values, "URL = ?", new String[]{url}) == 0) {
            values.put("URL", url);
            db.insert(BrowserDbHelper.TABLE_PLAYERHISTORY, null, values);
        }
    }

    /**
     * All rows, most recent first.
     */
    public static Cursor getStockHistory() {
        return BrowserDbHelper.db().query(BrowserDbHelper.TABLE_PLAYERHISTORY, COLUMNS,
                null, null, null, null, "DATE DESC");
    }

    /**
     * Rows whose title or URL contains query, most recent first.
     */
    public static Cursor searchStockHistory(String query) {
        String like = "%" + query + "%";
        return BrowserDbHelper.db().query(BrowserDbHelper.TABLE_PLAYERHISTORY, COLUMNS,
                "TITLE LIKE ? OR URL LIKE ?", new String[]{like, like}, null, null, "DATE DESC");
    }

    public static void deleteHistoryRecord(long id) {
        BrowserDbHelper.db().delete(BrowserDbHelper.TABLE_PLAYERHISTORY, "_id = ?", new String[]{String.valueOf(id)});
    }

    public static void clearHistory() {
        BrowserDbHelper.db().delete(BrowserDbHelper.TABLE_PLAYERHISTORY, null, null);
    }
}
