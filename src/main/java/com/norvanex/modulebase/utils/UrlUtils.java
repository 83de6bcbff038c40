package com.norvanex.modulebase.utils;

import android.net.Uri;
import android.text.TextUtils;

import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Tells addresses from search words and takes URLs apart.
 */
public class UrlUtils {

    /** Schemes that make any input an address. */
    private static final Pattern SCHEME = Pattern.compile(
            "^(https?|ftp|file|about|content|data|javascript|intent|rtsp|rtmp|blob|moz-extension|resource|chrome):.*",
            Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
    /** host[:port][/path], where host is localhost, an IPv4 address or a name with a letter TLD. */
    private static final Pattern HOST_URL = Pattern.compile(
            "^(localhost|(\\d{1,3}\\.){3}\\d{1,3}|([a-z0-9\\u0080-\\uffff]([a-z0-9\\u0080-\\uffff-]*[a-z0-9\\u0080-\\uffff])?\\.)+[a-z\\u0080-\\uffff]{2,63})"
                    + "(:\\d{1,5})?([/?#].*)?$",
            Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

    /** Sites whose videos may not be sped up or re-hosted by the player. */
    private static final String[] VIDEO_NETWORK_HOSTS = {
            "youku.com", "iqiyi.com", "v.qq.com", "mgtv.com", "le.com", "tv.sohu.com", "pptv.com", "bilibili.com"
    };

    /**
     * True when the input is an address to open rather than words to search for: it has a known
     * scheme, or it is a host name (with a dot and a letter TLD), an IPv4 address or localhost,
     * optionally with port and path. Input with spaces inside is never an address.
     */
    public static boolean isUrl(String input) {
        if (input == null) {
            return false;
        }
        String s = input.trim();
        if (s.isEmpty() || s.matches(".*\\s.*")) {
            return false;
        }
        return SCHEME.matcher(s).matches() || HOST_URL.matcher(s).matches();
    }

    private static Uri parse(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        String s = url.trim();
        if (!s.contains("://") && !s.startsWith("about:") && !s.startsWith("data:")) {
            s = "http://" + s;
        }
        return Uri.parse(s);
    }

    /** The host of url (a missing scheme counts as http), or "" when it has none. */
    public static String getHost(String url) {
        Uri uri = parse(url);
        String host = uri == null ? null : uri.getHost();
        return host == null ? "" : host;
    }

    /** Host and path without scheme, query or fragment, e.g. "a.com/login". */
    public static String getHostAndPath(String url) {
        Uri uri = parse(url);
        if (uri == null || uri.getHost() == null) {
            return url == null ? "" : url;
        }
        String path = uri.getPath();
        return uri.getHost() + (path == null ? "" : path);
    }

    /** The origin of url: scheme, host and port, e.g. "https://a.com:8080". */
    public static String getDomain(String url) {
        Uri uri = parse(url);
        if (uri == null || uri.getHost() == null) {
            return url;
        }
        return uri.getScheme() + "://" + uri.getHost() + (uri.getPort() != -1 ? ":" + uri.getPort() : "");
    }

    /** Like getDomain, for building addresses on the site (e.g. its favicon). */
    public static String getDomainwithttp(String url) {
        return getDomain(url);
    }

    /**
     * The site's registrable name: the last two labels of the host ("www.a.com" gives "a.com"),
     * three when the second-level label is a generic one ("news.a.com.cn" gives "a.com.cn").
     * IP addresses come back whole.
     */
    public static String getSingledianHost(String url) {
        String host = getHost(url);
        if (host.matches("[\\d.]+") || host.contains(":")) {
            return host;
        }
        String[] labels = host.split("\\.");
        if (labels.length <= 2) {
            return host;
        }
        int keep = 2;
        String second = labels[labels.length - 2].toLowerCase(Locale.ROOT);
        if (labels[labels.length - 1].length() == 2
                && (second.equals("com") || second.equals("net") || second.equals("org") || second.equals("gov")
                || second.equals("edu") || second.equals("co") || second.equals("ac"))) {
            keep = 3;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = labels.length - keep; i < labels.length; i++) {
            if (sb.length() > 0) {
                sb.append('.');
            }
            sb.append(labels[i]);
        }
        return sb.toString();
    }

    /** The address of the site's icon, at the root of its origin. */
    public static String getIconByUrlNet(String url) {
        return getDomainwithttp(url) + "/favicon.ico";
    }

    /** True when url is on one of the video sites whose videos the player must not alter. */
    public static boolean checkIsVideoNetwork_d(String url) {
        String host = getHost(url).toLowerCase(Locale.ROOT);
        for (String site : VIDEO_NETWORK_HOSTS) {
            if (host.equals(site) || host.endsWith("." + site)) {
                return true;
            }
        }
        return false;
    }
}
