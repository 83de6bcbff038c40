// Stand-in for the AI chat and translation backends of the app's own server (the chat stream,
// the answer check and the light translation service), which cannot be reached. Plain stand-ins:
// the chat answer is built from the question it gets and streamed as server-sent events; a
// "translation" is the text it gets, marked with the target language. Served by StubServer.
package com.norvanex.stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import fi.iki.elonen.NanoHTTPD;

class ChatEndpoints {

    private static final Gson GSON = new Gson();

    /**
     * The answer to the chat paths, null for other paths.
     */
    static NanoHTTPD.Response serve(NanoHTTPD.IHTTPSession session) {
        String uri = session.getUri().toLowerCase(Locale.ROOT);
        if (uri.equals(StubServer.API_PATH + "/chat/stream")) {
            String question = lastUserMessage(body(session).get("postData"));
            return NanoHTTPD.newChunkedResponse(NanoHTTPD.Response.Status.OK, "text/event-stream",
                    new ByteArrayInputStream(events(answer(question)).getBytes(StandardCharsets.UTF_8)));
        }
        if (uri.equals(StubServer.API_PATH + "/chat/checkgptresult")) {
            // Every answer of the stand-in may be shown.
            return NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.OK, NanoHTTPD.MIME_PLAINTEXT, "1");
        }
        if (uri.equals("/public/lightrans.php")) {
            body(session);
            String text = session.getParms().get("text");
            String to = session.getParms().get("to");
            if (text == null || text.isEmpty()) {
                return NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.OK, NanoHTTPD.MIME_PLAINTEXT, "");
            }
            return NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.OK, NanoHTTPD.MIME_PLAINTEXT,
                    translate(text, to == null ? "auto" : to));
        }
        return null;
    }

    private static Map<String, String> body(NanoHTTPD.IHTTPSession session) {
        Map<String, String> files = new HashMap<>();
        if (NanoHTTPD.Method.POST.equals(session.getMethod())) {
            try {
                session.parseBody(files);
            } catch (Exception e) {
                return Collections.emptyMap();
            }
        }
        return files;
    }

    /**
     * The content of the last "user" entry of {"messages":[{role,content}]}, "" when none.
     */
    static String lastUserMessage(String json) {
        String question = "";
        try {
            JsonArray messages = JsonParser.parseString(json).getAsJsonObject().getAsJsonArray("messages");
            for (JsonElement e : messages) {
                JsonObject m = e.getAsJsonObject();
                if ("user".equals(m.get("role").getAsString())) {
                    question = m.get("content").getAsString();
                }
            }
        } catch (Exception e) {
            question = "";
        }
        return question;
    }

    static String answer(String question) {
        return "**Local stand-in answer**\n\nYou asked: " + question
                + "\n\n- words: " + (question.trim().isEmpty() ? 0 : question.trim().split("\\s+").length)
                + "\n- characters: " + question.length();
    }

    /**
     * The answer as server-sent events, a few characters each, in the shape
     * {"choices":[{"delta":{"content":...}}]}.
     */
    static String events(String answer) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < answer.length(); i += 8) {
            Map<String, Object> delta = new LinkedHashMap<>();
            delta.put("content", answer.substring(i, Math.min(answer.length(), i + 8)));
            Map<String, Object> choice = new LinkedHashMap<>();
            choice.put("delta", delta);
            Map<String, Object> event = new LinkedHashMap<>();
            event.put("choices", Collections.singletonList(choice));
            sb.append("data: ").append(GSON.toJson(event)).append("\n\n");
        }
        return sb.toString();
    }

    static String translate(String text, String to) {
        return "[" + to + "] " + text;
    }
}
