/*
 * Sets up a WebView with JavaScript and DOM storage, and a chrome client that records page titles
 * and suppresses alerts. Every constructor runs initWebViewSettings, which a subclass can override
 * to add settings and register a ChildEvent through setEvent. Each resource request and
 * page-finished callback goes first to that event, if one is set; a request falls through to the
 * shared cache interceptor when the event returns null.
 */
package com.norvanex.modulefunc.syswebview;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norvanex.modulebase.views.baseWeb.LollipopFixedWebView;
import com.norvanex.modulefunc.cachewebviewlib.WebViewCacheInterceptorInst;

public class BaseWebView extends LollipopFixedWebView {
    /**
     * Last title reported by the chrome client; getTitle uses it when the engine's own title is
     * empty.
     */
    String title = "";

    public BaseWebView(Context context) {
        super(context);
        initWebViewSettings();
    }

    public BaseWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWebViewSettings();
    }

    public BaseWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initWebViewSettings();
    }

    @Override
    public String getTitle() {
        // Tries the engine title, then the stored title, then the current URL; if both titles are
        // empty, the URL is returned, and it may be null before any page loads.
        if (!TextUtils.isEmpty(super.getTitle())) {
            return super.getTitle();
        } else if (!TextUtils.isEmpty(title)) {
            return title;
        }
        return getUrl();
    }

    public void loadJs(String js) {
        // Runs the script only when called on the main thread; from any other thread the call does
        // nothing, and the result is discarded either way.
        if (Thread.currentThread() ==  Looper.getMainLooper().getThread()) {
            this.evaluateJavascript(js, new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {

                }
            });
        }
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void initWebViewSettings() {
        WebSettings mWebSettings = this.getSettings();
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setBuiltInZoomControls(true);
        mWebSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        setLayerType(LAYER_TYPE_HARDWARE, null);
        mWebSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        mWebSettings.setSupportMultipleWindows(false);
        mWebSettings.setDatabaseEnabled(true);
        // File pages may not read other file URLs or any other origin.
        mWebSettings.setAllowFileAccessFromFileURLs(false);
        mWebSettings.setAllowUniversalAccessFromFileURLs(false);
        mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        mWebSettings.setLoadWithOverviewMode(true);
        mWebSettings.setUseWideViewPort(true);
        mWebSettings.setNeedInitialFocus(true);
        mWebSettings.setDefaultTextEncodingName("utf-8");//设置编码格式
        mWebSettings.setDefaultFontSize(16);
        mWebSettings.setMinimumFontSize(12);//设置 WebView 支持的最小字体大小，默认为 8
        mWebSettings.setGeolocationEnabled(false);
        mWebSettings.setDomStorageEnabled(true);
        // Cancelling the alert and returning true shows no dialog and lets the script continue;
        // each new title is stored on this view before the parent client handles it.
        this.setWebChromeClient(new WebViewVideoChrome() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                result.cancel();
                return true;
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                ((BaseWebView) view).setTitle(title);
                super.onReceivedTitle(view, title);
            }
        });
        this.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Lets the registered ChildEvent react to the finished page; without one, only the
                // default handling runs.
                if (mEvent != null) {
                    mEvent.onPageFinished(view, url);
                }
                super.onPageFinished(view, url);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // A non-null response from the ChildEvent is served as is; only a null falls
                // through to the shared cache interceptor, which is also used when no event is
                // set. This callback runs off the main thread.
                if (mEvent!=null) {
                    WebResourceResponse webResourceResponse = mEvent.shouldInterceptRequest(request);
                    if (webResourceResponse != null)
                        return webResourceResponse;
                    else
                        return WebViewCacheInterceptorInst.getInstance().interceptRequest(request);
                } else {
                    return WebViewCacheInterceptorInst.getInstance().interceptRequest(request);
                }

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Returning false makes this WebView load every link itself instead of handing it
                // to the host app.
                return false;
            }
        });

    }

    /**
     * Hook that subclasses register via setEvent; because it is a non-static inner class, each
     * instance is tied to the BaseWebView that created it.
     */
    public abstract class ChildEvent {
        abstract WebResourceResponse shouldInterceptRequest(WebResourceRequest request);

        abstract void onPageFinished(WebView view, String url);

    }

    /**
     * Read by shouldInterceptRequest on a background thread and by onPageFinished; null means no
     * subclass hook.
     */
    private ChildEvent mEvent;

    /**
     * Replaces any earlier event; passing null leaves request handling to the cache interceptor
     * alone.
     */
    public void setEvent(ChildEvent t) {
        mEvent = t;
    }


}
