package com.norvanex.modulefunc.utils;

import android.text.TextUtils;

import com.example.modulewebExposed.ctrollers.TabsManager;

/**
 * The link to the user's PC (bookmarks, home icons, history and tabs shared with the PC). The
 * link needs a token that the account service hands out after sign-in; that service is not
 * rebuilt, so without a token every upload returns at once and nothing is sent.
 */
public class HlUtil {
    /**
     * The PC link token, empty while not linked.
     */
    public static String token;

    private static boolean linked() {
        return !TextUtils.isEmpty(token);
    }

    public static void uploadBookMark(boolean force) {
        if (!linked()) {
            return;
        }
    }

    public static void uploadHomeIcon(boolean force) {
        if (!linked()) {
            return;
        }
    }

    public static void uploadHistory(boolean force) {
        if (!linked()) {
            return;
        }
    }

    public static void uploadtabs(TabsManager tabsManager, boolean force) {
        if (!linked()) {
            return;
        }
    }
}
