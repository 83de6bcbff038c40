/*
 * Keeps per-site permissions in power.db through one shared SQLiteOpenHelper, opened on first use.
 * Callers name a permission by a key from status_lists, which column maps by index to a table
 * column. add writes one permission by host and inserts the row when none exists. setStatus writes
 * by row id. get lists the rows, and read turns one stored code into a Status. The label and
 * colour helpers map a Status or code for display.
 */
package com.norvanex.modulefunc.sqls;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.norvanex.modulebase.events.PowerBean;
import com.norvanex.modulefunc.R;
import com.norvanex.modulefunc.activitys.BaseApplication;

import java.util.ArrayList;

/**
 * Per-site permissions, one row per host in the POWER table. A permission is stored as 0 allow,
 * 1 deny or 2 ask (PowerBean's codes); a new row asks for everything except leaving the site,
 * which it allows.
 */
public class PowerProviderWrapper {
    /**
     * Table name used by every query and by onCreate.
     */
    private static final String TABLE = "POWER";

    /**
     * Keys of the permissions in the order of getKey_lists; the permission sheet passes the key of
     * a row to setStatus.
     */
    public static String[] status_lists = {"APP", "pace", "ALERT", "DOWNLOAD", "FIR", "TWO", "MMKV_AUDIO", "COPY", "OUT"};

    /**
     * Parallel to status_lists index by index. For example, "pace" maps to PACE and "MMKV_AUDIO"
     * to AUDIO. Reordering one array without the other, or without the ids in getKey_lists, sends
     * keys to the wrong columns.
     */
    private static final String[] COLUMNS = {"APP", "PACE", "ALERT", "DOWNLOAD", "FIR", "TWO", "AUDIO", "COPY", "OUT"};

    /**
     * Shared by all callers and created only inside db(), under its class lock.
     */
    private static PowerDb sDb;

