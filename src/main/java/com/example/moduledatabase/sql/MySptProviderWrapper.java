package com.example.moduledatabase.sql;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.example.moduledatabase.sql.db.BrowserDbHelper;
import com.example.moduledatabase.sql.model.JSFromNetBean;
import com.example.moduledatabase.sql.model.MySptBean;
import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * Installed user scripts. UID is the script's server id (negative for local scripts), DETAIL the
 * JSFromNetBean as JSON, MD5 identifies the script, EXTRA is "0" when it is switched on and "1"
 * when off, DETA the install time in milliseconds.
 */
public class MySptProviderWrapper {

    private static final String[] COLUMNS = {"_id", "UID", "DETAIL", "MD5", "EXTRA", "DETA"};
    private static final Gson GSON = new Gson();

    private static ArrayList<MySptBean> query(String selection, String[] args, boolean parse) {
        ArrayList<MySptBean> list = new ArrayList<>();
        try (Cursor c = BrowserDbHelper.db().query(BrowserDbHelper.TABLE_MYSPT, COLUMNS, selection, args, null, null, "_id ASC")) {
            while (c.moveToNext()) {
                if (parse) {
                    JSFromNetBean detail = null;
                    try {
                        detail = GSON.fromJson(c.getString(2), JSFromNetBean.class);
                    } catch (Exception ignored) {
                    }
                    list.add(new MySptBean(c.getInt(0), c.getInt(1), detail, c.getString(3), c.getString(4), c.getString(5)));
                } else {
                    list.add(new MySptBean(c.getInt(0), c.getInt(1), c.getString(2), c.getString(3), c.getString(4), c.getString(5)));
                }
            }
        }
        return list;
    }

    /**
     * All scripts with detail read into a JSFromNetBean.
     */
    public static ArrayList<MySptBean> get() {
        return query(null, null, true);
    }

    /**
     * All scripts with detail left as its JSON text (getDetailstring), the form of a backup.
     */
    public static ArrayList<MySptBean> getOutData() {
        return query(null, null, false);
    }

    public static MySptBean getByUid(int uid) {
        ArrayList<MySptBean> list = query("UID = ?", new String[]{String.valueOf(uid)}, true);
        return list.isEmpty() ? null : list.get(0);
    }

    public static MySptBean getByMD5(String md5) {
        ArrayList<MySptBean> list = query("MD5 = ?", new String[]{md5}, true);
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * Stores a script from a backup: the row with the same md5 is overwritten, else one is added.
     */
    public static void set(MySptBean bean) {
        String detail = bean.getDetailstring() != null ? bean.getDetailstring() : GSON.toJson(bean.getDetail());
        ContentValues values = new ContentValues();
        values.put("UID", bean.getUid());
        values.put("DETAIL", detail);
        values.put("MD5", bean.getMd5());
        values.put("EXTRA", bean.getExtra());
        values.put("DETA", bean.getDeta());
        SQLiteDatabase db = BrowserDbHelper.db();
        if (bean.getMd5() == null || db.update(BrowserDbHelper.TABLE_MYSPT, values, "MD5 = ?", new String[]{bean.getMd5()}) == 0) {
            db.insert(BrowserDbHelper.TABLE_MYSPT, null, values);
        }
    }

    /**
     * Installs a downloaded script, switched on or off by its jsdefault.
     */
    public static void setByJs(JSFromNetBean js) {
        ContentValues values = new ContentValues();
        values.put("UID", js.getId());
        values.put("DETAIL", GSON.toJson(js));
        values.put("MD5", js.getMd5());
        values.put("EXTRA", js.getJsdefault());
        values.put("DETA", String.valueOf(System.currentTimeMillis()));
        BrowserDbHelper.db().insert(BrowserDbHelper.TABLE_MYSPT, null, values);
    }

    /**
     * Replaces the stored content of the script with the same md5.
     */
    public static void update(JSFromNetBean js) {
        ContentValues values = new ContentValues();
        values.put("DETAIL", GSON.toJson(js));
        BrowserDbHelper.db().update(BrowserDbHelper.TABLE_MYSPT, values, "MD5 = ?", new String[]{js.getMd5()});
    }

    public static void deleteByMd5(String md5) {
        BrowserDbHelper.db().delete(BrowserDbHelper.TABLE_MYSPT, "MD5 = ?", new String[]{md5});
    }

    /**
     * Switches the script on ("0") or off ("1").
     */
    public static void OpenOrdelByMD5(String md5, String open) {
        ContentValues values = new ContentValues();
        values.put("EXTRA", open);
        BrowserDbHelper.db().update(BrowserDbHelper.TABLE_MYSPT, values, "MD5 = ?", new String[]{md5});
    }

    public static void OpenOrdelByUID(int uid, String open) {
        ContentValues values = new ContentValues();
        values.put("EXTRA", open);
        BrowserDbHelper.db().update(BrowserDbHelper.TABLE_MYSPT, values, "UID = ?", new String[]{String.valueOf(uid)});
    }
}
