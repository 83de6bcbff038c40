package com.example.moduledatabase.sql;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.example.moduledatabase.sql.db.BrowserDbHelper;
import com.example.moduledatabase.sql.model.LauncherIconBean;

import java.util.ArrayList;

/**
 * The order of the home grid: each icon's URL with its place, 0 first.
 */
public class HomePosBlockWrapper {

    public static void clear() {
        BrowserDbHelper.db().delete(BrowserDbHelper.TABLE_HOMEPOS, null, null);
    }

    /**
     * Stores the icons with their index in the list as place.
     */
    public static void setAll(ArrayList<LauncherIconBean> list) {
        SQLiteDatabase db = BrowserDbHelper.db();
        db.beginTransaction();
        try {
            for (int i = 0; i < list.size(); i++) {
                ContentValues values = new ContentValues();
                values.put("URL", list.get(i).getUrl());
                values.put("POSITION", i);
                db.insert(BrowserDbHelper.TABLE_HOMEPOS, null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
