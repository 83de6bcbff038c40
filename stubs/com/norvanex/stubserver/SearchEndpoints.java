// Stand-in for the search endpoints of the app's own server (the API behind
// com.norvanex.modulenetrequest.ServiceApi) that the search page calls: text and picture results,
// the list of search subscriptions, short links, and one subscribable site search. It answers from
// the small page catalogue below; StubServer hands these paths over.
package com.norvanex.stubserver;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import fi.iki.elonen.NanoHTTPD;

class SearchEndpoints {

    /**
     * The pages: title, address, introduction, number of its picture ("" for none), which this
     * server draws at IMG_PATH + number + ".png".
     */
    static final String[][] PAGES = {
            {"Android developers", "https://developer.android.com/", "Guides and reference for building Android apps", "1"},
            {"Kotlin language", "https://kotlinlang.org/", "A modern language for Android and the JVM", ""},
            {"Java tutorials", "https://docs.oracle.com/javase/tutorial/", "Lessons on the Java language and its libraries", ""},
            {"Open web docs", "https://developer.mozilla.org/", "Documentation of HTML, CSS and JavaScript for the web", "2"},
            {"Android Studio", "https://developer.android.com/studio", "The official IDE for Android app development", "3"},
            {"Web browser history", "https://en.wikipedia.org/wiki/Web_browser", "How web browsers came to be and how they work", "4"},
    };

    /**
     * The subscription list: id, title, introduction. Each searches this server's site search.
     */
    static final String[][] SUBSCRIPTIONS = {
            {"1", "Dev site", "Searches the developer pages"},
    };

    static final String SITE_PATH = "/site/search";
    static final String IMG_PATH = "/img/";

    private static final Gson GSON = new Gson();
    private static final Map<String, String> SHORT_LINKS = new ConcurrentHashMap<>();

