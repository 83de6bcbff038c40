/*
 * Most of these methods share name, parameters and return type with public WebView or View methods
 * (loadUrl, evaluateJavascript, reload, findNext, scrollTo, setVisibility and others), so a
 * WebView subclass implements them without writing them again. Where an engine-independent return
 * type would clash, the method takes another name: getMySetting, getMyHitTestResult and
 * getMyScrollX. Results that come later, such as the print adapter and captured bitmaps, arrive
 * through callback objects.
 */
package com.norvanex.modulewebbase.impls;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.print.PrintDocumentAdapter;
import android.view.MotionEvent;
import android.view.animation.AlphaAnimation;
import android.webkit.ValueCallback;

import com.norvanex.modulewebbase.YjWebSettings;
import com.norvanex.modulewebbase.utils.UIController;

import java.util.ArrayList;
import java.util.Map;

/**
 * One page inside a tab (a system WebView, a Gecko page, a search view or the home view). The
 * tab (YjWebViewBase) forwards its calls to the current page through this interface.
 */
public interface YjInerWebview {

    /**
     * Receives the print adapter of a page.
     */
    interface PrintCallBack {
        /**
         * createPrintDocumentAdapter returns nothing, so the adapter reaches the caller only
         * through this method, possibly later.
         */
        void res(PrintDocumentAdapter printDocumentAdapter);
    }

    void loadUrl(String url);

    void loadUrl(String url, Map<String, String> extraHeaders);

    String getTitle();

    String getOriginalUrl();

    String getUrl();

    String getRealUrl();

    VideoCtrolImpls getVideoview();

    float getMyScrollX();

    float getScale();

    void setScale(float scale);

    YjWebSettings getMySetting();

    void saveMyState(Bundle bundle);

    void restoreMyState(Bundle bundle);

    void onResume();

    void addJavascriptInterface(Object object, String name);

    void setTextZoom(int textZoom);

    void setDayOrNight(boolean isDay);

    void freeMemory();

    int getAdNum();

    void addAdNum();

    void cleatAdNum();

    void setTitle(String title);

    String getOutUrl(String errorUrl);

    void findAllAsync(String text);

    void setFindListener(FindBaseListener listener);

    void clearMatches();

    void findNext(boolean forward);

    void setInitialScale(int scale);

    int getContentHeight();

    void reload();

    boolean canGoBack();

    void goForward();

    void pause();

    void postUrl(String url, byte[] postData);

    /**
     * historyUrl is a String here but an Object on YjWebViewImpls and CustInnerWebViewImpl, so a
     * tab forwarding the call must turn it into a String.
     */
    void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl);

    void evaluateJavascript(String script, ValueCallback<String> resultCallback);

    void createPrintDocumentAdapter(String documentName, PrintCallBack printCallBack);

    void clearCache(boolean includeDiskFiles);

    void clearHistory();

    void stopLoading();

    void setViewportMode(boolean isPc);

    boolean getIsPcViewPort();

    void setLoadsImagesAutomatically(boolean flag);

    boolean getIsTop();

    void destory();

    void setStatus_indongjiewithmusic(boolean status);

    /**
     * index comes back as the Object argument of Callbackinterfaceobj.objcallbackfun, so a
     * receiver must cast it.
     */
    void captureBitmap(YjWebViewImpls.Callbackinterfaceobj callback, int index);

    void captureBitmapAsync(YjWebViewImpls.Callbackinterface callback);

    void captureLongBitmapAsync(YjWebViewImpls.Callbackinterface callback);

    void onPauseJustVideo(boolean justVideo);

    void setStatus_indongjie(boolean status);

    boolean isStatus_indongjie();

    String getUserAgentString();

    Bitmap getFavicon();

    /**
     * Has the same signature as ViewGroup.onInterceptTouchEvent, so a page that is a ViewGroup
     * overrides that method directly; returning true takes the gesture away from the page's
     * children.
     */
    boolean onInterceptTouchEvent(MotionEvent event);

    void setTrueouchByUser(boolean touchByUser);

    int getProgress();

    /**
     * Compare the result with the numbers from WebViewType.getState(), not with the enum itself.
     */
    int getCore();

    String getWebkey();

    Bitmap getBitMapByCache(String url);

    void setWebViewTransport(YjWebViewImpls webView, Object transport);

    void saveWebArchive(String path);

    YjHitTestResult getMyHitTestResult();

    boolean canGoForward(ArrayList<Object> removedViews);

    boolean canWebGoForward();

    void loadJs(String script);

    /**
     * UIController is the type WebChromeBaseClient casts its context to for progress updates.
     */
    void resumeCurrent(AlphaAnimation animation, UIController uiController);

    void setVisibility(int visibility);

    int getHeight();

    int getScrollY();

    void scrollTo(int x, int y);

    void setVerticalScrollBarEnabled(boolean enabled);

    void setDrawingCacheEnabled(boolean enabled);

    void destroyDrawingCache();
}
