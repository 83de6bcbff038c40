/*
 * A WebView subclass whose constructors only pass through to WebView, so the caller chooses a
 * setup method afterwards. initWebViewSettings applies the settings and installs two clients. Its
 * chrome client suppresses JavaScript alerts and copies each received page title into the title
 * field. Its web client lets the WebView load every navigation itself. initWebViewSettings2
 * applies the same settings without either client, getTitle reads the title field as its second
 * choice, and loadJs runs script only from the main thread.
 */
package browser.jiexi;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norvanex.modulefunc.syswebview.WebViewVideoChrome;
import com.norvanex.modulefunc.utils.AppAllUseUtil;

public class SysNoinitWebView extends WebView {

    /**
     * Fallback title written by setTitle, which the chrome client from initWebViewSettings calls
     * on each received title; it starts empty, so getTitle skips it until then.
     */
    String title = "";

    /**
     * Applies no settings; call initWebViewSettings or initWebViewSettings2 after construction.
     */
    public SysNoinitWebView(Context context) {
        super(context);

    }

    public SysNoinitWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SysNoinitWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SysNoinitWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public SysNoinitWebView(Context context, AttributeSet attrs, int defStyleAttr, boolean privateBrowsing) {
        super(context, attrs, defStyleAttr, privateBrowsing);
    }


    /**
     * Falls back to the title received from the chrome client, then to the URL.
     */
    @Override
    public String getTitle() {
        // Example: with the page's own title empty and the field holding "News", this returns
        // "News"; with both empty it returns getUrl().
        if(!TextUtils.isEmpty(super.getTitle()))
            return super.getTitle();
        if(!TextUtils.isEmpty(title))
            return title;
        return getUrl();
    }

    // Only evaluates when called on the main thread
    public void loadJs(String data) {
        // Calls from any other thread are dropped without error, and the empty callback discards
        // the script's return value.
        if (Thread.currentThread() == Looper.getMainLooper().getThread())
            evaluateJavascript(data, new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String s) {
                }
            });

    }





    public void setTitle(String s)
    {
        title = s;
    }


    /**
     * Replaces any chrome and web client set earlier on this view, since each setter holds a
     * single client.
     */
    public void initWebViewSettings() {
        WebSettings mWebSettings = this.getSettings();
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setBuiltInZoomControls(true);//显示放大缩小 controler
        mWebSettings.setSavePassword(true);
        mWebSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        setLayerType(WebView.LAYER_TYPE_HARDWARE, null);
        mWebSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        mWebSettings.setLoadsImagesAutomatically(true);
        //多窗口
        mWebSettings.setSupportMultipleWindows(false);
        //设置可以访问文件
        mWebSettings.setAllowFileAccess(true);
        mWebSettings.setDatabaseEnabled(true);
        // These two are set to true here and back to false near the end of the method; the later
        // calls decide, so both end false.
        mWebSettings.setAllowFileAccessFromFileURLs(true);
        mWebSettings.setAllowUniversalAccessFromFileURLs(true);
        mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        //设置自适应屏幕，两者合用

        mWebSettings.setLoadWithOverviewMode(true); //和setUseWideViewPort(true)一起解决网页自适应问题
        mWebSettings.setUseWideViewPort(true); //缩放至屏幕的大小
        mWebSettings.setNeedInitialFocus(true);// 当WebView调用requestFocus时为WebView设置节点
        mWebSettings.setDefaultTextEncodingName("utf-8");//设置编码格式
        mWebSettings.setDefaultFontSize(16);
        mWebSettings.setMinimumFontSize(12);
        mWebSettings.setGeolocationEnabled(true);
        // One cache directory from AppAllUseUtil serves as both the geolocation database path and
        // the database path below.
        String cachePath = AppAllUseUtil.getInstance().getCachePath(getContext());
        mWebSettings.setDomStorageEnabled(true);
        mWebSettings.setGeolocationDatabasePath(cachePath);
        mWebSettings.setDatabasePath(cachePath);
        this.requestFocus();
        mWebSettings.setSupportZoom(true);
        mWebSettings.setDisplayZoomControls(false);
        mWebSettings.setAllowFileAccessFromFileURLs(false);
        mWebSettings.setAllowUniversalAccessFromFileURLs(false);
        this.setWebChromeClient(new WebViewVideoChrome() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // Cancelling the result and returning true ends each page alert at once, with no
                // dialog shown.
                result.cancel();
                return true;
            }

            // The title is stored before calling super so getTitle can return it while WebView's
            // own title is empty; the cast holds because this client is set only on this view.
            @Override
            public void onReceivedTitle(WebView webview, String title) {
                ((SysNoinitWebView) webview).setTitle(title);
                super.onReceivedTitle(webview, title);
            }
        });
        this.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Returning false lets the WebView load each requested URL in place.
                return false;
            }

        });
    }

    /**
     * Same settings in the same order as initWebViewSettings, but the chrome and web clients are
     * left unchanged, so titles are not copied into the field and alerts are not suppressed by
     * this class.
     */
    public void initWebViewSettings2() {
        WebSettings mWebSettings = this.getSettings();
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setBuiltInZoomControls(true);//显示放大缩小 controler
        mWebSettings.setSavePassword(true);
        mWebSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        setLayerType(WebView.LAYER_TYPE_HARDWARE, null);
        mWebSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        mWebSettings.setLoadsImagesAutomatically(true);
        //多窗口
        mWebSettings.setSupportMultipleWindows(false);
        //设置可以访问文件
        mWebSettings.setAllowFileAccess(true);
        mWebSettings.setDatabaseEnabled(true);
        mWebSettings.setAllowFileAccessFromFileURLs(true);
        mWebSettings.setAllowUniversalAccessFromFileURLs(true);
        mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        //设置自适应屏幕，两者合用

        mWebSettings.setLoadWithOverviewMode(true); //和setUseWideViewPort(true)一起解决网页自适应问题
        mWebSettings.setUseWideViewPort(true); //缩放至屏幕的大小
        mWebSettings.setNeedInitialFocus(true);// 当WebView调用requestFocus时为WebView设置节点
        mWebSettings.setDefaultTextEncodingName("utf-8");//设置编码格式
        mWebSettings.setDefaultFontSize(16);
        mWebSettings.setMinimumFontSize(12);
        mWebSettings.setGeolocationEnabled(true);
        String cachePath = AppAllUseUtil.getInstance().getCachePath(getContext());
        mWebSettings.setDomStorageEnabled(true);
        mWebSettings.setGeolocationDatabasePath(cachePath);
        mWebSettings.setDatabasePath(cachePath);
        this.requestFocus();
        mWebSettings.setSupportZoom(true);
        mWebSettings.setDisplayZoomControls(false);
        mWebSettings.setAllowFileAccessFromFileURLs(false);
        mWebSettings.setAllowUniversalAccessFromFileURLs(false);

    }

}