    /**
     * The answer for path (lower case, after the API path), or null when it is not a search path.
     * host is the request's Host header, used for addresses back to this server.
     */
    static NanoHTTPD.Response serve(String path, Map<String, String> params, String host) {
        switch (path) {
            case "/search/getv3":
                return json(results(params.get("q"), false, host));
            case "/search/getbypic":
                return json(results(params.get("q"), true, host));
            case "/searchso/index":
                return json(subscriptions(host));
            case "/initv3/getduanlian":
                return json(shortLink(params.get("url"), host));
            case SITE_PATH:
                return NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.OK, "text/html; charset=utf-8",
                        sitePage(params.get("q"), intParam(params.get("p"), 1)));
            default:
                if (path.startsWith(IMG_PATH) && path.endsWith(".png")) {
                    int n = intParam(path.substring(IMG_PATH.length(), path.length() - 4), 0);
                    byte[] png = picture(n);
                    return NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.OK, "image/png",
                            new java.io.ByteArrayInputStream(png), png.length);
                }
                if (path.startsWith("/s/")) {
                    String target = SHORT_LINKS.get(path.substring(3));
                    if (target == null) {
                        return null;
                    }
                    NanoHTTPD.Response r = NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.REDIRECT, NanoHTTPD.MIME_PLAINTEXT, "");
                    r.addHeader("Location", target);
                    return r;
                }
                return null;
        }
    }

    /**
     * Indexes of the pages that hold every word of q (split at spaces, any case) in the title or
     * introduction; with pictures, only pages that have one. No words match nothing.
     */
    static List<Integer> match(String q, boolean pictures) {
        List<Integer> found = new ArrayList<>();
        if (q == null || q.trim().isEmpty()) {
            return found;
        }
        String[] words = q.trim().toLowerCase(Locale.ROOT).split("\\s+");
        for (int i = 0; i < PAGES.length; i++) {
            if (pictures && PAGES[i][3].isEmpty()) {
                continue;
            }
            String text = (PAGES[i][0] + " " + PAGES[i][2]).toLowerCase(Locale.ROOT);
            boolean all = true;
            for (String w : words) {
                if (!text.contains(w)) {
                    all = false;
                    break;
                }
            }
            if (all) {
                found.add(i);
            }
        }
        return found;
    }

    /**
     * {"msg":"success","result":[...]} with title, url, introduction, icon, imgurl, bottom.
     */
    static Map<String, Object> results(String q, boolean pictures, String host) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i : match(q, pictures)) {
            String[] p = PAGES[i];
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("title", p[0]);
            item.put("url", p[1]);
            item.put("introduction", p[2]);
            item.put("icon", "");
            item.put("imgurl", p[3].isEmpty() ? "" : "http://" + host + StubServer.API_PATH + IMG_PATH + p[3] + ".png");
            item.put("bottom", p[1].replaceFirst("^https?://", "").replaceFirst("/.*$", ""));
            list.add(item);
        }
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("code", 0);
        map.put("msg", "success");
        map.put("result", list);
        return map;
    }

    /**
     * {"code":0,"data":[...]}: each subscription with its url ("URL$" and the query's JSON, the
     * site search of this server) and content ("JSOUP$" and the rules that read that page).
     */
    static Map<String, Object> subscriptions(String host) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (String[] s : SUBSCRIPTIONS) {
            Map<String, Object> query = new LinkedHashMap<>();
            query.put("origin", "http://" + host + StubServer.API_PATH + SITE_PATH);
            query.put("ct", "http://" + host + StubServer.API_PATH + SITE_PATH + "?q=%txt&p=%page");
            query.put("start", 1);
            query.put("mo", "GET");
            query.put("data", "");
            query.put("ua", "");
            query.put("icon", "");
            Map<String, Object> rules = new LinkedHashMap<>();
            rules.put("item", ".result");
            rules.put("title", "class.title.0.text");
            rules.put("url", "tag.div.0.onclick#window.location='|'");
            rules.put("intro", "class.abstract.0.text");
            rules.put("head", "");
            rules.put("img", "tag.img.0.src");
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("id", Integer.parseInt(s[0]));
            item.put("title", s[1]);
            item.put("url", "URL$" + GSON.toJson(query));
            item.put("introduction", s[2]);
            item.put("content", "JSOUP$" + GSON.toJson(rules));
            item.put("after", "");
            item.put("time", 0);
            list.add(item);
        }
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("code", 0);
        map.put("data", list);
        return map;
    }

    /**
     * The site search page: page p (from 1) of two matches each, one div.result per page found.
     */
    static String sitePage(String q, int p) {
        List<Integer> found = match(q, false);
        StringBuilder html = new StringBuilder("<html><body>");
        int from = Math.max(p - 1, 0) * 2;
        for (int k = from; k < Math.min(from + 2, found.size()); k++) {
            String[] page = PAGES[found.get(k)];
            html.append("<div class=\"result\"><div onclick=\"window.location='").append(page[1]).append("'\">")
                    .append("<span class=\"title\">").append(escape(page[0])).append("</span></div>")
                    .append("<p class=\"abstract\">").append(escape(page[2])).append("</p></div>");
        }
        return html.append("</body></html>").toString();
    }

    /**
     * {"code":0,"data":short address} for an http(s) address, {"code":1} otherwise. The same
     * address always gets the same code.
     */
    static Map<String, Object> shortLink(String url, String host) {
        Map<String, Object> map = new LinkedHashMap<>();
        if (url == null || !(url.startsWith("http://") || url.startsWith("https://"))) {
            map.put("code", 1);
            map.put("msg", "not an address");
            return map;
        }
        String code = Integer.toString(url.hashCode() & 0x7fffffff, 36);
        SHORT_LINKS.put(code, url);
        map.put("code", 0);
        map.put("data", "http://" + host + StubServer.API_PATH + "/s/" + code);
        return map;
    }

    /**
     * A 16x16 PNG of one colour, the colour taken from n.
     */
    static byte[] picture(int n) {
        try {
            int rgb = (n * 0x3F6A1D) & 0xFFFFFF;
            java.io.ByteArrayOutputStream raw = new java.io.ByteArrayOutputStream();
            for (int y = 0; y < 16; y++) {
                raw.write(0);
                for (int x = 0; x < 16; x++) {
                    raw.write(rgb >> 16);
                    raw.write((rgb >> 8) & 0xFF);
                    raw.write(rgb & 0xFF);
                }
            }
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
            java.nio.ByteBuffer head = java.nio.ByteBuffer.allocate(13).putInt(16).putInt(16);
            head.put((byte) 8).put((byte) 2).put((byte) 0).put((byte) 0).put((byte) 0);
            chunk(out, "IHDR", head.array());
            java.io.ByteArrayOutputStream z = new java.io.ByteArrayOutputStream();
            try (java.util.zip.DeflaterOutputStream d = new java.util.zip.DeflaterOutputStream(z)) {
                d.write(raw.toByteArray());
            }
            chunk(out, "IDAT", z.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(java.io.ByteArrayOutputStream out, String type, byte[] data) throws java.io.IOException {
        byte[] t = type.getBytes("US-ASCII");
        out.write(java.nio.ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(t);
        out.write(data);
        java.util.zip.CRC32 crc = new java.util.zip.CRC32();
        crc.update(t);
        crc.update(data);
        out.write(java.nio.ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static int intParam(String s, int def) {
        try {
            return Integer.parseInt(s);
        } catch (Exception e) {
            return def;
        }
    }

    private static NanoHTTPD.Response json(Object body) {
        return NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.OK, "application/json; charset=utf-8", GSON.toJson(body));
    }
}
