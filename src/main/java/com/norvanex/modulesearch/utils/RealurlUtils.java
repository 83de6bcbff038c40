package com.norvanex.modulesearch.utils;

import android.content.Context;
import android.text.TextUtils;

import com.example.moduledatabase.sp.UserPreference;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Reads what an address stands for: the words of a search engine's result page (realtext), and
 * the real target of a result link that a search page wrapped (realurl).
 */
public class RealurlUtils {

    /**
     * Search addresses of well-known engines; %s marks the words.
     */
    static final String[] ENGINES = {
            "https://www.bing.com/search?q=%s",
            "https://cn.bing.com/search?q=%s",
            "https://www.google.com/search?q=%s",
            "https://duckduckgo.com/?q=%s",
            "https://search.yahoo.com/search?p=%s",
            "https://yandex.com/search/?text=%s",
            "https://www.baidu.com/s?wd=%s",
            "https://m.baidu.com/s?word=%s",
            "https://m.baidu.com/s?wd=%s",
            "https://wap.sogou.com/web/sl?keyword=%s",
            "https://m.sogou.com/web/searchList.jsp?keyword=%s",
            "https://www.sogou.com/web?query=%s",
            "https://m.so.com/s?q=%s",
            "https://www.so.com/s?q=%s",
            "https://m.toutiao.com/search?keyword=%s",
    };

    /**
     * The preference keys of the user's engine lists (JSON arrays of items with a "url").
     */
    static final String[] ENGINE_LISTS = {"SEARCHVIEWV2LOCALCACHEv6", "SEARCHV2LOCALCACHEv2"};

    /**
     * The search words when url is a result page of a known engine (the built-in ones or the
     * user's lists), else url itself. The engine's address must match in host and path, and the
     * page must carry the words' parameter.
     */
    public static String realtext(String url, Context context) {
        if (TextUtils.isEmpty(url) || !url.startsWith("http")) {
            return url;
        }
        UserPreference.ensureIntializePreference(context);
        List<String> engines = new ArrayList<>();
        for (String key : ENGINE_LISTS) {
            engines.addAll(savedEngines(UserPreference.read(key, "")));
        }
        for (String engine : ENGINES) {
            engines.add(engine);
        }
        for (String engine : engines) {
            String words = wordsFor(url, engine);
            if (!TextUtils.isEmpty(words)) {
                return words;
            }
        }
        return url;
    }

    /**
     * The real target of a result link: the first http(s) address among its query values (as in
     * "/url?q=https%3A%2F%2Fa.com%2F&sa=U"), else an address written inside it, else "https:" before
     * a scheme-relative "//host/path". Anything else comes back as it is.
     */
    public static String realurl(String data) {
        if (TextUtils.isEmpty(data)) {
            return data;
        }
        for (String value : query(data).values()) {
            if (value.startsWith("http://") || value.startsWith("https://")) {
                return value;
            }
        }
        int start = data.indexOf("http", 1);
        if (start > 0) {
            String inner = decode(data.substring(start));
            if (inner.startsWith("http://") || inner.startsWith("https://")) {
                return inner;
            }
        }
        if (data.startsWith("//")) {
            return "https:" + data;
        }
        return data;
    }

    /**
     * The words of url as a result page of engine, or null. A template value like "%s wiki" takes
     * the " wiki" off the words.
     */
    static String wordsFor(String url, String engine) {
        int mark = engine.indexOf("%s");
        int q = engine.indexOf('?');
        if (mark < 0 || q < 0 || mark < q) {
            return null;
        }
        if (!sameHostAndPath(url, engine)) {
            return null;
        }
        String param = null;
        String prefix = "";
        String suffix = "";
        for (String pair : engine.substring(q + 1).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.indexOf("%s", eq) > 0) {
                param = pair.substring(0, eq);
                String value = pair.substring(eq + 1);
                int at = value.indexOf("%s");
                prefix = value.substring(0, at);
                suffix = value.substring(at + 2);
                break;
            }
        }
        if (param == null) {
            return null;
        }
        String words = query(url).get(param);
        if (TextUtils.isEmpty(words)) {
            return null;
        }
        if (words.startsWith(prefix) && words.endsWith(suffix) && words.length() >= prefix.length() + suffix.length()) {
            words = words.substring(prefix.length(), words.length() - suffix.length());
        }
        return words.trim().isEmpty() ? null : words;
    }

    private static boolean sameHostAndPath(String url, String engine) {
        String[] a = hostAndPath(url);
        String[] b = hostAndPath(engine);
        return a != null && b != null && a[0].equals(b[0]) && a[1].equals(b[1]);
    }

    /**
     * Host (lower case) and path (without a trailing "/") of an http(s) address, or null.
     */
    private static String[] hostAndPath(String url) {
        int scheme = url.indexOf("://");
        if (scheme < 0) {
            return null;
        }
        String rest = url.substring(scheme + 3);
        int end = rest.length();
        for (char c : new char[]{'?', '#'}) {
            int i = rest.indexOf(c);
            if (i >= 0 && i < end) {
                end = i;
            }
        }
        rest = rest.substring(0, end);
        int slash = rest.indexOf('/');
        String host = (slash < 0 ? rest : rest.substring(0, slash)).toLowerCase(Locale.ROOT);
        String path = slash < 0 ? "" : rest.substring(slash);
        while (path.endsWith("/")) {
            path = path.substring(0, path.length() - 1);
        }
        return new String[]{host, path};
    }

    /**
     * The decoded query values of an address, first value of each name.
     */
    private static Map<String, String> query(String url) {
        Map<String, String> map = new LinkedHashMap<>();
        int q = url.indexOf('?');
        if (q < 0) {
            return map;
        }
        String query = url.substring(q + 1);
        int hash = query.indexOf('#');
        if (hash >= 0) {
            query = query.substring(0, hash);
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) {
                continue;
            }
            String name = pair.substring(0, eq);
            if (!map.containsKey(name)) {
                map.put(name, decode(pair.substring(eq + 1)));
            }
        }
        return map;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "utf-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static List<String> savedEngines(String json) {
        List<String> list = new ArrayList<>();
        if (TextUtils.isEmpty(json)) {
            return list;
        }
        try {
            for (JsonElement item : JsonParser.parseString(json).getAsJsonArray()) {
                JsonElement url = item.getAsJsonObject().get("url");
                if (url != null && !url.isJsonNull()) {
                    list.add(url.getAsString());
                }
            }
        } catch (Exception e) {
            // An unreadable list adds no engines.
        }
        return list;
    }
}
