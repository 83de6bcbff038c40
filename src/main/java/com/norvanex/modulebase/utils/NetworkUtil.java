package com.norvanex.modulebase.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {

    /**
     * The kind of connection: 0 none, 1 mobile data (a metered connection), 2 Wi-Fi or another
     * unmetered one.
     */
    public static int isNetworkAvailable2(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return 0;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return 0;
        }
        return cm.isActiveNetworkMetered() ? 1 : 2;
    }
}
