package com.example.moduledatabase.sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.example.moduledatabase.sql.db.BrowserDbHelper;
import com.example.moduledatabase.sql.model.DownloadV2Bean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The download records. A null context uses the application's database.
 */
public class DownloadV3ProviderWrapper {

    private static final String[] COLUMNS = {"_id", "SPEED", "PERCENT", "DATE", "URL", "UA", "LENGTH", "PATH", "STATUS", "NAME", "EXTRA", "WEBURL", "TASKID"};

    private final Context mContext;

    public DownloadV3ProviderWrapper(Context context) {
        mContext = context;
    }

    private ArrayList<DownloadV2Bean> query(String selection, String[] args) {
        ArrayList<DownloadV2Bean> list = new ArrayList<>();
        try (Cursor c = BrowserDbHelper.getInstance(mContext).getWritableDatabase().query(BrowserDbHelper.TABLE_DOWNLOAD,
                COLUMNS, selection, args, null, null, "_id DESC")) {
            while (c.moveToNext()) {
                list.add(new DownloadV2Bean(c.getInt(0), c.getString(1), c.getString(2), c.getInt(3), c.getString(4),
                        c.getString(5), c.getString(6), c.getString(7), c.getString(8), c.getString(9),
                        c.getString(10), c.getString(11), c.getString(12)));
            }
        }
        return list;
    }

    private static ContentValues values(DownloadV2Bean bean) {
        ContentValues values = new ContentValues();
        values.put("SPEED", bean.getSpeed());
        values.put("PERCENT", bean.getPercent());
        values.put("DATE", bean.getDATE());
        values.put("URL", bean.getUrl());
        values.put("UA", bean.getUa());
        values.put("LENGTH", bean.getLength());
        values.put("PATH", bean.getPath());
        values.put("STATUS", bean.getStatus());
        values.put("NAME", bean.getName());
        values.put("EXTRA", bean.getExtra());
        values.put("WEBURL", bean.getWeburl());
        values.put("TASKID", bean.getTaskid());
        return values;
    }

    /**
     * All records, newest first.
     */
    public ArrayList<DownloadV2Bean> get() {
        return query(null, null);
    }

    /**
     * Adds the record; its id is ignored and a new one given.
     */
    public void set(DownloadV2Bean bean) {
        BrowserDbHelper.getInstance(mContext).getWritableDatabase().insert(BrowserDbHelper.TABLE_DOWNLOAD, null, values(bean));
    }

    public DownloadV2Bean getByUrlandName(String url, String name) {
        ArrayList<DownloadV2Bean> list = query("URL = ? AND NAME = ?", new String[]{url, name});
        return list.isEmpty() ? null : list.get(0);
    }

    public DownloadV2Bean getByUrl(String url) {
        ArrayList<DownloadV2Bean> list = query("URL = ?", new String[]{url});
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * Whether a record already uses that file name.
     */
    public boolean getByName(String name) {
        return !query("NAME = ?", new String[]{name}).isEmpty();
    }

    /**
     * Writes every field of bean to its record: the one with its id, or, for a bean not read from
     * the table (id -1), the one with its URL and name.
     */
    public void updataByTask(DownloadV2Bean bean) {
        if (bean.getId() > 0) {
            BrowserDbHelper.getInstance(mContext).getWritableDatabase().update(BrowserDbHelper.TABLE_DOWNLOAD, values(bean),
                    "_id = ?", new String[]{String.valueOf(bean.getId())});
        } else {
            BrowserDbHelper.getInstance(mContext).getWritableDatabase().update(BrowserDbHelper.TABLE_DOWNLOAD, values(bean),
                    "URL = ? AND NAME = ?", new String[]{bean.getUrl(), bean.getName()});
        }
    }

    public static void delete(int id) {
        BrowserDbHelper.db().delete(BrowserDbHelper.TABLE_DOWNLOAD, "_id = ?", new String[]{String.valueOf(id)});
    }

    /**
     * Reads the request headers saved as a JSON object in a record's extra. Returns null when
     * extra is empty or holds no such object (for example "coredownload").
     */
    public static HashMap<String, String> getStringStringHashMap(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return new Gson().fromJson(json, new TypeToken<HashMap<String, String>>() {
            }.getType());
        } catch (Exception e) {
            return null;
        }
    }
}
