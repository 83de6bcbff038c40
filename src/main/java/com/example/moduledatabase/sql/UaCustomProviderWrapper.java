package com.example.moduledatabase.sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.example.moduledatabase.R;
import com.example.moduledatabase.sp.BaseMmkv;
import com.example.moduledatabase.sql.db.BrowserDbHelper;
import com.norvanex.modulebase.beans.TwoStringBean;
import com.norvanex.modulebase.globalvariable.BaseApplication;
import com.norvanex.modulefunc.utils.AppAllUseUtil;

import java.util.ArrayList;

/**
 * The user-agent menu: three fixed entries (0 the WebView's own mobile UA, 1 desktop Chrome, 2
 * iPhone), then the user's own entries from the UACUSTOM table, then an "add" entry. A position
 * is an index into that list; the selected one is kept as a string under "ua_s".
 */
public class UaCustomProviderWrapper {

    private static final String SELECT = "ua_s";
    private static final String LASTMOBILE = "ua_lastmobile";
    private static final int FIXED = 3;
    private static final int PC = 1;
    private static final String PC_UA = "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/110.0.4844.51 Safari/537.36";
    private static final String IPHONE_UA = "Mozilla/5.0 (iPhone 84; CPU iPhone OS 10_3_3 like Mac OS X) AppleWebKit/603.3.8 (KHTML, like Gecko) Version/10.0 MQQBrowser/7.8.0 Mobile/14G60 Safari/8536.25 MttCustomUA/2 QBWebViewType/1 WKType/1";

    /**
     * The ids of the user's entries, in list order.
     */
    private static ArrayList<Long> customIds() {
        ArrayList<Long> ids = new ArrayList<>();
        try (Cursor c = BrowserDbHelper.db().query(BrowserDbHelper.TABLE_UACUSTOM, new String[]{"_id"}, null, null, null, null, "_id ASC")) {
            while (c.moveToNext()) {
                ids.add(c.getLong(0));
            }
        }
        return ids;
    }

    /**
     * The whole menu: key is the name shown, value the user agent.
     */
    public static ArrayList<TwoStringBean> read(Context context) {
        ArrayList<TwoStringBean> list = new ArrayList<>();
        list.add(new TwoStringBean(context.getString(R.string.HomeActivity_mobile_ua), AppAllUseUtil.getInstance().getUserAgentString()));
        list.add(new TwoStringBean(context.getString(R.string.HomeActivity_pc_chrome_ua), PC_UA));
        list.add(new TwoStringBean(context.getString(R.string.HomeActivity_mobile_iphone_cache), IPHONE_UA));
        try (Cursor c = BrowserDbHelper.db().query(BrowserDbHelper.TABLE_UACUSTOM, new String[]{"NAME", "UA"}, null, null, null, null, "_id ASC")) {
            while (c.moveToNext()) {
                list.add(new TwoStringBean(c.getString(0), c.getString(1)));
            }
        }
        list.add(new TwoStringBean(context.getString(R.string.add), ""));
        return list;
    }

    /**
     * The selected position. A stored value that is not a number throws NumberFormatException.
     */
    public static int getSelectOne() {
        return Integer.parseInt(BaseMmkv.read(SELECT, "0").trim());
    }

    /**
     * Selects the position and returns its user agent.
     */
    public static String setSelectOne(int position) {
        BaseMmkv.save(SELECT, "" + position);
        return getSelectString();
    }

    /**
     * The user agent of the selected position, or the mobile one when it no longer exists.
     */
    public static String getSelectString() {
        ArrayList<TwoStringBean> list = read(BaseApplication.getAppContext());
        int index = getSelectOne();
        if (index < 0 || index >= list.size() - 1) {
            index = 0;
        }
        return list.get(index).getValue();
    }

    /**
     * Adds a user entry and returns its position.
     */
    public static int add(TwoStringBean bean) {
        ContentValues values = new ContentValues();
        values.put("NAME", bean.getKey());
        values.put("UA", bean.getValue());
        BrowserDbHelper.db().insert(BrowserDbHelper.TABLE_UACUSTOM, null, values);
        return FIXED + customIds().size() - 1;
    }

    /**
     * Deletes the user entry at position. The selection moves with the entries after it; a
     * deleted selected entry gives way to the mobile one.
     */
    public static void delete(int position) {
        ArrayList<Long> ids = customIds();
        int index = position - FIXED;
        if (index < 0 || index >= ids.size()) {
            return;
        }
        BrowserDbHelper.db().delete(BrowserDbHelper.TABLE_UACUSTOM, "_id = ?", new String[]{String.valueOf(ids.get(index))});
        int select = getSelectOne();
        if (select == position) {
            BaseMmkv.save(SELECT, "0");
        } else if (select > position) {
            BaseMmkv.save(SELECT, "" + (select - 1));
        }
    }

    public static void edit(int position, TwoStringBean bean) {
        ArrayList<Long> ids = customIds();
        int index = position - FIXED;
        if (index < 0 || index >= ids.size()) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("NAME", bean.getKey());
        values.put("UA", bean.getValue());
        BrowserDbHelper.db().update(BrowserDbHelper.TABLE_UACUSTOM, values, "_id = ?", new String[]{String.valueOf(ids.get(index))});
    }

    public static boolean isPc() {
        return getSelectOne() == PC;
    }

    public static void setSelectPc() {
        BaseMmkv.save(SELECT, "" + PC);
    }

    /**
     * Remembers the selected position, to return to it when desktop mode is left.
     */
    public static void setLastMobileUa() {
        BaseMmkv.save(LASTMOBILE, getSelectOne());
    }

    public static int getLastMobileUa() {
        return BaseMmkv.read(LASTMOBILE, 0);
    }
}
