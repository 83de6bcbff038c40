package com.norvanex.moduleadblock;

import android.database.Cursor;
import android.text.TextUtils;

import com.example.moduledatabase.sp.UserPreferenceDefault;
import com.example.moduledatabase.sql.db.BrowserDbHelper;
import com.norvanex.modulebase.utils.UrlUtils;
import com.norvanex.modulenetrequest.ServiceApi;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * The ad blocker: requests to known ad hosts (or their subdomains) are blocked while blocking is
 * on ("adblockv9"), except on pages of white-listed hosts. The white list is the WHITE table; the
 * app's own server is always white.
 */
public class AdBlocker {

    /**
     * Hosts that serve ads and trackers.
     */
    static final Set<String> AD_HOSTS = new HashSet<>(Arrays.asList(
            "doubleclick.net", "googlesyndication.com", "googleadservices.com", "adservice.google.com",
            "pos.baidu.com", "cpro.baidu.com", "hm.baidu.com", "union.baidu.com", "cnzz.com",
            "adnxs.com", "criteo.com", "taboola.com", "outbrain.com", "adsrvr.org", "pubmatic.com",
            "rubiconproject.com", "openx.net", "scorecardresearch.com", "moatads.com", "popads.net"));

    private static AdBlocker mInstance;
    private Set<String> mWhite;

    public static synchronized AdBlocker getInstance() {
        if (mInstance == null) {
            mInstance = new AdBlocker();
        }
        return mInstance;
    }

    public boolean isOpne() {
        return UserPreferenceDefault.getAdOpen();
    }

    private synchronized Set<String> white() {
        if (mWhite == null) {
            mWhite = new HashSet<>();
            try (Cursor c = BrowserDbHelper.db().query(BrowserDbHelper.TABLE_WHITE, new String[]{"HOST"},
                    null, null, null, null, null)) {
                while (c.moveToNext()) {
                    mWhite.add(c.getString(0));
                }
            }
        }
        return mWhite;
    }

    public synchronized boolean isWhite(String host) {
        return isForceWhite(host) || white().contains(host);
    }

    /**
     * The app's own server may never be blocked, so it cannot leave the white list.
     */
    public boolean isForceWhite(String host) {
        return !TextUtils.isEmpty(host) && TextUtils.equals(host, UrlUtils.getHost(ServiceApi.getServiceUrl()));
    }

    public synchronized void addWhite(String host) {
        white().add(host);
    }

    public synchronized void deleteWhite(String host) {
        white().remove(host);
    }

    /**
     * True when url, requested by the page mainUrl of host mainHost, is to be blocked.
     */
    public boolean isAd(String mainUrl, String mainHost, String url) {
        if (!isOpne() || (!TextUtils.isEmpty(mainHost) && isWhite(mainHost))) {
            return false;
        }
        String host = UrlUtils.getHost(url);
        while (!TextUtils.isEmpty(host)) {
            if (AD_HOSTS.contains(host)) {
                return true;
            }
            int dot = host.indexOf('.');
            host = dot < 0 ? "" : host.substring(dot + 1);
        }
        return false;
    }
}
