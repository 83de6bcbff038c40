package com.norvanex.modulechat.utils;

import com.google.gson.Gson;
import com.norvanex.modulechat.beans.ContentBean;
import com.norvanex.modulenetrequest.ServiceApi;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.sse.EventSourceListener;
import okhttp3.sse.EventSources;

/**
 * Streams a chat answer as server-sent events: the conversation is posted as JSON to the server's
 * chat endpoint and each event (a chunk of the answer) goes to the listener.
 */
public class SSEManager {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private final OkHttpClient mClient = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .build();

    /**
     * Starts the stream for the given conversation (oldest first, the question last). xunfei picks
     * the other answering service.
     */
    public void startSSE(EventSourceListener listener, ArrayList<ContentBean> messages, boolean xunfei) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("messages", messages);
        body.put("stream", true);
        body.put("xunfei", xunfei ? 1 : 0);
        Request request = new Request.Builder()
                .url(ServiceApi.getServiceUrl() + "/Chat/stream")
                .header("Accept", "text/event-stream")
                .post(RequestBody.create(JSON, new Gson().toJson(body)))
                .build();
        EventSources.createFactory(mClient).newEventSource(request, listener);
    }
}
