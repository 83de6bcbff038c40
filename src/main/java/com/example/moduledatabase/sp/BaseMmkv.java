package com.example.moduledatabase.sp;

import com.norvanex.modulebase.globalvariable.BaseApplication;
import com.tencent.mmkv.MMKV;

/**
 * Typed static reads and saves over the MMKV store "preference_default", which
 * UserPreferenceDefault opens in ensureIntializePreference and shares through mUserPreferences. A
 * read or save made before that call opens the store with the application context first.
 */
public class BaseMmkv {

    protected static MMKV mUserPreferences;

    private static MMKV store() {
        if (mUserPreferences == null) {
            UserPreferenceDefault.ensureIntializePreference(BaseApplication.getAppContext());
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
}
