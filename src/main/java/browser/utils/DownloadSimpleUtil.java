/*
 * get() lazily builds one shared instance, and its single OkHttpClient serves every download.
 * download() enqueues the call, so the listener runs on OkHttp's callback thread rather than the
 * caller's. The body is streamed to disk in 8 KB chunks. Failed calls, unsuccessful responses and
 * errors while writing report onDownloadFailed, and onDownloadSuccess comes only after the streams
 * and the response are closed.
 */
package browser.utils;

import androidx.annotation.NonNull;

import com.example.moduledatabase.sql.model.DownloadV2Bean;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads one file, the bean's URL, into the bean's path and name, off the calling thread,
 * telling the listener the progress in percent.
 */
public class DownloadSimpleUtil {
    private static DownloadSimpleUtil mInstance;
    private final OkHttpClient okHttpClient = new OkHttpClient();

    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized DownloadSimpleUtil get() {
        if (mInstance == null) {
            mInstance = new DownloadSimpleUtil();
        }
        return mInstance;
    }

    public void download(DownloadV2Bean bean, OnDownloadListener listener) {
        Request request = new Request.Builder().url(bean.getUrl()).build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                listener.onDownloadFailed();
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                ResponseBody body = response.body();
                if (!response.isSuccessful() || body == null) {
                    response.close();
                    listener.onDownloadFailed();
                    return;
                }
                File dir = new File(bean.getPath());
                dir.mkdirs();
                File file = new File(dir, bean.getName());
                // contentLength() is -1 when the size is unknown, and then no progress is sent.
                // sum*100 is computed as a long before the int cast, so 50,000 of 200,000 bytes
                // gives 25.
                long total = body.contentLength();
                try (InputStream is = body.byteStream(); OutputStream fos = new FileOutputStream(file)) {
                    byte[] buf = new byte[8192];
                    long sum = 0;
                    int len;
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        sum += len;
                        if (total > 0) {
                            listener.onDownloading((int) (sum * 100 / total));
                        }
                    }
                    fos.flush();
                } catch (Exception e) {
                    // The partly written file is deleted before the failure is reported.
                    file.delete();
                    listener.onDownloadFailed();
                    return;
                } finally {
                    response.close();
                }
                listener.onDownloadSuccess();
            }
        });
    }

    public interface OnDownloadListener {
        void onDownloadSuccess();

        void onDownloading(int progress);

        void onDownloadFailed();
    }
}
