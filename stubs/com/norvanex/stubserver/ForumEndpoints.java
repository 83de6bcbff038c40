// Stand-in for the campus forum's API (the server behind com.norvanex.luntan.DuolaApi, address in
// the setting DUOLASERVICE), which cannot be reached: sign-in by code and the posts, paged, from
// the small data set below. Served by StubServer under <base>/duola/.
package com.norvanex.stubserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import com.google.gson.Gson;

import fi.iki.elonen.NanoHTTPD;

class ForumEndpoints {

    static final String PATH = StubServer.API_PATH + "/duola/";

    /**
     * The codes the forum hands out: code, user name, gender (0 girl, 1 boy).
     */
    static final String[][] CODES = {{"DL-2024", "Campus Reader", "1"}, {"DL-7777", "Library Cat", "0"}};

    static final String[][] TOPICS = {{"1", "Study"}, {"2", "Life"}, {"3", "Trade"}};

    static final int POST_COUNT = 24;
    static final int PAGE = 10;

    /**
     * Tokens handed out at sign-in.
     */
    private static final Set<String> TOKENS = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
    private static final Gson GSON = new Gson();

    static NanoHTTPD.Response serve(NanoHTTPD.IHTTPSession session) {
        String uri = session.getUri();
        if (!uri.toLowerCase(Locale.ROOT).startsWith(PATH)) {
            return null;
        }
        Map<String, String> params = new HashMap<>(session.getParms());
        if (NanoHTTPD.Method.POST.equals(session.getMethod())) {
            try {
                session.parseBody(new HashMap<String, String>());
                params.putAll(session.getParms());
            } catch (Exception e) {
                return json(StubServer.envelope(0, "bad body", null));
            }
        }
        String path = uri.substring(PATH.length()).toLowerCase(Locale.ROOT);
        if (path.equals("login")) {
            return json(login(params.get("code")));
        }
        if (path.equals("posts")) {
            if (!TOKENS.contains(String.valueOf(params.get("token")))) {
                return json(StubServer.envelope(0, "Not signed in", null));
            }
            return json(posts(intParam(params, "lastid", -1), intParam(params, "topicId", 0)));
        }
        return NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.NOT_FOUND, NanoHTTPD.MIME_PLAINTEXT, "not found");
    }

    static Map<String, Object> login(String code) {
        for (String[] c : CODES) {
            if (c[0].equals(code)) {
                String token = "tok-" + Integer.toHexString(c[0].hashCode());
                TOKENS.add(token);
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("id", 1);
                data.put("nickName", c[1]);
                data.put("gender", Integer.parseInt(c[2]));
                data.put("avatarUrl", "");
                data.put("scId", 7);
                data.put("scName", "North Campus");
                data.put("messagecount", 1);
                data.put("message", "Welcome to the forum");
                data.put("token", token);
                List<Map<String, Object>> topics = new ArrayList<>();
                for (String[] t : TOPICS) {
                    Map<String, Object> topic = new LinkedHashMap<>();
                    topic.put("id", Integer.parseInt(t[0]));
                    topic.put("name", t[1]);
                    topics.add(topic);
                }
                data.put("topics", topics);
                Map<String, Object> ad = new LinkedHashMap<>();
                ad.put("id", 1);
                ad.put("image", "");
                ad.put("path", "");
                ad.put("name", "Welcome week");
                data.put("ad", Collections.singletonList(ad));
                return StubServer.envelope(1, "ok", data);
            }
        }
        return StubServer.envelope(0, "Invalid code", null);
    }

    /**
     * Up to PAGE posts of the topic (0 for all), newest first, older than lastid (-1: from the
     * newest).
     */
    static Map<String, Object> posts(int lastid, int topicId) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (int id = POST_COUNT; id >= 1 && list.size() < PAGE; id--) {
            int topic = (id % TOPICS.length) + 1;
            if ((lastid != -1 && id >= lastid) || (topicId != 0 && topic != topicId)) {
                continue;
            }
            Map<String, Object> user = new LinkedHashMap<>();
            user.put("id", 100 + id % 4);
            user.put("nickname", "Student " + (id % 4 + 1));
            user.put("avatar", "");
            user.put("gender", id % 2);
            Map<String, Object> topicMap = new LinkedHashMap<>();
            topicMap.put("id", topic);
            topicMap.put("name", TOPICS[topic - 1][1]);
            Map<String, Object> post = new LinkedHashMap<>();
            post.put("id", id);
            post.put("userId", user.get("id"));
            post.put("topicId", topic);
            post.put("createtime", 1700000000 + id * 3600);
            post.put("name", "Post " + id + " about " + TOPICS[topic - 1][1].toLowerCase(Locale.ROOT));
            post.put("user", user);
            post.put("topic", topicMap);
            post.put("myimages", new ArrayList<String>());
            post.put("commentslength", id % 5);
            post.put("pLikeNum", id % 7);
            post.put("dunnum", 0);
            list.add(post);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("posts", list);
        return StubServer.envelope(1, "ok", data);
    }

    private static int intParam(Map<String, String> params, String name, int def) {
        try {
            return Integer.parseInt(params.get(name));
        } catch (Exception e) {
            return def;
        }
    }

    private static NanoHTTPD.Response json(Object body) {
        return NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.OK,
                "application/json; charset=utf-8", GSON.toJson(body));
    }
}
