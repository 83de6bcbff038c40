// Stand-in for the app's own server (the API behind com.norvanex.modulenetrequest.ServiceApi, base
// URL in the setting MYUSESERVICEv2), whose hosts cannot be reached. It listens on 127.0.0.1 only
// and answers the endpoints that NetRequestUtil calls from a small catalogue held below. Sign-in,
// account and VIP endpoints answer "not signed in".
package com.norvanex.stubserver;

import com.example.moduledatabase.sp.BaseMmkv;
import com.example.moduledatabase.sp.UserPreference;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import fi.iki.elonen.NanoHTTPD;

public class StubServer {

    public static final String API_PATH = "/index.php/api";
    static final int PAGE_SIZE = 10;
    static final String CRX_PATH = "/static/crx/";

    private static Server running;

    /**
     * The extension shop: uid, name, version, category keys (comma separated), short text.
     */
    static final String[][] EXTENSIONS = {
            {"dark-reader@stub.local", "Dark Reader", "4.9.80", "1", "Dark theme for every page"},
            {"ublock@stub.local", "Block Origin", "1.56.0", "2", "Blocks ads and trackers"},
            {"translate@stub.local", "Page Translate", "2.1.0", "3", "Translates the page"},
            {"video-speed@stub.local", "Video Speed", "0.9.5", "1,3", "Changes the speed of videos"},
    };

    static final String[][] CATEGORIES = {{"1", "Appearance"}, {"2", "Privacy"}, {"3", "Tools"}};

    /**
     * The script list: id, name, introduction, code.
     */
    static final String[][] SCRIPTS = {
            {"1", "Wide text", "Shows text in one wide column", "document.body.style.maxWidth='none';"},
            {"2", "No autoplay", "Pauses videos when the page opens",
                    "document.querySelectorAll('video').forEach(function(v){v.pause();});"},
    };

    /**
     * Starts the server once per process on a free port and returns its base URL (the value for
     * MYUSESERVICEv2).
     */
    public static synchronized String start() throws IOException {
        if (running == null) {
            Server server = new Server();
            server.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
            running = server;
        }
        return running.baseUrl();
    }

    /**
     * Starts the server and points the app's setting MYUSESERVICEv2 at it.
     */
    public static String startAndUse() throws IOException {
        String url = start();
        BaseMmkv.save("MYUSESERVICEv2", url);
        // The light apps' own servers (translation, forum) are answered here too.
        String root = url.substring(0, url.length() - API_PATH.length());
        UserPreference.save("TRANSLATESERVICE", root);
        UserPreference.save("DUOLASERVICE", root + ForumEndpoints.PATH);
        return url;
    }

    public static synchronized void stopRunning() {
        if (running != null) {
            running.stop();
            running = null;
        }
    }

    /**
     * The HTTP side: reads the request and answers from the catalogue methods below.
     */
    static class Server extends NanoHTTPD {
        private final Gson gson = new Gson();

        Server() {
            super("127.0.0.1", 0);
        }

        String baseUrl() {
            return "http://127.0.0.1:" + getListeningPort() + API_PATH;
        }

