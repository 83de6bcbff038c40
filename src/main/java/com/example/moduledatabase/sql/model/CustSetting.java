/*
 * Takes a table of {key, default text} rows and appends one CustSetting per row to the given list.
 * Each value is read immediately from the store chosen by className, with the row's default parsed
 * into valueType. Rows for UserPreferenceDefault go through BaseMmkv.read; storage marks which
 * store was read.
 */
package com.example.moduledatabase.sql.model;

import android.text.TextUtils;

import com.example.moduledatabase.sp.BaseMmkv;
import com.example.moduledatabase.sp.UserPreference;
import com.example.moduledatabase.sp.UserPreferenceDefault;

import java.util.ArrayList;

public class CustSetting {

    public String key;
    public int storage; // 0 for UserPreferenceDefault, 1 for UserPreference
    public Object value;

    /**
     * Only the exact text "0" counts as true; "1", "true" or null give false. So the row {"k",
     * "0"} reads k with default true.
     */
    static boolean isTrue(String v) {
        return TextUtils.equals(v, "0");
    }

    /**
     * A row with fewer than two entries, or a non-numeric default for Integer or Long, throws
     * inside the try and that row is skipped. A className matching neither store still adds an
     * entry with a null value and storage 0. A valueType matching no branch adds a null value with
     * that branch's storage.
     */
    public static void fillList(String[][] upd_bool, ArrayList<CustSetting> custSettings, Class<?> valueType, Class<?> className) {
        for (String[] name : upd_bool) {
            try {
                CustSetting custSetting = new CustSetting();
                custSetting.key = name[0];
                if(className == UserPreferenceDefault.class) {
                    if (valueType == Boolean.class) {
                        custSetting.value = BaseMmkv.read(custSetting.key, isTrue(name[1]));
                    } else if (valueType == String.class) {
                        custSetting.value = BaseMmkv.read(custSetting.key, name[1]);
                    } else if (valueType == Integer.class) {
                        custSetting.value = BaseMmkv.read(custSetting.key, Integer.parseInt(name[1]));

                    } else if (valueType == Long.class) {
                        custSetting.value = BaseMmkv.read(custSetting.key, Long.parseLong(name[1]));
                    }

                    custSetting.storage = 0;
                }else if(className == UserPreference.class) {
                    if (valueType == Boolean.class) {
                        custSetting.value = UserPreference.read(custSetting.key, isTrue(name[1]));
                    } else if (valueType == String.class) {
                        custSetting.value = UserPreference.read(custSetting.key, name[1]);
                    } else if (valueType == Long.class) {
                        custSetting.value = UserPreference.read(custSetting.key, Long.parseLong(name[1]));
                    } else if (valueType == Integer.class) {
                        custSetting.value = UserPreference.read(custSetting.key, Integer.parseInt(name[1]));
                    }
                    custSetting.storage = 1;
                }
                custSettings.add(custSetting);
            } catch (Exception ignored) {
            }
        }
    }
}
