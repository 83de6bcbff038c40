package com.norvanex.modulecommon;

import android.text.TextUtils;

import com.norvanex.modulenetrequest.ServiceApi;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

/**
 * Server checks for the chat and the pages: the check of a question and of an answer, the
 * shopping-coupon address of a page, and any page's text. Answers arrive on OkHttp's thread.
 */
public class DataApiUtil {

    private static volatile DataApiUtil instance;

    private final OkHttpClient mClient;

    private DataApiUtil() {
        mClient = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .build();
    }

    public static DataApiUtil getInstance() {
        if (instance == null) {
            synchronized (DataApiUtil.class) {
                if (instance == null) {
                    instance = new DataApiUtil();
                }
            }
        }
        return instance;
    }

    public interface CallBackUrl {
        void res(String result);
    }

    /**
     * The trimmed body, or "" when the request fails or the status is not 2xx.
     */
    private void send(Request request, final CallBackUrl cb) {
        mClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                cb.res("");
            }

            @Override
            public void onResponse(Call call, Response response) {
                String res = "";
                try (ResponseBody body = response.body()) {
                    if (response.isSuccessful() && body != null) {
                        res = body.string();
                    }
                } catch (Exception e) {
                    res = "";
                }
                cb.res(res);
            }
        });
    }

    private void post(String url, FormBody body, final CallBackUrl cb) {
        Request request;
        try {
            request = new Request.Builder().url(url).post(body).build();
        } catch (Exception e) {
            cb.res("");
            return;
        }
        send(request, new CallBackUrl() {
            @Override
            public void res(String result) {
                cb.res(result.trim());
            }
        });
    }

    /**
     * The server's check of a chat question: "1" to send it the usual way, "2" when it may not be
     * asked, anything else to send it the other way; "" when the check could not be had.
     */
    public void baidu_distin(String text, boolean useXunFei, CallBackUrl cb) {
        post(ServiceApi.getDistin2(), new FormBody.Builder()
                .add("key", text)
                .add("xunfei", useXunFei ? "1" : "0")
                .build(), cb);
    }

    /**
     * The server's check of a chat answer: "1" when it may be shown.
     */
    public void checkGptResult(String text, CallBackUrl cb) {
        post(ServiceApi.checkGptResult(), new FormBody.Builder().add("content", text).build(), cb);
    }

    /**
     * The coupon address the server has for the page at url (the "url" of its JSON answer), ""
     * when it has none.
     */
    public void getMyYh(String url, final CallBackUrl cb) {
        Request request;
        try {
            request = new Request.Builder()
                    .url(ServiceApi.youhuiQuanHome() + "&url=" + URLEncoder.encode(url, "utf-8"))
                    .build();
        } catch (Exception e) {
            cb.res("");
            return;
        }
        send(request, new CallBackUrl() {
            @Override
            public void res(String res) {
                String found = "";
                if (!TextUtils.isEmpty(res)) {
                    try {
                        found = new JSONObject(res).optString("url", "");
                    } catch (Exception e) {
                        found = "";
                    }
                }
                cb.res(found);
            }
        });
    }

    /**
     * The text at url, "" when it could not be fetched.
     */
    public void getContent(String url, CallBackUrl cb) {
        Request request;
        try {
            request = new Request.Builder().url(url).build();
        } catch (Exception e) {
            cb.res("");
            return;
        }
        send(request, cb);
    }
}
