/*
 * Declares what the main screen and the page clients may ask of a tab. Several methods mirror the
 * page interface's, but their signatures sometimes differ: saveState and restoreState here against
 * the page's saveMyState and restoreMyState, onPauseJustVideo with no flag here and a boolean
 * there, and historyUrl an Object here and a String there. The nested callback interfaces carry
 * results that come later, from captures, PDF printing and added tabs.
 */
package com.norvanex.modulewebbase.impls;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.ValueCallback;

import com.norvanex.modulewebbase.YjWebSettings;

import java.util.ArrayList;
import java.util.Map;

/**
 * A browser tab: a container of pages (system WebView, Gecko, search views, the home view) whose
 * last page is the current one. Implemented by YjWebViewBase and its subclasses.
 */
public interface YjWebViewImpls {

    /**
     * Receives a captured bitmap, or null when the capture failed.
     */
    interface Callbackinterface {
        void callbackfun(Bitmap bitmap);
    }

    /**
     * Receives a captured bitmap with the object (index) the capture was requested with.
     */
    interface Callbackinterfaceobj {
        void objcallbackfun(Bitmap bitmap, Object object);
    }

    /**
     * Told when printing a page to PDF ends; null when it failed.
     */
    interface CallbackPdfinterface {
        void callbackfun(Object result);
    }

    /**
     * Told when a tab has been added.
     */
    interface WebAddCallback {
        void webadd(YjWebViewImpls webView);
    }

    void addAdNum();

    /**
     * Returns an Object, like addWeb with headers and unlike addWeb(String); resultListener is the
     * WebAddCallback for the new tab.
     */
    Object addCallBackWeb(String url, WebAddCallback resultListener, boolean close);

    void addHomeView();

    void addWeb(String url);

    Object addWeb(String url, Map<String, String> additionalHttpHeaders);

    void addYjSearchView(String word);

    void addwebcache(Bundle bundle);

    void animVisiable(int visiable);

    boolean canGoBack();

    boolean canGoBack2();

    boolean canGoForward();

    /**
     * These three capture methods have the same signatures as YjInerWebview's, so a tab can pass
     * the request straight to its current page.
     */
    void captureBitmap(Callbackinterfaceobj callback, int index);

    void captureBitmapAsync(Callbackinterface callback);

    void captureLongBitmapAsync(Callbackinterface callback);

    boolean checkIsDestory();

    boolean checkIsHomePage();

    boolean checkIsSysWeb();

    boolean checkIsWeb();

    boolean checkIsYJsearch();

    YjInerWebview checkGeckoHave(View v);

    void clearAllCookies();

    void clearCache(boolean includeDiskFiles);

    void clearDataFromHost(String host);

    void clearHistory();

    void clearMatches();

    void cleatAdNum();

    void destroy();

    void evaluateJavascript(String script, ValueCallback<String> resultCallback);

    void findAllAsync(String find);

    void findNext(boolean forward);

    Bitmap getBitMapByCache(String url);

    int getContentHeight();

    String getCookie(String url);

    int getCoreTag();

    YjInerWebview getCurrentChild();

    String getDalyLoad();

    long getDalyLoadTime();

    String getErrorUrl();

    String getExtraTitleImagePath();

    boolean getIsPcViewPort();

    String getKey();

    String getOriginalUrl();

    int getProgress();

    String getRealUrl();

    float getScale();

    String getSearchTitle();

    String getSelectText();

    Object getSession();

    YjWebSettings getSettings();

    boolean getShouldClearHis();

    String getTitle();

    int getTouX();

    int getTouY();

    String getUA();

    String getUrl();

    VideoCtrolImpls getVideoview();

    View getView();

    boolean getWebTop();

    void goBack();

    void goForward();

    void incognito(int initCore);

    boolean ingoback();

    void initializePreferences(Context context);

    boolean isBlank();

    boolean isIngobak();

    boolean isIsfinish();

    boolean isLoading();

    boolean isNewPage();

    boolean isSameUrl(String bakurl);

    boolean isStatus_indongjie();

    boolean isTinyScreen();

    boolean isWhite();

    void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, Object historyUrl);

    void loadJs(String script);

    void loadUrl(String url);

    void loadUrl(String url, boolean addweb);

    void mute(boolean tag);

    void notifyPageFinished(String url);

    void notifyPageStarted();

    void onPause();

    void onPauseJustVideo();

    void onResume();

    void pauseTimers();

    void printPdf(CallbackPdfinterface cb);

    void reload();

    void removeCurrentView();

    void restoreState(Bundle bundle);

    void resume();

    void saveState(Bundle b);

    void saveWebArchive(String filename);

    void scrollPage();

    void scrollPageTop();

    void sendPortMsg(String p);

    void setBlockDomList(String json);

    void setCore(int tag);

    void setDalyLoad(String extra, String extra_title, long lasttime, String imagePath);

    void setDayOrNight(boolean day);

    void setErrorUrl(String url);

    void setFindListener(FindBaseListener listener);

    void setForceBack(boolean tag);

    void setForceBackurl(String url);

    void setForegroundTab(boolean isForeground);

    void setIsfinish(boolean isfinish);

    void setLoadsImagesAutomatically(boolean flag);

    void setPlayerPos(int pos);

    void setPlayerSpeed(float speed);

    void setScale(float scale);

    int setShouldChargeBlock(String singledianHost);

    void setShouldClearHis(boolean tag);

    void setTextZoom(int textfactor);

    void setTitle(String titleTmp);

    void setTouchByUser(boolean byUser);

    void setViewportMode(boolean isPc);

    /**
     * Has the same signature as YjInerWebview.setWebViewTransport, so the call can be passed to a
     * page unchanged.
     */
    void setWebViewTransport(YjWebViewImpls webView, Object transport);

    void setWhite(boolean white);

    int shouldChargeBlock();

    void startTinyScreen();

    void stopLoading();

    void voiceCtrol(String jsonchina);

    /**
     * View.postDelayed takes a long and returns boolean, so this void int form is its own method;
     * a call with an int argument resolves to it.
     */
    void postDelayed(Runnable runnable, int delayMillis);

    /**
     * An int-only overload beside View.setTag(Object). In a View subclass, setTag with an int
     * argument picks this method, while an Integer object goes to View.setTag.
     */
    void setTag(int coreType);

    /**
     * Matches View.scrollTo(int, int), which a View subclass already provides.
     */
    void scrollTo(int x, int y);

    /**
     * View.findViewsWithText takes a CharSequence, so this String form is an overload that a View
     * must write itself; a String argument resolves here.
     */
    void findViewsWithText(ArrayList<View> outViews, String text, int flags);
}
