/*
 * A standalone WebView setup, apart from BaseWebView, with JavaScript, DOM storage, file access
 * and geolocation on. It cancels every JavaScript alert, confirm and prompt without showing a
 * dialog. The standard constructors use initWebViewSettings, while the Context-and-boolean
 * constructor uses initWebViewSettings2; the first ends with built-in zoom controls off, and the
 * second leaves them on. loadUrl records the requested URL and its host, so getUrl and getHost can
 * answer off the main thread, where the engine's getUrl is not called.
 */
package com.norvanex.modulefunc.syswebview;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norvanex.modulebase.views.baseWeb.LollipopFixedWebView;

import java.net.URL;

public class SysWebView extends LollipopFixedWebView {
    /**
     * Last title from the chrome client; getTitle uses it when the engine title is empty.
     */
    String title = "";
    public SysWebView(Context context) {
        super(context);
        initWebViewSettings();
    }

    public SysWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWebViewSettings();
    }

    public SysWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initWebViewSettings();
    }

    public SysWebView(Context context, boolean ab) {
        super(context);
        initWebViewSettings2();
    }

    @Override
    public String getTitle() {
        // Falls back from the engine title to the stored title, then to this class's overridden
        // getUrl, which off the main thread yields the last URL passed to loadUrl.
        if(!TextUtils.isEmpty(super.getTitle()))
            return super.getTitle();
        else if(!TextUtils.isEmpty(title))
            return title;
        return getUrl();
    }

    public void loadJs (String js){
        // Silently skips the script when not on the main thread; any result is ignored.
        if(Thread.currentThread() ==  Looper.getMainLooper().getThread()){
            this.evaluateJavascript(js, new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {

                }
            });
        }
    }

    public void setTitle(String title){
        this.title = title;
    }

    public void initWebViewSettings() {
        WebSettings mWebSettings = this.getSettings();
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setBuiltInZoomControls(true);
        mWebSettings.setSavePassword(true);
        mWebSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        setLayerType(WebView.LAYER_TYPE_HARDWARE, null);
        mWebSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

        mWebSettings.setLoadsImagesAutomatically(true);

        mWebSettings.setSupportMultipleWindows(false);

        // File URLs may load, but the two settings below stop file pages from reading other files
        // or other origins.
        mWebSettings.setAllowFileAccess(true);

        mWebSettings.setDatabaseEnabled(true);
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
        mWebSettings.setGeolocationEnabled(true);
        mWebSettings.setSupportZoom(true);
        // Overrides the earlier setBuiltInZoomControls(true), since the last call sets the value.
        mWebSettings.setBuiltInZoomControls(false);
        mWebSettings.setDomStorageEnabled(true);
        // Defers to the default client, which leaves URL loading to this WebView.
        this.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return super.shouldOverrideUrlLoading(view, request);
            }
        });
        // Cancelling each result and returning true suppresses the dialog: an alert simply
        // returns, a confirm reports false and a prompt reports null to the page.
        this.setWebChromeClient(new WebViewVideoChrome() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                result.cancel();
                return true;
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                result.cancel();
                return true;
            }
            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                result.cancel();
                return true;
            }

            // Stores the title on this view first, so getTitle can use it.
            @Override
            public void onReceivedTitle(WebView view, String title) {
                ((SysWebView) view).setTitle(title);
                super.onReceivedTitle(view, title);
            }
        });
    }

    /**
     * Same settings as initWebViewSettings, except that built-in zoom controls stay on and
     * setSupportZoom is not called; the chrome client is set before the view client here.
     */
    public void initWebViewSettings2() {
        WebSettings mWebSettings = this.getSettings();
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setBuiltInZoomControls(true);
        mWebSettings.setSavePassword(true);
        mWebSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        setLayerType(WebView.LAYER_TYPE_HARDWARE, null);
        mWebSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        mWebSettings.setLoadsImagesAutomatically(true);
        mWebSettings.setSupportMultipleWindows(false);
        mWebSettings.setAllowFileAccess(true);
        mWebSettings.setDatabaseEnabled(true);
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
        mWebSettings.setGeolocationEnabled(true);
        mWebSettings.setDomStorageEnabled(true);
        this.setWebChromeClient(new WebViewVideoChrome() {

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                result.cancel();
                return true;
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                result.cancel();
                return true;
            }
            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                result.cancel();
                return true;
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                ((SysWebView) view).setTitle(title);
                super.onReceivedTitle(view, title);
            }
        });
        this.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return super.shouldOverrideUrlLoading(view, request);
            }
        });
    }
    /**
     * Last URL handed to loadUrl; getUrl returns it off the main thread.
     */
    private String mUrl = "";
    /**
     * Host of the last URL that parsed; a URL that fails to parse leaves the previous host here.
     */
    private String mHost = "";
    @Override
    public void loadUrl(String url) {
        try {
            // mUrl is set before parsing, so it updates even when new URL throws, as a string with
            // no scheme does with MalformedURLException. In that case mHost is left unchanged, and
            // the load still goes ahead.
            this.mUrl = url;
            this.mHost = new URL(url).getHost();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.loadUrl(url);
    }
    @Override
    public String getUrl() {
        try {
            // The engine's getUrl is used only on the main thread. From other threads, or if it
            // throws, the cached mUrl is returned; it is empty until the first loadUrl and changes
            // only through this loadUrl.
            if (Thread.currentThread() ==  Looper.getMainLooper().getThread())
                return super.getUrl();
        } catch (Exception e) {
        }
        return mUrl;
    }

    /**
     * Empty until a URL with a parseable host is loaded.
     */
    public String getHost() {
        return mHost;
    }
}
