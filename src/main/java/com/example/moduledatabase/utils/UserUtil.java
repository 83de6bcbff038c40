package com.example.moduledatabase.utils;

import android.text.TextUtils;

import com.example.moduledatabase.sp.UserPreference;
import com.google.gson.Gson;
import com.norvanex.modulebase.events.UserMsgBean;

/**
 * The signed-in user, read from the login message that sign-in stores.
 */
public class UserUtil {

    /**
     * The user, or null when nobody is signed in (no message, or one that is not a user JSON).
     */
    public static UserMsgBean getUserInfo() {
        String msg = UserPreference.readLoginMsg();
        if (TextUtils.isEmpty(msg)) {
            return null;
        }
        try {
            return new Gson().fromJson(msg, UserMsgBean.class);
        } catch (Exception e) {
            return null;
        }
    }
}
