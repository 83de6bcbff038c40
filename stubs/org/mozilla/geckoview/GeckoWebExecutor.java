// Plain stand-in for GeckoView (org.mozilla.geckoview), which no registry serves; the renderer is not rebuilt.
package org.mozilla.geckoview;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Fetches http and https resources outside any page, with HttpURLConnection. Redirects within
 * the same scheme are followed.
 */
public class GeckoWebExecutor {
    private static final int TIMEOUT_MS = 30000;

    /** Background threads for network and file work of this package. */
    static final ExecutorService IO = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "gecko-io");
            thread.setDaemon(true);
            return thread;
        }
    });

    private final GeckoRuntime mRuntime;

    public GeckoWebExecutor(@NonNull GeckoRuntime runtime) {
        mRuntime = runtime;
    }

    public GeckoResult<WebResponse> fetch(@NonNull final WebRequest request) {
        final GeckoResult<WebResponse> result = new GeckoResult<>();
        IO.execute(new Runnable() {
            @Override
            public void run() {
                WebResponse response;
                try {
                    response = open(request);
                } catch (Exception e) {
                    // The result fails with whatever exception was hit, such as an IOException;
                    // GeckoView instead fails a fetch that cannot complete with a WebRequestError.
                    result.completeExceptionally(e);
                    return;
                }
                result.complete(response);
            }
        });
        return result;
    }

    /**
     * Sends the request on the calling thread and returns once the headers are in.
     */
    static WebResponse open(WebRequest request) throws IOException {
        String uri = request.uri;
        if (uri == null || !(uri.startsWith("http://") || uri.startsWith("https://"))) {
            throw new IllegalArgumentException("Unsupported URI scheme: " + uri);
        }
        URLConnection opened = new URL(uri).openConnection();
        HttpURLConnection connection = (HttpURLConnection) opened;
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        connection.setInstanceFollowRedirects(true);
        connection.setRequestMethod(request.method);
        for (Map.Entry<String, String> header : request.headers.entrySet()) {
            connection.setRequestProperty(header.getKey(), header.getValue());
        }
        int status = connection.getResponseCode();
        Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        for (Map.Entry<String, List<String>> field : connection.getHeaderFields().entrySet()) {
            if (field.getKey() != null && !field.getValue().isEmpty()) {
                headers.put(field.getKey(), field.getValue().get(0));
            }
        }
        InputStream body = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
        String finalUri = connection.getURL().toString();
        return new WebResponse(finalUri, headers, status, !finalUri.equals(uri), body);
    }
}
