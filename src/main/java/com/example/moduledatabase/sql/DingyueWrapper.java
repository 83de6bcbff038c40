package com.example.moduledatabase.sql;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.example.moduledatabase.sql.db.BrowserDbHelper;
import com.example.moduledatabase.sql.model.DingyueBean;
import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * Search subscriptions the user made (id -1), kept whole as JSON. CT, the search address, tells
 * them apart, as it does for the server's subscriptions.
 */
public class DingyueWrapper {

    private static final Gson GSON = new Gson();

    private static String ct(DingyueBean bean) {
        return bean.getUrl() == null ? "" : String.valueOf(bean.getUrl().getCt());
    }

    /**
     * Stores the subscription, replacing one with the same search address.
     */
    public static void set(DingyueBean bean) {
        SQLiteDatabase db = BrowserDbHelper.db();
        ContentValues values = new ContentValues();
        values.put("CT", ct(bean));
        values.put("DETAIL", GSON.toJson(bean));
        if (db.update(BrowserDbHelper.TABLE_DINGYUE, values, "CT = ?", new String[]{ct(bean)}) == 0) {
            db.insert(BrowserDbHelper.TABLE_DINGYUE, null, values);
        }
    }

    /**
     * All stored subscriptions in the order they were added, each marked open: being stored
     * means being installed.
     */
    public static ArrayList<DingyueBean> get() {
        ArrayList<DingyueBean> list = new ArrayList<>();
        try (Cursor c = BrowserDbHelper.db().query(BrowserDbHelper.TABLE_DINGYUE, new String[]{"DETAIL"},
                null, null, null, null, "_id ASC")) {
            while (c.moveToNext()) {
                try {
                    DingyueBean bean = GSON.fromJson(c.getString(0), DingyueBean.class);
                    if (bean != null) {
                        bean.setOpen(true);
                        list.add(bean);
                    }
                } catch (Exception ignored) {
                }
            }
        }
        return list;
    }

    public static void delete(DingyueBean bean) {
        BrowserDbHelper.db().delete(BrowserDbHelper.TABLE_DINGYUE, "CT = ?", new String[]{ct(bean)});
    }
}
