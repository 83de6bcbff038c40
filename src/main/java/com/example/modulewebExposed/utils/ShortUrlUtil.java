/*
 * Posts a page address as the form field "url" to the server's short-link endpoint on OkHttp's
 * background thread, then reads the JSON reply. The outcome is passed back to the main thread,
 * where a non-empty link goes to the clipboard with the copy-success message and anything else
 * shows the fail toast.
 */
package com.example.modulewebExposed.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.norvanex.modulebase.utils.ApplicationUtils;
import com.norvanex.modulebase.utils.ToastUtil;
import com.norvanex.modulenetrequest.ServiceApi;
import com.norvanex.modulesearch.R;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

/**
 * Short links: the server makes one for a page address, and it is put on the clipboard.
 */
public class ShortUrlUtil {

    /**
     * One client serves every call, so OkHttp can reuse its connections and threads; it is built
     * with no options, so OkHttp's default timeouts apply.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();

    /**
     * Asks the server for a short link of url ({"code":0,"data":"short link"}) and copies it; a
     * failure shows the fail toast.
     */
    public static void getDuanLian(Context context, String url) {
        // OkHttp runs the callbacks on a worker thread; posting through this handler moves the
        // toast and clipboard work onto the main thread, which Android UI calls need.
        final Handler main = new Handler(Looper.getMainLooper());
        Request request;
        try {
            // Building the request can throw, for instance when the endpoint is not a valid http
            // or https address; the toast is then shown at once on the calling thread.
            request = new Request.Builder().url(ServiceApi.getDuanLian())
                    .post(new FormBody.Builder().add("url", url).build())
                    .build();
        } catch (Exception e) {
            ToastUtil.showShortToast(context, R.string.fail);
            return;
        }
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Network errors and cancelled calls pass null, so they end in the fail toast.
                done(null);
            }

            @Override
            public void onResponse(Call call, Response response) {
                String shortUrl = null;
                try (ResponseBody body = response.body()) {
                    if (response.isSuccessful() && body != null) {
                        JSONObject obj = new JSONObject(body.string());
                        // Only code 0 counts as success, and a missing code reads as -1; for
                        // example {"code":1,"data":"x"} leaves shortUrl null.
                        if (obj.optInt("code", -1) == 0) {
                            shortUrl = obj.optString("data", null);
                        }
                    }
                } catch (Exception e) {
                    // A body that is not valid JSON also ends as null and shows the fail toast.
                    shortUrl = null;
                }
                done(shortUrl);
            }

            private void done(final String shortUrl) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        // Null and "" are both treated as failure, so an empty data field shows
                        // the fail toast too.
                        if (TextUtils.isEmpty(shortUrl)) {
                            ToastUtil.showShortToast(context, R.string.fail);
                        } else {
                            ApplicationUtils.copyTextToClipboard(context, shortUrl,
                                    context.getString(R.string.copysuccess));
                        }
                    }
                });
            }
        });
    }
}
