package com.norvanex.modulenetrequest.utils;

import android.text.TextUtils;

import com.norvanex.modulebase.utils.UrlUtils;

/**
 * Small helpers of the request module.
 */
public class MyUtil {

    /**
     * The icon to load for a plug-in from its info: an address of a picture (http, https, file)
     * or a file path is the icon itself; a site address or host gives the site's favicon; empty
     * gives "".
     */
    public static String getFixIcon(String mpluginfo) {
        if (TextUtils.isEmpty(mpluginfo)) {
            return "";
        }
        String info = mpluginfo.trim();
        String lower = info.toLowerCase();
        if (info.startsWith("/") || lower.startsWith("file://")) {
            return info;
        }
        if (lower.startsWith("http") && lower.matches("[^?#]*\\.(png|jpe?g|gif|webp|ico|svg)([?#].*)?")) {
            return info;
        }
        return UrlUtils.getIconByUrlNet(info);
    }
}
