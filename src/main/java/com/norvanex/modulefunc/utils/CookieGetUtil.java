package com.norvanex.modulefunc.utils;

import android.content.Context;
import android.view.ViewGroup;
import android.webkit.WebView;

/**
 * Holds the hidden WebView that background page work (reading cookies, reading an extension's
 * id) runs in, and its answer callback.
 */
public class CookieGetUtil {

    public interface CallBack {
        void onResult(String value);
    }

    private static final CookieGetUtil instance = new CookieGetUtil();
    private WebView mWebView;

    public static CookieGetUtil getInstance() {
        return instance;
    }

    void setWebView(WebView webView) {
        dismiss(null);
        mWebView = webView;
    }

    /**
     * Stops and destroys the hidden WebView, if one is open.
     */
    public void dismiss(Context context) {
        WebView webView = mWebView;
        mWebView = null;
        if (webView == null) {
            return;
        }
        if (webView.getParent() instanceof ViewGroup) {
            ((ViewGroup) webView.getParent()).removeView(webView);
        }
        webView.stopLoading();
        webView.destroy();
    }
}
