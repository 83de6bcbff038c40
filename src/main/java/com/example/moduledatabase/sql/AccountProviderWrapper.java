/*
 * Looks up and deletes rows of the account table in the shared browser database, by host or by row
 * id.
 */
package com.example.moduledatabase.sql;

import android.database.Cursor;

import com.example.moduledatabase.sql.db.BrowserDbHelper;
import com.example.moduledatabase.sql.model.AccountBean;

/**
 * Saved sign-in entries, one per site host.
 */
public class AccountProviderWrapper {

    /**
     * The entry saved for that host, or null.
     */
    public static AccountBean getByHost(String host) {
        // Only the newest row for the host is read (highest _id, limit 1), and try-with-resources
        // closes the cursor on every path.
        try (Cursor c = BrowserDbHelper.db().query(BrowserDbHelper.TABLE_ACCOUNT,
                new String[]{"_id", "DETAIL", "HOST", "EXTRA", "DATA", "MD5"},
                "HOST = ?", new String[]{host}, null, null, "_id DESC", "1")) {
            if (c.moveToFirst()) {
                return new AccountBean(c.getInt(0), c.getString(1), c.getString(2), c.getString(3), c.getString(4), c.getString(5));
            }
        }
        return null;
    }

    public static void delete(String id) {
        BrowserDbHelper.db().delete(BrowserDbHelper.TABLE_ACCOUNT, "_id = ?", new String[]{id});
    }
}