        @Override
        public Response serve(IHTTPSession session) {
            Response own = ChatEndpoints.serve(session);
            if (own == null) own = ForumEndpoints.serve(session);
            if (own != null) return own;
            Map<String, String> params = new HashMap<>(session.getParms());
            if (Method.POST.equals(session.getMethod())) {
                try {
                    Map<String, String> files = new HashMap<>();
                    session.parseBody(files);
                    params.putAll(session.getParms());
                } catch (Exception e) {
                    return text(Response.Status.BAD_REQUEST, "bad body");
                }
            }
            String uri = session.getUri();
            if (uri.startsWith(CRX_PATH) && uri.endsWith(".xpi")) {
                byte[] xpi = xpi(uri.substring(CRX_PATH.length(), uri.length() - 4));
                return xpi == null ? text(Response.Status.NOT_FOUND, "no such extension")
                        : newFixedLengthResponse(Response.Status.OK, "application/x-xpinstall",
                        new java.io.ByteArrayInputStream(xpi), xpi.length);
            }
            if (!uri.startsWith(API_PATH)) {
                return text(Response.Status.NOT_FOUND, "not found");
            }
            String path = uri.substring(API_PATH.length()).toLowerCase(Locale.ROOT);
            Response search = SearchEndpoints.serve(path, params, session.getHeaders().get("host"));
            if (search != null) {
                return search;
            }
            switch (path) {
                case "/user/checkacount":
                case "/user/e_phone_send":
                case "/user/e_phone_confirm":
                case "/user/phonelogin":
                case "/user/doregisterv2":
                case "/user/dologinv2":
                case "/user/phonebind":
                case "/user/checkvalidityv5":
                case "/navigation/getv2":
                case "/navigation/add":
                case "/upload/createiconfile":
                    return json(notSignedIn());
                case "/crx/getfoxtype":
                    return json(foxTypes());
                case "/crx/getfoxbytype":
                    return json(foxPage(intParam(params, "page", 0), params.get("word"),
                            intParam(params, "type", -1), params.get("id")));
                case "/crx/getshophave":
                    return json(shopHave(params.get("name"), params.get("version")));
                case "/crx/checkfoxversion":
                    return json(foxVersion(params.get("id")));
                case "/initv2/alljs":
                    return json(scriptList());
                case "/initv2/downloadsjs":
                    Map<String, Object> script = script(intParam(params, "id", 0));
                    return script == null ? text(Response.Status.NOT_FOUND, "no such script") : json(script);
                case "/newso/newv2":
                    return json(SiteLists.sites(SiteLists.NEWS));
                case "/newso/xsp":
                    return json(SiteLists.sites(SiteLists.SHORT_VIDEOS));
                case "/searchso/quick":
                    return json(SiteLists.sites(SiteLists.QUICK_ENGINES));
                case "/soso/eneige":
                    return json(SiteLists.sites(SiteLists.SEARCH_SOURCES));
                case "/soso/eneigeforchat":
                    return json(SiteLists.sites(SiteLists.CHAT_SOURCES));
                case "/crx/get":
                    return json(SiteLists.crxList());
                case "/white/set2":
                    return json(SiteLists.report(params.get("title"), params.get("reason"), params.get("content")));
                case "/chat/usebaidu":
                    return json(envelope(0, "ok", "1"));
                default:
                    return text(Response.Status.NOT_FOUND, "not found");
            }
        }

        private Response json(Object body) {
            return newFixedLengthResponse(Response.Status.OK, "application/json; charset=utf-8", gson.toJson(body));
        }

        private static Response text(Response.Status status, String body) {
            return newFixedLengthResponse(status, NanoHTTPD.MIME_PLAINTEXT, body);
        }
    }

