package com.example.moduledatabase.sp;

import android.content.Context;

import com.tencent.mmkv.MMKV;

/**
 * Static getters and setters over the MMKV store with ID "preference_ua": user agents chosen per
 * host ("ua" + MD5 of the host) and the UA menu switches ("cl" + index). The store is opened on
 * first use.
 */
public class UserPreferenceUa {

    private static String USER_PREFERENCE = "preference_ua";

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

    public static void save(String key, String value) {
        store().encode(key, value);
    }

    public static void save(String key, boolean value) {
        store().encode(key, value);
    }
}
