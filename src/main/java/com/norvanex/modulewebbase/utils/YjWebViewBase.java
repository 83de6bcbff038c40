/*
 * Hosts inner browser views as FrameLayout children and forwards most YjWebViewImpls calls to
 * whichever one getCurrentChild picks, normally the last child, or a lazily created HomeView
 * placeholder when there are none. It keeps a small amount of shared state: raw and view-relative
 * touch coordinates recorded on ACTION_DOWN, a custom title, extra and snapshot path set through
 * setDalyLoad, and a snapshot path that capture callbacks overwrite from a worker thread. Video
 * speed and seek are built as javascript: strings handed to loadJs. initWebView must run before
 * setForegroundTab(true), and the scroll helpers cast mContext to HomeActivityImpl or Activity, so
 * the hosting context must implement those.
 */
package com.norvanex.modulewebbase.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.geek.thread.GeekThreadPools;
import com.norvanex.modulebase.utils.BitmapUtil;
import com.norvanex.modulebase.utils.Md5Util;
import com.norvanex.modulebase.utils.MyUtils;
import com.norvanex.modulefunc.utils.AppAllUseUtil;
import com.norvanex.modulewebbase.HomeView;
import com.norvanex.modulewebbase.YjWebSettings;
import com.norvanex.modulewebbase.emums.WebViewType;
import com.norvanex.modulewebbase.impls.FindBaseListener;
import com.norvanex.modulewebbase.impls.HomeActivityImpl;
import com.norvanex.modulewebbase.impls.VideoCtrolImpls;
import com.norvanex.modulewebbase.impls.YjHitTestResult;
import com.norvanex.modulewebbase.impls.YjInerWebview;
import com.norvanex.modulewebbase.impls.YjWebViewImpls;

import java.util.ArrayList;
import java.util.Map;

/**
 * Container for one tab's browser content; calls fall through to the current inner view rather
 * than to this layout itself.
 */
public class YjWebViewBase extends FrameLayout implements YjWebViewImpls {

    /**
     * Stored from the constructor; scrollPage, scrollPageTop and the animated scrollTo cast it, so
     * it must be an Activity implementing HomeActivityImpl for those to work.
     */
    protected Context mContext;
    /**
     * Set by setDalyLoad and later overwritten on a pool thread with the saved snapshot file path
     * after a capture succeeds; getExtraTitleImagePath reads it.
     */
    String mExtra_title_imagePath = null;
    /**
     * Assigned only in initWebView by casting the context; setForegroundTab(true) dereferences it,
     * so initWebView must have run first.
     */
    protected UIController mUIController;
    /**
     * Placeholder returned by getCurrentChild while the layout has no children; created once and
     * then reused.
     */
    public HomeView tempuse;
    /**
     * Handed to the current child's canGoForward so it can consider views taken out of this
     * container.
     */
    public ArrayList<Object> removedViews = new ArrayList<Object>();
    /**
     * Raw JSON text kept as given by setBlockDomList; nothing here parses it.
     */
    String blockDomList;
    boolean isWhite = false;
    /**
     * When non-empty, captureBitmap skips capturing the page and returns the shared drawable
     * bitmap instead.
     */
    protected String mExtra = "";
    //自定义标题,不为空时代替页面标题显示
    protected String mExtra_title = "";
    /**
     * Stays -1 until setDalyLoad supplies a time; returned unchanged by getDalyLoadTime.
     */
    protected long mExtra_title_time = -1;