    static Map<String, Object> envelope(int code, String msg, Object data) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("code", code);
        map.put("msg", msg);
        if (data != null) {
            map.put("data", data);
        }
        return map;
    }

    static Map<String, Object> notSignedIn() {
        return envelope(1, "Not signed in", null);
    }

    static Map<String, Object> foxTypes() {
        List<Map<String, Object>> lists = new ArrayList<>();
        for (String[] c : CATEGORIES) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("key", Integer.parseInt(c[0]));
            item.put("name", c[1]);
            lists.add(item);
        }
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("code", 0);
        map.put("lists", lists);
        return map;
    }

    /**
     * Page (from 0) of the extensions matching word (in name or text, any case), category type
     * (-1 for all) and uid (empty for all); a uid or shop id (as the store's share code carries it)
     * picks that extension whatever its category; counts is the number of all matches.
     */
    static Map<String, Object> foxPage(int page, String word, int type, String uid) {
        List<Map<String, Object>> matches = new ArrayList<>();
        for (int i = 0; i < EXTENSIONS.length; i++) {
            String[] e = EXTENSIONS[i];
            boolean byId = uid != null && !uid.isEmpty();
            if (byId && !uid.equals(e[0]) && !uid.equals(String.valueOf(i + 1))) {
                continue;
            }
            if (type != -1 && !byId && !("," + e[3] + ",").contains("," + type + ",")) {
                continue;
            }
            if (word != null && !word.isEmpty()) {
                String w = word.toLowerCase(Locale.ROOT);
                if (!e[1].toLowerCase(Locale.ROOT).contains(w) && !e[4].toLowerCase(Locale.ROOT).contains(w)) {
                    continue;
                }
            }
            matches.add(extension(i));
        }
        int from = Math.max(page, 0) * PAGE_SIZE;
        List<Map<String, Object>> lists = from >= matches.size() ? new ArrayList<Map<String, Object>>()
                : new ArrayList<>(matches.subList(from, Math.min(from + PAGE_SIZE, matches.size())));
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("code", 0);
        map.put("counts", matches.size());
        map.put("lists", lists);
        return map;
    }

    static Map<String, Object> extension(int i) {
        String[] e = EXTENSIONS[i];
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("id", i + 1);
        item.put("uid", e[0]);
        item.put("name", e[1]);
        item.put("version", e[2]);
        item.put("categories", e[3]);
        item.put("mdesc", e[4]);
        item.put("ndesc", e[4]);
        item.put("authors", "stub");
        item.put("downloadurl", xpiUrl(e[0]));
        return item;
    }

    /**
     * code 0 with the shop's entry when the shop version is newer, 1 when it is the same or
     * older, 2 when the shop has no extension of that name.
     */
    static Map<String, Object> shopHave(String name, String version) {
        for (int i = 0; i < EXTENSIONS.length; i++) {
            if (EXTENSIONS[i][1].equals(name)) {
                Map<String, Object> map = new LinkedHashMap<>();
                boolean newer = compareVersion(EXTENSIONS[i][2], version == null ? "" : version) > 0;
                map.put("code", newer ? 0 : 1);
                map.put("detail", extension(i));
                return map;
            }
        }
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("code", 2);
        return map;
    }

    static Map<String, Object> foxVersion(String uid) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < EXTENSIONS.length; i++) {
            if (EXTENSIONS[i][0].equals(uid)) {
                map.put("code", 0);
                map.put("version", EXTENSIONS[i][2]);
                map.put("updateurl", xpiUrl(uid));
                map.put("rebuild", 0);
                return map;
            }
        }
        map.put("code", 1);
        return map;
    }

    /**
     * The absolute address of the shop's package of the extension uid on this server.
     */
    static synchronized String xpiUrl(String uid) {
        String root = running == null ? "" : "http://127.0.0.1:" + running.getListeningPort();
        return root + CRX_PATH + uid + ".xpi";
    }

    /**
     * The shop's package of the extension uid: a zip holding its manifest (V2, the uid as its gecko
     * id); null for an unknown uid.
     */
    static byte[] xpi(String uid) {
        for (String[] e : EXTENSIONS) {
            if (!e[0].equals(uid)) {
                continue;
            }
            Map<String, Object> gecko = new LinkedHashMap<>();
            gecko.put("id", uid);
            Map<String, Object> manifest = new LinkedHashMap<>();
            manifest.put("manifest_version", 2);
            manifest.put("name", e[1]);
            manifest.put("version", e[2]);
            manifest.put("description", e[4]);
            manifest.put("browser_specific_settings", java.util.Collections.singletonMap("gecko", gecko));
            java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
            try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(bytes)) {
                zip.putNextEntry(new java.util.zip.ZipEntry("manifest.json"));
                zip.write(new Gson().toJson(manifest).getBytes(java.nio.charset.StandardCharsets.UTF_8));
                zip.closeEntry();
            } catch (IOException ex) {
                return null;
            }
            return bytes.toByteArray();
        }
        return null;
    }

    /**
     * Dotted numbers compared part by part; a missing or non-numeric part counts as 0.
     */
    static int compareVersion(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? number(x[i]) : 0;
            int q = i < y.length ? number(y[i]) : 0;
            if (p != q) {
                return p < q ? -1 : 1;
            }
        }
        return 0;
    }

    private static int number(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static List<Map<String, Object>> scriptList() {
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = 0; i < SCRIPTS.length; i++) {
            Map<String, Object> item = scriptHead(i);
            list.add(item);
        }
        return list;
    }

    private static Map<String, Object> scriptHead(int i) {
        String[] s = SCRIPTS[i];
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("id", Integer.parseInt(s[0]));
        item.put("jsname", s[1]);
        item.put("jsintroduce", s[2]);
        item.put("jscourse", "");
        item.put("jseffective", "*");
        item.put("md5", Integer.toHexString(s[3].hashCode()));
        item.put("position", String.valueOf(i));
        return item;
    }

    static Map<String, Object> script(int id) {
        for (int i = 0; i < SCRIPTS.length; i++) {
            if (Integer.parseInt(SCRIPTS[i][0]) == id) {
                Map<String, Object> item = scriptHead(i);
                item.put("jsconttent", SCRIPTS[i][3]);
                item.put("jskey", "js" + id);
                item.put("jssimpletitie", SCRIPTS[i][1]);
                return item;
            }
        }
        return null;
    }

    private static int intParam(Map<String, String> params, String key, int def) {
        try {
            return Integer.parseInt(params.get(key));
        } catch (Exception e) {
            return def;
        }
    }

}
