package com.norvanex.moduleuser.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.norvanex.modulebase.utils.ToastUtil;
import com.norvanex.moduleuser.R;
import com.norvanex.moduleuser.ui.activitys.BookmarksHistoryActivity;
import com.norvanex.moduleuser.ui.activitys.PowerActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Opens the screens of the user module (history, site permissions, ad filter, light pages).
 */
public class IntentUtil {
    private static IntentUtil sInstance;

    public static synchronized IntentUtil getInstance() {
        if (sInstance == null) {
            sInstance = new IntentUtil();
        }
        return sInstance;
    }

    /**
     * Opens a page in the light app window.
     */
    public void LightApp(Context context, String url) {
        com.norvanex.modulebase.utils.IntentUtil.goLight(context, url);
    }

    /**
     * Opens the bookmarks and history screen on its history page.
     */
    public static void openHistory(Context context) {
        Intent intent = new Intent(context, BookmarksHistoryActivity.class);
        intent.putExtra("tag", 1);
        context.startActivity(intent);
    }

    /**
     * The site permission screen for the given hosts (typelist) and their pages (valuelist).
     */
    public static Intent showall(Context context, List<String> typelist, List<String> valuelist) {
        Intent intent = new Intent(context, PowerActivity.class);
        intent.putStringArrayListExtra("typelist", new ArrayList<>(typelist));
        intent.putStringArrayListExtra("valuelist", new ArrayList<>(valuelist));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * Opens the ad filter settings; type picks the page, host the site it is opened for.
     */
    public static void goAd(Context context, int type, String host) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(context.getPackageName(), "com.norvanex.moduleadblock.AdSettleActivity"));
        intent.putExtra("type", type);
        intent.putExtra("host", host);
        context.startActivity(intent);
    }

    /**
     * Sign-in through QQ needs the QQ service, which this build has not: the user stays signed
     * out and is told so.
     */
    public static void QQLoginNative(Context context) {
        ToastUtil.showShortToast(context, R.string.nologin);
    }

    /**
     * Plays a video from the player history full screen.
     */
    public static void goToVideo(Context context, String url, String title) {
        com.norvanex.modulebase.utils.IntentUtil.goVideo(context, url, title);
    }
}
