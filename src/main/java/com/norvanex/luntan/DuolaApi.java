/*
 * Wraps two forum requests on one shared OkHttp client: a form POST that signs in and a GET for a
 * page of posts. Each answer body is read once, parsed with the shared Gson and checked. It is
 * handed to the caller as a parsed bean on success, or as an exception or the raw body text on
 * error. Signing in does not set the held user; the token used by getPost comes only from
 * setUserInfo.
 */
package com.norvanex.luntan;

import com.example.moduledatabase.sp.UserPreference;
import com.google.gson.Gson;
import com.norvanex.luntan.beans.Login;
import com.norvanex.luntan.beans.Post;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The forum's API: sign-in with the code the user got from the forum (kept as "duolaInfo") and the
 * posts, page by page. The API's address is the setting DUOLASERVICE. Answers are
 * {"code":1,...} on success and arrive on OkHttp's thread.
 */
public class DuolaApi {

    public static final String DEFAULT_SERVICE = "https://forum.example/api/";

    public interface PostCallBack {
        void success(Object t);

        void error(Object t);
    }

    /**
     * 10 s to connect and 20 s to read; going past either ends in onFailure.
     */
    private final OkHttpClient mClient = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .build();
    private final Gson mGson = new Gson();
    private Login mUserInfo;

    public Gson getGson() {
        return mGson;
    }

    public Login getUserInfo() {
        return mUserInfo;
    }

    public void setUserInfo(Login userInfo) {
        mUserInfo = userInfo;
    }

    /**
     * Read on every call, so a changed address applies to the next request.
     */
    private static String service() {
        return UserPreference.read("DUOLASERVICE", DEFAULT_SERVICE);
    }

    /**
     * Signs in with the stored code; on success the profile is also kept as "duolaUserInfo".
     */
    public void login(final PostCallBack cb) {
        Request request = new Request.Builder()
                .url(service() + "login")
                .post(new FormBody.Builder().add("code", UserPreference.read("duolaInfo", "")).build())
                .build();
        mClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                cb.error(e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // The body can be read only once, so its text is kept both for parsing and for
                    // error reporting.
                    String body = response.body().string();
                    Login login = mGson.fromJson(body, Login.class);
                    // Success needs a code of exactly 1 and a data part; anything else, including
                    // input that Gson maps to null, returns the raw text as the error.
                    if (login == null || login.getCode() == null || login.getCode() != 1 || login.getData() == null) {
                        cb.error(body);
                        return;
                    }
                    // The raw answer is stored, not the parsed object.
                    UserPreference.save("duolaUserInfo", body);
                    cb.success(login);
                } catch (Exception e) {
                    cb.error(e);
                }
            }
        });
    }

    /**
     * One page of posts of a topic (0 for all), older than the post lastid (-1 for the newest).
     */
    public void getPost(int page, int lastid, int topicId, final PostCallBack cb) {
        // Without user info the token parameter is sent empty rather than left out.
        String token = mUserInfo == null || mUserInfo.getData() == null ? "" : mUserInfo.getData().getToken();
        // The HttpUrl builder encodes each query value.
        HttpUrl url = HttpUrl.parse(service() + "posts").newBuilder()
                .addQueryParameter("page", String.valueOf(page))
                .addQueryParameter("lastid", String.valueOf(lastid))
                .addQueryParameter("topicId", String.valueOf(topicId))
                .addQueryParameter("token", token)
                .build();
        mClient.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                cb.error(e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    String body = response.body().string();
                    Post post = mGson.fromJson(body, Post.class);
                    // Only the presence of a posts list is checked; the code field is not.
                    if (post == null || post.getData() == null || post.getData().getPosts() == null) {
                        cb.error(body);
                        return;
                    }
                    cb.success(post);
                } catch (Exception e) {
                    cb.error(e);
                }
            }
        });
    }
}
