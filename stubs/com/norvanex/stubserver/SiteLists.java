// Stand-in for the site lists and the report box of the app's own server (the API behind
// com.norvanex.modulenetrequest.ServiceApi): news and short-video sites, search engines and
// sources, supported browser extensions, served by StubServer from the small data set below.
package com.norvanex.stubserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class SiteLists {

    /**
     * Each list: netId, title, address (search addresses hold %s for the words).
     */
    static final String[][] NEWS = {
            {"1", "World News", "https://www.reuters.com/world/"},
            {"2", "Technology", "https://news.ycombinator.com/"},
            {"3", "Science", "https://www.sciencedaily.com/news/"},
            {"4", "Sports", "https://www.espn.com/"},
    };

    static final String[][] SHORT_VIDEOS = {
            {"1", "Shorts", "https://m.youtube.com/shorts"},
            {"2", "Vimeo", "https://vimeo.com/watch"},
            {"3", "Dailymotion", "https://www.dailymotion.com/"},
    };

    static final String[][] QUICK_ENGINES = {
            {"1", "Bing", "https://www.bing.com/search?q=%s"},
            {"2", "DuckDuckGo", "https://duckduckgo.com/?q=%s"},
            {"3", "Wikipedia", "https://en.m.wikipedia.org/w/index.php?search=%s"},
            {"4", "Maps", "https://www.openstreetmap.org/search?query=%s"},
    };

    static final String[][] SEARCH_SOURCES = {
            {"1", "Bing", "https://www.bing.com/search?q=%s"},
            {"2", "Google", "https://www.google.com/search?q=%s"},
            {"3", "DuckDuckGo", "https://duckduckgo.com/?q=%s"},
            {"4", "Wikipedia", "https://en.m.wikipedia.org/w/index.php?search=%s"},
            {"5", "Videos", "https://www.bing.com/videos/search?q=%s"},
    };

    static final String[][] CHAT_SOURCES = {
            {"1", "Bing", "https://www.bing.com/search?q=%s"},
            {"4", "Wikipedia", "https://en.m.wikipedia.org/w/index.php?search=%s"},
    };

    /**
     * Supported extensions: name, introduction.
     */
    static final String[][] CRX = {
            {"Dark Reader", "Dark theme for every page"},
            {"Page Translate", "Translates the page"},
            {"Video Speed", "Changes the speed of videos"},
    };

    /**
     * Reports received: title, reason, content.
     */
    static final List<String[]> REPORTS = Collections.synchronizedList(new ArrayList<String[]>());

    /**
     * {"code":0,"data":[{netId,title,icon,url}]}; the icon is the favicon of the site's origin.
     */
    static Map<String, Object> sites(String[][] rows) {
        List<Map<String, Object>> data = new ArrayList<>();
        for (String[] row : rows) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("netId", Integer.parseInt(row[0]));
            item.put("title", row[1]);
            item.put("icon", origin(row[2]) + "/favicon.ico");
            item.put("url", row[2]);
            data.add(item);
        }
        return StubServer.envelope(0, "ok", data);
    }

    /**
     * {"lists":[{name,intro,icon_image,status}]}, every entry not yet installed (status 0).
     */
    static Map<String, Object> crxList() {
        List<Map<String, Object>> lists = new ArrayList<>();
        for (String[] row : CRX) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("name", row[0]);
            item.put("intro", row[1]);
            item.put("icon_image", "/static/crx/" + row[0].toLowerCase().replace(' ', '-') + ".png");
            item.put("status", 0);
            lists.add(item);
        }
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("code", 0);
        map.put("lists", lists);
        return map;
    }

    /**
     * Keeps a report. One with neither reason nor text is refused (code 1).
     */
    static Map<String, Object> report(String title, String reason, String content) {
        if (isEmpty(reason) && isEmpty(content)) {
            return StubServer.envelope(1, "Empty report", null);
        }
        REPORTS.add(new String[]{title == null ? "" : title, reason == null ? "" : reason, content == null ? "" : content});
        return StubServer.envelope(0, "ok", null);
    }

    private static boolean isEmpty(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static String origin(String url) {
        int start = url.indexOf("://") + 3;
        int slash = url.indexOf('/', start);
        return slash < 0 ? url : url.substring(0, slash);
    }
}
