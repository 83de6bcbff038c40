package com.norvanex.modulewebbase.utils;

/**
 * The HTTP proxy the app's connections go through, set in the JVM's proxy properties that
 * HttpURLConnection and the WebView's network stack read.
 */
public class ProxyUtils {

    public static void setProxy(String host, int port) {
        String p = String.valueOf(port);
        System.setProperty("http.proxyHost", host);
        System.setProperty("http.proxyPort", p);
        System.setProperty("https.proxyHost", host);
        System.setProperty("https.proxyPort", p);
    }

    /**
     * Back to direct connections.
     */
    public static void revertBackProxy() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        System.clearProperty("https.proxyHost");
        System.clearProperty("https.proxyPort");
    }
}