    private static class PowerDb extends SQLiteOpenHelper {
        PowerDb(Context context) {
            // onCreate runs only when the file does not exist yet. With version 1 and an empty
            // onUpgrade, an existing file keeps the table it was created with.
            super(context, "power.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // HOST UNIQUE keeps one row per host. The defaults fill any column an insert leaves
            // out: 2 (ask) for each permission and 0 (allow) for OUT.
            db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, HOST TEXT UNIQUE, TITLE TEXT, DATE INTEGER"
                    + ", APP INTEGER DEFAULT 2, PACE INTEGER DEFAULT 2, ALERT INTEGER DEFAULT 2, DOWNLOAD INTEGER DEFAULT 2"
                    + ", FIR INTEGER DEFAULT 2, TWO INTEGER DEFAULT 2, AUDIO INTEGER DEFAULT 2, COPY INTEGER DEFAULT 2"
                    + ", VIDEO INTEGER DEFAULT 2, OUT INTEGER DEFAULT 0)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    /**
     * Synchronized so two threads cannot create two helpers. SQLiteOpenHelper keeps the opened
     * database, so later calls return the same one.
     */
    private static synchronized SQLiteDatabase db() {
        if (sDb == null) {
            sDb = new PowerDb(BaseApplication.getAppContext().getApplicationContext());
        }
        return sDb.getWritableDatabase();
    }

    /**
     * The column of a key from status_lists; null for a key it does not hold.
     */
    private static String column(String key) {
        // Linear, case-sensitive search. For example, column("pace") finds index 1 and returns
        // "PACE", while column("PACE") matches nothing and returns null.
        for (int i = 0; i < status_lists.length; i++) {
            if (status_lists[i].equals(key)) {
                return COLUMNS[i];
            }
        }
        return null;
    }

    /**
     * Every site's record, newest first.
     */
    public static ArrayList<PowerBean> get() {
        ArrayList<PowerBean> list = new ArrayList<>();
        // Sorted by DATE, which only add sets, so setStatus does not move a row in this order.
        try (Cursor c = db().query(TABLE, null, null, null, null, null, "DATE DESC")) {
            while (c.moveToNext()) {
                // Columns are looked up by name, so the table's column order does not matter. The
                // argument order is PowerBean's constructor order.
                PowerBean bean = new PowerBean(c.getInt(c.getColumnIndexOrThrow("_id"))
                        , c.getString(c.getColumnIndexOrThrow("HOST"))
                        , c.getString(c.getColumnIndexOrThrow("TITLE"))
                        , 0
                        , c.getInt(c.getColumnIndexOrThrow("APP"))
                        , c.getInt(c.getColumnIndexOrThrow("ALERT"))
                        , c.getInt(c.getColumnIndexOrThrow("VIDEO"))
                        , c.getInt(c.getColumnIndexOrThrow("COPY"))
                        , c.getInt(c.getColumnIndexOrThrow("OUT"))
                        , c.getInt(c.getColumnIndexOrThrow("PACE"))
                        , c.getInt(c.getColumnIndexOrThrow("DOWNLOAD"))
                        , c.getInt(c.getColumnIndexOrThrow("FIR"))
                        , c.getInt(c.getColumnIndexOrThrow("TWO")));
                // AUDIO is not a constructor argument, so it is set afterwards.
                bean.setAudio(c.getInt(c.getColumnIndexOrThrow("AUDIO")));
                list.add(bean);
            }
        }
        return list;
    }

    public static void delete(int id) {
        // Deletes nothing when no row has this id.
        db().delete(TABLE, "_id = ?", new String[]{String.valueOf(id)});
    }

    /**
     * Saves one permission of a site, adding the site's record if it has none.
     */
    public static void add(String host, String title, String key, int status) {
        String column = column(key);
        // An unknown key writes nothing.
        if (column == null) return;
        ContentValues values = new ContentValues();
        values.put(column, status);
        values.put("DATE", System.currentTimeMillis());
        // Tries an update first. An n of 0 means the host has no row, so the same values are
        // inserted with HOST and TITLE. For example, add("a.com", "A", "COPY", 1) on an empty
        // table inserts COPY=1, OUT=0 and 2 elsewhere. TITLE is written only on insert, so an
        // update keeps the old title.
        int n = db().update(TABLE, values, "HOST = ?", new String[]{host});
        if (n == 0) {
            values.put("HOST", host);
            values.put("TITLE", title);
            db().insert(TABLE, null, values);
        }
    }

    /**
     * Saves one permission of the record with this id (the record of host).
     */
    public static void setStatus(int id, String key, int status, String host) {
        String column = column(key);
        if (column == null) return;
        ContentValues values = new ContentValues();
        values.put(column, status);
        // Matches by id only. A missing id changes nothing, and DATE is left as it was.
        db().update(TABLE, values, "_id = ?", new String[]{String.valueOf(id)});
    }

    private static PowerBean.Status read(String host, String column, int def) {
        int code = def;
        // When no row matches the host, the caller's default code stays in code.
        try (Cursor c = db().query(TABLE, new String[]{column}, "HOST = ?", new String[]{host}, null, null, null)) {
            if (c.moveToFirst()) {
                code = c.getInt(0);
            }
        }
        // Any code other than 0 or 1, including the default 2, reads as ask.
        switch (code) {
            case 0:
                return PowerBean.Status.allow;
            case 1:
                return PowerBean.Status.deny;
            default:
                return PowerBean.Status.ask;
        }
    }

    /**
     * Whether the site may open other apps or sites; allowed for a site with no record.
     */
    public static PowerBean.Status getOutStatus(String host) {
        // The default 0 equals the OUT column default, so a site with no row reads the same as a
        // newly inserted one.
        return read(host, "OUT", 0);
    }

    public static PowerBean.Status getAudioStatus(String host) {
        // The default 2 equals the AUDIO column default.
        return read(host, "AUDIO", 2);
    }

    /**
     * Names of the permissions, in the order of status_lists.
     */
    public static String[] getKey_lists(Context context) {
        // Must follow the order of status_lists, so a row's label and its key share an index.
        int[] ids = {R.string.power_app, R.string.power_pace, R.string.power_alert, R.string.power_download
                , R.string.power_fir, R.string.power_two, R.string.power_audio, R.string.power_copy, R.string.power_out};
        String[] keys = new String[ids.length];
        for (int i = 0; i < ids.length; i++) {
            keys[i] = context.getString(ids[i]);
        }
        return keys;
    }

    public static String getStatusLabel(Context context, PowerBean.Status status) {
        switch (status) {
            case allow:
                return context.getString(R.string.yunxu);
            case deny:
                return context.getString(R.string.deny);
            default:
                return context.getString(R.string.ask);
        }
    }

    /**
     * Passes on the stored code of each Status, so both overloads give the same colour.
     */
    public static int getColor(Context context, PowerBean.Status status) {
        switch (status) {
            case allow:
                return getColor(context, 0);
            case deny:
                return getColor(context, 1);
            default:
                return getColor(context, 2);
        }
    }

    /**
     * Colour of a stored code: 0 allow, 1 deny, 2 ask.
     */
    public static int getColor(Context context, int status) {
        // Any other code gets the ask colour.
        switch (status) {
            case 0:
                return context.getResources().getColor(R.color.power_allow);
            case 1:
                return context.getResources().getColor(R.color.power_deny);
            default:
                return context.getResources().getColor(R.color.power_ask);
        }
    }
}
