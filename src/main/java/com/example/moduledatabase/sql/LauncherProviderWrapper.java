package com.example.moduledatabase.sql;

import android.content.ContentValues;
import android.database.Cursor;

import com.example.moduledatabase.sql.db.BrowserDbHelper;
import com.example.moduledatabase.sql.model.LauncherIconBean;
import com.example.moduledatabase.sql.model.LauncherIconTitleBean;
import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * Icons the user put on the home grid. TITLE holds the LauncherIconTitleBean as JSON. Mode 0 is a
 * plain icon drawn from its title; other modes carry their own image and colours.
 */
public class LauncherProviderWrapper {

    private static final Gson GSON = new Gson();

    /**
     * All icons in the order they were added.
     */
    public static ArrayList<LauncherIconBean> getStockLuncher() {
        ArrayList<LauncherIconBean> list = new ArrayList<>();
        try (Cursor c = BrowserDbHelper.db().query(BrowserDbHelper.TABLE_LAUNCHER, new String[]{"_id", "URL", "TITLE"},
                null, null, null, null, "_id ASC")) {
            while (c.moveToNext()) {
                LauncherIconBean bean = new LauncherIconBean();
                bean.setId(c.getInt(0));
                bean.setUrl(c.getString(1));
                LauncherIconTitleBean title = null;
                try {
                    title = GSON.fromJson(c.getString(2), LauncherIconTitleBean.class);
                } catch (Exception ignored) {
                }
                bean.setTitle(title != null ? title : new LauncherIconTitleBean());
                list.add(bean);
            }
        }
        return list;
    }

    /**
     * The icons whose title mode is not 0.
     */
    public static ArrayList<LauncherIconBean> getNotNomalIcon() {
        ArrayList<LauncherIconBean> list = new ArrayList<>();
        for (LauncherIconBean item : getStockLuncher()) {
            if (item.getTitle().getMode() != 0) {
                list.add(item);
            }
        }
        return list;
    }

    /**
     * Writes URL and title of the icon back to its row.
     */
    public static void saveEdit(LauncherIconBean bean) {
        ContentValues values = new ContentValues();
        values.put("URL", bean.getUrl());
        values.put("TITLE", GSON.toJson(bean.getTitle()));
        BrowserDbHelper.db().update(BrowserDbHelper.TABLE_LAUNCHER, values, "_id = ?", new String[]{String.valueOf(bean.getId())});
    }

    private static void add(String url, LauncherIconTitleBean title) {
        ContentValues values = new ContentValues();
        values.put("URL", url);
        values.put("TITLE", GSON.toJson(title));
        BrowserDbHelper.db().insert(BrowserDbHelper.TABLE_LAUNCHER, null, values);
    }

    /**
     * Adds a plain icon (mode 0) for a page.
     */
    public static void setToLuncher(String title, String url) {
        add(url, new LauncherIconTitleBean().setTitle(title).setMode(0));
    }

    /**
     * Adds an icon for a light app (mode 1).
     */
    public static void setLightAppToLuncher(String title, String url) {
        add(url, new LauncherIconTitleBean().setTitle(title).setMode(1));
    }

    public static void deleteStockLauncher(int id) {
        BrowserDbHelper.db().delete(BrowserDbHelper.TABLE_LAUNCHER, "_id = ?", new String[]{String.valueOf(id)});
    }
}
