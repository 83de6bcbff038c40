/*
 * Declares a WebView-like page whose events come back through the CustWebViewClient,
 * CustWebViewChromeClient and CustDownloadListener set on it. getSettings and getHitTestResult
 * return engine-independent types, which would clash with WebView's own methods of those names. So
 * an implementation wraps its engine view rather than extending WebView, and hands that view out
 * through getView for placing in layouts.
 */
package com.norvanex.modulewebbase.custom;

import android.view.View;
import android.webkit.ValueCallback;

import com.norvanex.modulewebbase.YjWebSettings;
import com.norvanex.modulewebbase.impls.ScrollChangeCallBack;
import com.norvanex.modulewebbase.impls.YjHitTestResult;

import java.util.HashMap;

/**
 * A light page made outside the tabs (VIP page, TV player, sniffing): a WebView-like object over
 * whichever engine holds it.
 */
public interface CustInnerWebViewImpl {
    View getView();

    void setBackgroundColor(int color);

    void setWebViewClient(CustWebViewClient webViewClient);

    void clearFocus();

    void clearAnimation();

    void stopLoading();

    void setOnLongClickListener(View.OnLongClickListener listener);

    void evaluateJavascript(String script, ValueCallback<String> valueCallback);

    void clearHistory();

    void clearSslPreferences();

    void freeMemory();

    void setOnScrollChangedCallback(ScrollChangeCallBack callBack);

    /**
     * Typed as Object so that this interface names no engine classes; a caller must know the
     * engine in order to cast it.
     */
    Object getObject();

    /**
     * View.postDelayed takes a long and returns boolean, so this void int form is a separate
     * method; a call with an int argument resolves here.
     */
    void postDelayed(Runnable runnable, int delayMillis);

    YjWebSettings getSettings();

    void setPc(boolean pc);

    String getUrl();

    void saveWebArchive(String fileName);

    YjHitTestResult getHitTestResult();

    void addJavascriptInterface(Object object, String name);

    void setWebChromeClient(CustWebViewChromeClient chromeClient);

    void setDownloadListener(CustDownloadListener downloadListener);

    int getScrollY();

    void scrollTo(int x, int y);

    void setDayOrNight(boolean isDay);

    void loadUrl(String url);

    void loadUrl(String url, HashMap<String, String> headers);

    void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, Object historyUrl);

    void onPause();

    void onResume();

    void destroy();

    boolean canGoBack();

    void reload();

    void goBack();
}
