package com.norvanex.modulebase.utils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain blocking HTTP GET, for callers already on a worker thread.
 */
public class HttpRequestUtil {

    /** Opens a GET connection to the address (following redirects). */
    public static HttpURLConnection sendGetRequest(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setRequestMethod("GET");
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(30000);
        conn.setInstanceFollowRedirects(true);
        conn.connect();
        return conn;
    }

    /**
     * The response body as UTF-8 text; the connection is closed afterwards. An HTTP error status
     * throws IOException.
     */
    public static String getResponseString(HttpURLConnection conn) throws IOException {
        try {
            int code = conn.getResponseCode();
            if (code >= 400) {
                throw new IOException("HTTP " + code + " for " + conn.getURL());
            }
            return FileUtil.getString(conn.getInputStream());
        } finally {
            conn.disconnect();
        }
    }
}