    /**
     * View-relative Y of the last ACTION_DOWN, unlike touchX and touchY which hold screen-relative
     * raw coordinates.
     */
    int touchViewY;
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }

    public YjWebViewBase(Context context) {
        super(context);
        this.mContext = context;

    }

    @Override
    public void sendPortMsg(String p) {

    }

    @Override
    public void printPdf(CallbackPdfinterface cb) {

    }

    @Override
    public boolean checkIsSysWeb() {
        // getCurrentChild can return null when the last child cannot be read, so the null case
        // answers false.
        YjInerWebview yjInerWebview = getCurrentChild();
        if (yjInerWebview==null)
            return false;
        // UC and Gecko cores answer true outright; the system core defers to
        // MyUtils.nativeNight(); any other core falls through to false.
        if (yjInerWebview.getCore() == WebViewType.UCWEBVIEW.getState())
            return true;
        else if (yjInerWebview.getCore() == WebViewType.GECKOVIEW.getState())
            return true;
        else if (yjInerWebview.getCore() == WebViewType.SYSWEBVIEW.getState()) {
            return MyUtils.nativeNight();
        }

        return false;
    }

    public void goForWordYjsearch(Bundle bundle){

    }

    /**
     * Same core-based decision as checkIsSysWeb, exposed without the interface override.
     */
    public boolean checkIsSysWebView() {
        YjInerWebview yjInerWebview = getCurrentChild();
        if (yjInerWebview==null)
            return false;
        if (yjInerWebview.getCore() == WebViewType.UCWEBVIEW.getState())
            return true;
        else if (yjInerWebview.getCore() == WebViewType.GECKOVIEW.getState())
            return true;
        else if (yjInerWebview.getCore() == WebViewType.SYSWEBVIEW.getState()) {
            return MyUtils.nativeNight();
        }

        return false;
    }

    @Override
    public boolean isIngobak() {
        // Reads the flag from the shared AppAllUseUtil singleton instead of from any per-view
        // state.
        return AppAllUseUtil.getInstance().isIngoback();
    }


    @Override
    public void animVisiable(int visiable) {

    }

    @Override
    public void startTinyScreen() {

    }

    @Override
    public boolean isLoading() {
        return false;
    }

    @Override
    public float getScale() {
        return 0;
    }

    public void setTag(int coreType) {

    }

    @Override
    public void setDayOrNight(boolean day) {
        // With no children this reaches the tempuse placeholder instead of failing, because
        // getCurrentChild never returns null for an empty layout.
        getCurrentChild().setDayOrNight(day);
    }

    @Override
    public String getRealUrl() {
        return null;
    }

    @Override
    public void stopLoading() {
        getCurrentChild().stopLoading();
    }

    @Override
    public void reload() {

    }

    @Override
    public boolean isSameUrl(String bakurl) {
        return false;
    }

    @Override
    public void setForceBackurl(String url) {

    }

    @Override
    public void setForceBack(boolean tag) {

    }

    public float getmScrollX() {
        // X comes from the child's getMyScrollX, while getmScrollY below uses the standard View
        // getScrollY.
        return getCurrentChild().getMyScrollX();
    }

    public float getmScrollY() {
        return getCurrentChild().getScrollY();
    }

    @Override
    public String getErrorUrl() {
        return null;
    }


    public void setWebViewTransport(YjWebViewImpls currentWebView, Object resultMsg) {

    }

    @Override
    public void clearCache(boolean includeDiskFiles) {
        getCurrentChild().clearCache(includeDiskFiles);
    }

    @Override
    public void findViewsWithText(ArrayList<View> buttons, String text, int flags) {
        // Uses the last child view directly, without the checkGeckoHave redirection that
        // getCurrentChild applies.
        View currentView = getCurrentView();
        if (currentView != null)
            currentView.findViewsWithText(buttons, text, flags);
    }

    @Override
    public int getCoreTag() {
        return getCurrentChild().getCore();
    }

    public boolean getWebTop() {
        return false;
    }

    @Override
    public void setFindListener(FindBaseListener listener) {
        getCurrentChild().setFindListener(listener);
    }


    @Override
    public void clearMatches() {
        getCurrentChild().clearMatches();
    }

    @Override
    public void findAllAsync(String find) {
        getCurrentChild().findAllAsync(find);
    }

    @Override
    public String getCookie(String url) {
        return null;
    }

    @Override
    public void setCore(int tag) {

    }

    public void addView(View view, LinearLayout.LayoutParams params) {
        super.addView(view, params);
    }


    public void removeCurrentView() {


    }

    public int shouldChargeBlock() {
        return 0;
    }

    public int setShouldChargeBlock(String url) {
        return 0;
    }


    @Override
    public int getTouX() {
        // Screen-relative X captured on the last ACTION_DOWN in onInterceptTouchEvent.
        return touchX;
    }

    @Override
    public int getTouY() {
        return touchY;
    }

    public String loadReturnJs(String js) {
        return "";
    }

    @Override
    public void setErrorUrl(String url) {

    }

    @Override
    public int getProgress() {
        return getCurrentChild().getProgress();
    }

    @Override
    public Object getSession() {
        return null;
    }


    @Override
    public String getSelectText() {
        return null;
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // The child gets first say; if it intercepts, the touch coordinates below are left at
        // their previous values.
        if (getCurrentChild().onInterceptTouchEvent(event))
            return true;
        switch (event.getAction()) {
            // Only the down event is recorded, so the coordinates describe where the current
            // gesture started.
            case MotionEvent.ACTION_DOWN:
                touchX = (int) event.getRawX();
                touchY = (int) event.getRawY();
                touchViewY = (int) event.getY();
                break;

        }
        // Otherwise the FrameLayout's default interception decides.
        return super.onInterceptTouchEvent(event);
    }

    public int getTouchViewY() {
        return touchViewY;
    }

    public YjInerWebview checkGeckoHave(View view) {
        return null;
    }


    protected void initWebView(Context context) {


        setBackground(null);
        // Throws ClassCastException if the context does not implement UIController.
        mUIController = (UIController) context;
        return;

    }

    /**
     * Picks the inner view that calls are forwarded to. With no children it returns the
     * placeholder in tempuse. Otherwise it checks the last child, giving subclasses a chance
     * through checkGeckoHave first.
     */
    @Override
    public YjInerWebview getCurrentChild() {
        // An empty layout yields the cached placeholder; the placeholder is never added as a
        // child.
        if (getChildCount() == 0) {
            if (tempuse == null) {
                tempuse = new HomeView(mContext);
            }
            return tempuse;
        }
        View childView = null;
        try {
            // Reads the last child, which is treated as the topmost and current one.
            childView = getChildAt(getChildCount() - 1);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Lets a subclass map the child to an inner view it wraps; a null result falls back to
        // casting the child itself.
        YjInerWebview uCwebview = checkGeckoHave(childView);
        if (uCwebview != null)
            return uCwebview;

        try {
            return (YjInerWebview) childView;
        } catch (Exception e) {
            e.printStackTrace();
            // This fresh HomeView is not stored in tempuse, so each call that fails the cast
            // creates a new one.
            return new HomeView(mContext);
        }
    }

    @Override
    public boolean checkIsWeb() {
        return false;
    }


    @Override
    public String getDalyLoad() {
        return null;
    }

    public String getDalyLoadTitle() {
        return null;
    }


    @Override
    public void addHomeView() {

    }

    @Override
    public String getExtraTitleImagePath() {
        return mExtra_title_imagePath;
    }


    @Override
    public void addwebcache(Bundle bundle) {

    }

    @Override
    public boolean isNewPage() {
        return false;
    }

    @Override
    public void clearDataFromHost(String host) {


    }

    @Override
    public boolean canGoBack2() {
        return false;
    }

    @Override
    public boolean getIsPcViewPort() {
        return false;
    }

    @Override
    public void setViewportMode(boolean tag) {

    }

    @Override
    public void setBlockDomList(String json) {
        blockDomList = json;
    }

    @Override
    public boolean isBlank() {
        return false;
    }

    public void replaceView() {

    }

    @Override
    public void setPlayerSpeed(float speed) {
        // Builds a javascript: URL that sets playbackRate only on videos that are playing, first
        // in the top document and then in each iframe's document; a speed of 1.5f produces the
        // line var playbackRate = 1.5;.
        String s = "javascript:" +
                "var playbackRate = " + speed + ";\n" +
                "var videos = document.getElementsByTagName('video');\n" +
                "for (var i = 0; i < videos.length; i++) {\n" +
                "    var video = videos[i];\n" +
                "    if (!video.paused) {\n" +
                "        video.playbackRate = playbackRate;\n" +
                "    }\n" +
                "}\n" +
                "var iframes = document.querySelectorAll('iframe');\n" +
                "iframes.forEach(function (iframe) {\n" +
                "    var iframeDoc = iframe.contentDocument || iframe.contentWindow.document;\n" +
                "    var videos = iframeDoc.getElementsByTagName('video');\n" +
                "for (var i = 0; i < videos.length; i++) {\n" +
                "    var video = videos[i];\n" +
                "    if (!video.paused) {\n" +
                "        video.playbackRate = playbackRate;\n" +
                "    }\n" +
                "}\n" +
                "});\n";
        loadJs(s);
    }

    @Override
    public void setPlayerPos(int pos) {
        // The offset is spliced into the script as text: pos 10 gives currentTime +10 and pos -5
        // gives currentTime -5, since a negative int already carries its sign; the result is
        // clamped to 0 and to video.duration.
        String s =
                "javascript:var videos = document.getElementsByTagName('video');\n" +
                        "for (var i = 0; i < videos.length; i++) {\n" +
                        "    var video = videos[i];\n" +
                        "    if (!video.paused) {\n" +
                        "        var currentTime = video.currentTime;\n" +
                        "        var newTime = currentTime " + (pos > 0 ? "+" : "") + pos + "; \n" +
                        "        if (newTime < 0) {\n" +
                        "            newTime = 0; \n" +
                        "        } else if (newTime > video.duration) {\n" +
                        "            newTime = video.duration;\n" +
                        "        }\n" +
                        "        video.currentTime = newTime;\n" +
                        "    }\n" +
                        "}\n" +
                        "\n" +
                        "var iframes = document.querySelectorAll('iframe');\n" +
                        "iframes.forEach(function (iframe) {\n" +
                        "    var iframeDoc = iframe.contentDocument || iframe.contentWindow.document;\n" +
                        "    var videos = iframeDoc.getElementsByTagName('video');\n" +
                        "for (var i = 0; i < videos.length; i++) {\n" +
                        "    var video = videos[i];\n" +
                        "    if (!video.paused) {\n" +
                        "        var currentTime = video.currentTime;\n" +
                        "        var newTime = currentTime " + (pos > 0 ? "+" : "") + pos + "; \n" +
                        "        if (newTime < 0) {\n" +
                        "            newTime = 0; \n" +
                        "        } else if (newTime > video.duration) {\n" +
                        "            newTime = video.duration;\n" +
                        "        }\n" +
                        "        video.currentTime = newTime;\n" +
                        "    }\n" +
                        "}\n" +
                        "\n" +
                        "});\n";
        loadJs(s);
    }

    @Override
    public void mute(boolean tag) {

    }

    @Override
    public void setDalyLoad(String extra, String extra_title, long lasttime, String imagePath) {
        // All four values are stored together; a non-empty extra_title then overrides the page
        // title in getTitle until setTitle clears it.
        mExtra = extra;
        mExtra_title = extra_title;
        mExtra_title_time = lasttime;
        mExtra_title_imagePath = imagePath;
    }


    @Override
    public void addYjSearchView(String word) {

    }

    @Override
    public boolean canGoBack() {
        return false;
    }

    @Override
    public void goBack() {
    }

    @Override
    public boolean canGoForward() {
        // Forward navigation is decided by the child, given the list of removed views.
        return getCurrentChild().canGoForward(removedViews);
    }


    @Override
    public void goForward() {
    }

    @Override
    public void loadUrl(String url) {
        loadUrl(url, false);
    }


    @Override
    public void loadUrl(String url, boolean addweb) {
        // Records the requested URL in the modulebase AppAllUseUtil, a different class from the
        // modulefunc one imported above.
        com.norvanex.modulebase.utils.AppAllUseUtil.getInstance().setInputUrl(url);
        // The caller's flag is overridden to true when there are no children or the current child
        // is not a web page; for example, with zero children addWeb(url) runs even if addweb was
        // false.
        if (getChildCount() == 0) {
            addweb = true;
        } else if (!checkIsWeb())
            addweb = true;
        if (addweb) {
            addWeb(url);
        } else {
            getCurrentChild().loadUrl(url);
        }
    }


    @Override
    public void incognito(int initCore) {

    }


    @Override
    public void setLoadsImagesAutomatically(boolean flag) {
        getCurrentChild().setLoadsImagesAutomatically(flag);
    }


    @Override
    public void setForegroundTab(boolean isForeground) {
        // Only becoming foreground notifies the controller; passing false does nothing.
        if (isForeground) {
            mUIController.tabChanged(this);
        }
    }



    @Override
    public void pauseTimers() {

    }

    public int getAdNum() {
        return getCurrentChild().getAdNum();
    }

    public void clearAllCookies() {


    }

    @Override
    public void findNext(boolean tag) {
        getCurrentChild().findNext(tag);
    }



    @Override
    public String getUA() {
        return null;
    }

    @Override
    public void voiceCtrol(String jsonchina) {

    }

    @Override
    public void cleatAdNum() {
        getCurrentChild().cleatAdNum();
    }


    public View getCurrentView() {
        View childView = null;
        try {
            // ViewGroup.getChildAt returns null for an out-of-range index, so an empty layout
            // yields null here.
            childView = getChildAt(getChildCount() - 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return childView;
    }


    @Override
    public void setWhite(boolean white) {
        this.isWhite = white;
    }

    @Override
    public boolean isWhite() {
        return isWhite;
    }


    @Override
    public void restoreState(Bundle bundle) {

    }

    @Override
    public String getUrl() {
        return null;
    }

    @Override
    public boolean checkIsHomePage() {
        try {
            if (getCurrentChild() == null)
                return false;
            // Exact class comparison, so a subclass of HomeView is not treated as the home page;
            // the empty-layout placeholder is a HomeView and counts.
            if (getCurrentChild().getClass() == HomeView.class)
                return true;
        } catch (Exception e) {
            return false;
        }

        return false;
    }

    @Override
    public String getSearchTitle() {
        return null;
    }


    @Override
    public String getTitle() {
        // Off the main thread it returns an empty string without touching any view.
        if (Looper.getMainLooper() != Looper.myLooper())
            return "";
        String title = "";
        try {
            title = getCurrentChild().getTitle();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A custom title replaces the page title and gets a fixed suffix, so mExtra_title "News"
        // yields "News@yjunclose".
        if (!TextUtils.isEmpty(mExtra_title))
            title = mExtra_title + "@yjunclose";
        return title;
    }

    @Override
    public void notifyPageStarted() {

    }

    @Override
    public void notifyPageFinished(String url) {

    }

    @Override
    public boolean ingoback() {

        return false;
    }


    @Override
    public String getOriginalUrl() {
        return getCurrentChild().getOriginalUrl();
    }

    @Override
    public boolean isStatus_indongjie() {
        return false;
    }


    @Override
    public void setScale(float scale) {

    }


    /**
     * Raw screen coordinates from the last ACTION_DOWN; both start at 0 until a touch arrives.
     */
    private int touchX, touchY;

    public YjHitTestResult getHitTestResult() {
        return getCurrentChild().getMyHitTestResult();
    }


    @Override
    public void addWeb(String url) {

    }

    public boolean isIsfinish() {

        return false;
    }


    public void setIsfinish(boolean isfinish) {

    }

    @Override
    public void postDelayed(Runnable runnable, int time) {

    }

    @Override
    public Object addWeb(String url, Map<String, String> additionalHttpHeaders) {
        return null;
    }


    @Override
    public boolean getShouldClearHis() {

        return false;
    }


    @Override
    public void clearHistory() {

    }

    @Override
    public void setShouldClearHis(boolean tag) {

    }


    @Override
    public void addAdNum() {

    }


    @Override
    public void loadDataWithBaseURL(String baseUrl, String data,
                                    String mimeType, String encoding, Object historyUrl) {
    }

    @Override
    public int getContentHeight() {
        return 0;
    }

    @Override
    public void loadJs(String str) {

    }

    @Override
    public YjWebSettings getSettings() {
        return null;
    }

    @Override
    public VideoCtrolImpls getVideoview() {
        return null;
    }

    @Override
    public View getView() {
        return null;
    }

    @Override
    public boolean checkIsYJsearch() {
        YjInerWebview yjInerWebview = getCurrentChild();
        if (yjInerWebview == null) return false;
        if (yjInerWebview.getCore() == WebViewType.YJSEARCHVIEW.getState())
            return true;
        return false;
    }


    @Override
    public void saveState(Bundle b) {
    }

    @Override
    public void saveWebArchive(String filename) {
    }

    @Override
    public boolean isTinyScreen() {
        return false;
    }

    public void onResume() {

    }

    public void initializePreferences(Context context) {
    }

    public void resumeTimers() {

    }

    public void freeMemory() {
        getCurrentChild().freeMemory();
    }

    @Override
    public void destroy() {

    }






    @Override
    public void scrollPage() {
        ((HomeActivityImpl) mContext).startScroll(5);
    }

    @Override
    public void scrollPageTop() {
        HomeActivityImpl homeActivityImpl = ((HomeActivityImpl) mContext);
        // Moves the stored webview Y up by 1000 before starting scrolling with a step of -5.
        homeActivityImpl.setWebviewY(homeActivityImpl.getWebviewY() - 1000);
        homeActivityImpl.startScroll(-5);
    }


    @Override
    public Bitmap getBitMapByCache(String url) {
        return getCurrentChild().getBitMapByCache(url);
    }


    @Override
    public boolean checkIsDestory() {
        int childCount = 0;
        try {
            // Zero children counts as destroyed; an exception while counting leaves the answer
            // false.
            childCount = getChildCount();
            if (childCount == 0) return true;
        } catch (Exception e) {

        }
        return false;
    }

    @Override
    public long getDalyLoadTime() {
        return mExtra_title_time;
    }

    @Override
    public void captureBitmapAsync(Callbackinterface callback) {
        // The caller's callback runs right after the save is scheduled, so it receives the bitmap
        // before the file exists; mExtra_title_imagePath changes later on a pool thread.
        getCurrentChild().captureBitmapAsync(new Callbackinterface(){
            @Override
            public void callbackfun(Bitmap bitmap) {
                GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (bitmap == null || bitmap.isRecycled())
                                return;
                            // The file name is the MD5 of getUrl(), so captures of the same URL
                            // reuse one name; quality 100 is passed to the saver.
                            String saveName = Md5Util.MD5(getUrl());
                            String bmpPath = BitmapUtil.saveBmpToSd(saveName, bitmap, 100);
                            mExtra_title_imagePath = bmpPath;
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
                callback.callbackfun(bitmap);
            }
        });

    }

    @Override
    public void captureLongBitmapAsync(Callbackinterface callback) {
            // Long captures are forwarded without being saved or touching mExtra_title_imagePath.
            getCurrentChild().captureLongBitmapAsync(callback);
    }

    @Override
    public Object addCallBackWeb(String url, WebAddCallback resultListener, boolean close) {

        return null;
    }


    @Override
    public void evaluateJavascript(String script, ValueCallback<String> resultCallback) {
        getCurrentChild().evaluateJavascript(script, resultCallback);
    }


    @Override
    public void setTitle(String titleTmp) {
        // Clearing mExtra_title afterwards makes getTitle show the child's title again.
        getCurrentChild().setTitle(titleTmp);
        mExtra_title = "";
    }

    @Override
    public void setTouchByUser(boolean byUser) {
        getCurrentChild().setTrueouchByUser(byUser);
    }

    @Override
    public String getKey() {
        return getCurrentChild().getWebkey();
    }

    @Override
    public void setTextZoom(int textfactor) {
        getCurrentChild().setTextZoom(textfactor);
    }




    @Override
    public void captureBitmap(Callbackinterfaceobj callback, int index) {
        try {
            // With a non-empty extra, the shared drawable bitmap is returned with the caller's
            // index, and no page capture happens.
            if (!TextUtils.isEmpty(mExtra)) {
                Bitmap bm = com.norvanex.modulebase.utils.AppAllUseUtil.getInstance().getDrawableToBitmap();
                callback.objcallbackfun(bm, index);
            } else {
                getCurrentChild().captureBitmap(new Callbackinterfaceobj() {
                    @Override
                    public void objcallbackfun(Bitmap bitmap, Object object) {
                        // Only a live bitmap is scheduled for saving; the worker checks again
                        // because the bitmap may be recycled before the task runs.
                        if (bitmap != null && !bitmap.isRecycled()) {
                            GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        if (bitmap == null || bitmap.isRecycled())
                                            return;

                                        String saveName = Md5Util.MD5(getUrl());
                                        String bmpPath = BitmapUtil.saveBmpToSd(saveName, bitmap, 100);
                                        mExtra_title_imagePath = bmpPath;

                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }
                            });
                        }
                        // Forwards whatever object the child supplies, together with the bitmap,
                        // even if it is null or recycled.
                        callback.objcallbackfun(bitmap, object);
                    }
                }, index);

            }
        } catch (Exception e) {
            // Any exception raised while starting the capture still answers the caller, with the
            // shared drawable bitmap and the original index.
            callback.objcallbackfun(com.norvanex.modulebase.utils.AppAllUseUtil.getInstance().getDrawableToBitmap(), index);
            e.printStackTrace();
        }

    }

    @Override
    public void setDrawingCacheEnabled(boolean b) {
        getCurrentChild().setDrawingCacheEnabled(b);
    }

    @Override
    public void destroyDrawingCache() {
        getCurrentChild().destroyDrawingCache();
    }


    @Override
    public void onPause() {
        // Pausing only sets the child's status flag to true; resume sets it back to false.
        if (getCurrentChild() != null)
            getCurrentChild().setStatus_indongjie(true);
    }

    @Override
    public void resume() {
        if (getCurrentChild() != null)
            getCurrentChild().setStatus_indongjie(false);
    }

    @Override
    public void onPauseJustVideo() {
        if (getCurrentChild() != null)
            getCurrentChild().onPauseJustVideo(true);
    }

    public void onPausewithmusic() {
        // Unlike onPause, there is no null check here.
        getCurrentChild().setStatus_indongjiewithmusic(true);
    }

    @Override
    public void setVerticalScrollBarEnabled(boolean enabled) {
        getCurrentChild().setVerticalScrollBarEnabled(enabled);
    }

    @Override
    public void scrollTo(int x, int y) {
        getCurrentChild().scrollTo(x, y);
    }

    private Thread mThread;

    public void scrollTo(final int ory, final int x, final int y) {
        // Interrupting the previous animation makes its sleep throw, which ends that loop, so only
        // one animation keeps scrolling.
        if (mThread != null)
            mThread.interrupt();
        mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Moves 2 pixels every 2 ms; for ory 100 and y 105 the distance is 5, so
                    // (5+1)/2 gives 3 steps landing on 102, 104 and 105.
                    for (int i = 0; i < (Math.abs(y - ory) + 1) / 2; i++) {
                        Thread.sleep(2);
                        // The min clamps the final step so odd distances land exactly on the
                        // target instead of overshooting by 1.
                        int finalI = Math.min((i + 1) * 2, Math.abs(y - ory));
                        ((Activity) mContext).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Each step is posted to the UI thread and calls the two-argument
                                // scrollTo, which forwards to the current child.
                                if (y > ory)
                                    scrollTo(x, ory + finalI);
                                else
                                    scrollTo(x, ory - finalI);
                            }
                        });

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        mThread.start();
    }
}
