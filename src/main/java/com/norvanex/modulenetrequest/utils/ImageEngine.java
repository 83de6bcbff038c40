package com.norvanex.modulenetrequest.utils;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norvanex.modulenetrequest.ServiceApi;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Puts a video playlist where another device can play it. A playlist on this device (a path or
 * file:// address) is uploaded to the server's temporary video store, and its address there is
 * handed back; an address on the web is handed back as it is, and so is the input when the
 * upload fails. The result always arrives on the main thread.
 */
public class ImageEngine {

    public interface Callbacks {
        void onResult(String result);
    }

    private static volatile ImageEngine instance;

    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static ImageEngine getInstance() {
        if (instance == null) {
            synchronized (ImageEngine.class) {
                if (instance == null) {
                    instance = new ImageEngine();
                }
            }
        }
        return instance;
    }

    /**
     * name is the file name the upload is stored under; empty takes the file's own name.
     */
    public void uploadTempM3u8(final String url, String name, final Callbacks callbacks) {
        File file = localFile(url);
        if (file == null) {
            post(callbacks, url);
            return;
        }
        Request request;
        try {
            RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("file", TextUtils.isEmpty(name) ? file.getName() : name,
                            RequestBody.create(MediaType.parse("application/vnd.apple.mpegurl"), file))
                    .build();
            request = new Request.Builder().url(ServiceApi.getTempPlayVideo()).post(body).build();
        } catch (Exception e) {
            post(callbacks, url);
            return;
        }
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                post(callbacks, url);
            }

            @Override
            public void onResponse(Call call, Response response) {
                String result = url;
                try (ResponseBody body = response.body()) {
                    if (response.isSuccessful() && body != null) {
                        JsonObject o = JsonParser.parseString(body.string()).getAsJsonObject();
                        JsonElement code = o.get("code");
                        JsonElement data = o.get("data");
                        if (code != null && code.getAsInt() == 0 && data != null && !data.isJsonNull()
                                && !TextUtils.isEmpty(data.getAsString())) {
                            result = data.getAsString();
                        }
                    }
                } catch (Exception e) {
                    result = url;
                }
                post(callbacks, result);
            }
        });
    }

    /**
     * The playlist file that url names on this device, or null when url is not a local file.
     */
    static File localFile(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        String path = url.startsWith("file://") ? url.substring("file://".length()) : url;
        if (!path.startsWith("/")) {
            return null;
        }
        File file = new File(path);
        return file.isFile() ? file : null;
    }

    private void post(final Callbacks callbacks, final String result) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callbacks.onResult(result);
            }
        });
    }
}
