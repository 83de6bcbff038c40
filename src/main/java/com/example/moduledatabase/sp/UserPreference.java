package com.example.moduledatabase.sp;

import android.content.Context;

import com.tencent.mmkv.MMKV;

/**
 * Static getters and setters over the MMKV store with ID "preference_user", kept apart from the
 * "preference_default" store of UserPreferenceDefault (CustSetting tells the two apart by
 * storage 1 and 0). The store is opened on first use, so ensureIntializePreference may be skipped.
 */
public class UserPreference {

    private static String USER_PREFERENCE = "preference_user";

    public static String UP_DLNA = "UP_DLNA";
    public static String UP_DOWNLOADINDEX = "UP_DOWNLOADINDEX";
    public static String UP_DOWNLOAD_URL = "UP_DOWNLOAD_URL";
    public static String UP_DUANSHIPIN = "UP_DUANSHIPIN";
    public static String UP_PAGEMENU = "UP_PAGEMENU";
    public static String UP_TUKU = "UP_TUKU";
    public static String UP_BACKPACEMODE = "UP_BACKPACEMODE";
    public static String UP_DINGYUE = "UP_DINGYUE";

    /**
     * The login message is the user JSON that the sign-in answer carries. "" means signed out.
     */
    private static String LOGINMSG = "LOGINMSG";
    private static String CRXSTATUS = "CRXSTATUS_";

    private static MMKV mUserPreferences;

    public static void ensureIntializePreference(Context context) {
        store();
    }

    private static MMKV store() {
        if (mUserPreferences == null) {
            mUserPreferences = MMKV.mmkvWithID(USER_PREFERENCE);
        }
        return mUserPreferences;
    }

    public static String read(String key, String defaultvalue) {
        return store().decodeString(key, defaultvalue);
    }

    public static boolean read(String key, boolean defaultvalue) {
        return store().decodeBool(key, defaultvalue);
    }

    public static int read(String key, int defaultvalue) {
        return store().decodeInt(key, defaultvalue);
    }

    public static long read(String key, long defaultvalue) {
        return store().decodeLong(key, defaultvalue);
    }

    public static void save(String key, String value) {
        store().encode(key, value);
    }

    public static void save(String key, boolean value) {
        store().encode(key, value);
    }

    public static void save(String key, int value) {
        store().encode(key, value);
    }

    public static void save(String key, long value) {
        store().encode(key, value);
    }

    /**
     * Same rule as UserPreferenceDefault.save(String, Object): only String, Integer, Boolean and
     * Long are written; any other type, and null, is dropped.
     */
    public static void save(String key, Object object) {
        if (object instanceof String) {
            save(key, (String) object);
        } else if (object instanceof Integer) {
            save(key, (int) (Integer) object);
        } else if (object instanceof Boolean) {
            save(key, (boolean) (Boolean) object);
        } else if (object instanceof Long) {
            save(key, (long) (Long) object);
        }
    }

    public static void delete(String key) {
        store().removeValueForKey(key);
    }

    /**
     * Index of the page long-press menu style, 0 while unset.
     */
    public static int readPageMenu() {
        return read(UP_PAGEMENU, 0);
    }

    /**
     * 0 opens a new tab in front, 1 behind, matching WebSettleActivity's backopenMode.
     */
    public static int getBackTabMode() {
        return read(UP_BACKPACEMODE, 0);
    }

    /**
     * The stored state of the extension with that name, 0 while none is stored.
     */
    public static int getUpCrxstatus(String name) {
        return read(CRXSTATUS + name, 0);
    }

    public static void saveLoginMsg(String msg) {
        save(LOGINMSG, msg);
    }

    public static String readLoginMsg() {
        return read(LOGINMSG, "");
    }
}
