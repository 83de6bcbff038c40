/*
 * Adds and removes hosts in the WHITE table. set goes through the helper of the context given at
 * construction, while deleteByHost needs no instance and uses BrowserDbHelper.db().
 */
package com.example.moduledatabase.sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.example.moduledatabase.sql.db.BrowserDbHelper;

/**
 * Hosts on the ad blocker's white list, each once.
 */
public class WhiteProviderWrapper {

    private final Context mContext;

    public WhiteProviderWrapper(Context context) {
        mContext = context;
    }

    public void set(String host) {
        ContentValues values = new ContentValues();
        values.put("HOST", host);
        // HOST is UNIQUE in the table, so CONFLICT_IGNORE turns a second insert of the same host
        // into a no-op instead of an error.
        BrowserDbHelper.getInstance(mContext).getWritableDatabase()
                .insertWithOnConflict(BrowserDbHelper.TABLE_WHITE, null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    public static void deleteByHost(String host) {
        BrowserDbHelper.db().delete(BrowserDbHelper.TABLE_WHITE, "HOST = ?", new String[]{host});
    }
}
