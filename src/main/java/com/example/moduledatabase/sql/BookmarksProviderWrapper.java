package com.example.moduledatabase.sql;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.example.moduledatabase.sql.db.BrowserDbHelper;
import com.example.moduledatabase.sql.model.AboutHistoryItem;

import java.util.ArrayList;

/**
 * Browsing history: one row per visited URL with its last title and visit time (DATE, in
 * milliseconds) and the number of visits.
 */
public class BookmarksProviderWrapper {

    /**
     * All rows, most recent visit first. Columns: _id, TITLE, URL, DATE, VISITS.
     */
    public static Cursor getStockHistory() {
        return BrowserDbHelper.db().query(BrowserDbHelper.TABLE_HISTORY,
                new String[]{"_id", "TITLE", "URL", "DATE", "VISITS"},
                null, null, null, null, "DATE DESC");
    }

    /**
     * Visits of pages whose URL contains host, most recent first.
     */
    public static ArrayList<AboutHistoryItem> getAboutHistory(String host) {
        ArrayList<AboutHistoryItem> list = new ArrayList<>();
        try (Cursor c = BrowserDbHelper.db().query(BrowserDbHelper.TABLE_HISTORY,
                new String[]{"TITLE", "URL"}, "URL LIKE ?", new String[]{"%" + host + "%"},
                null, null, "DATE DESC")) {
            while (c.moveToNext()) {
                list.add(new AboutHistoryItem(c.getString(0), c.getString(1)));
            }
        }
        return list;
    }

    /**
     * Records a visit: a known URL gets the new title, time and one more visit; a new URL gets a
     * row.
     */
    public static void updateHistory(String title, String url, String originalUrl) {
        SQLiteDatabase db = BrowserDbHelper.db();
        long now = System.currentTimeMillis();
        try (Cursor c = db.query(BrowserDbHelper.TABLE_HISTORY, new String[]{"_id", "VISITS"},
                "URL = ?", new String[]{url}, null, null, null)) {
            ContentValues values = new ContentValues();
            values.put("TITLE", title);
            values.put("ORIGINALURL", originalUrl);
            values.put("DATE", now);
            if (c.moveToFirst()) {
                values.put("VISITS", c.getInt(1) + 1);
                db.update(BrowserDbHelper.TABLE_HISTORY, values, "_id = ?", new String[]{c.getString(0)});
            } else {
                values.put("URL", url);
                values.put("VISITS", 1);
                db.insert(BrowserDbHelper.TABLE_HISTORY, null, values);
            }
        }
    }

    /**
     * Deletes every visit whose URL contains host.
     */
    public static void deleteLike(String host) {
        BrowserDbHelper.db().delete(BrowserDbHelper.TABLE_HISTORY, "URL LIKE ?", new String[]{"%" + host + "%"});
    }

    public static void clearHistory() {
        BrowserDbHelper.db().delete(BrowserDbHelper.TABLE_HISTORY, null, null);
    }
}
