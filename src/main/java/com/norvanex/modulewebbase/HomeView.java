/*
 * Stands in for a web page as the browser's home tab: a plain View that fulfils the YjInerWebview
 * contract so the rest of the browser can treat it like any other tab. Almost every web operation
 * has an empty body or returns null, 0 or false. The URL getters report the bundled homepage
 * asset, and getCore reports WebViewType.HOMEVIEW's state so callers can tell this tab apart. Only
 * the single-argument constructor stores the Context and casts it to UIController, and getTitle
 * and resumeCurrent read those fields. The background follows night mode at construction and
 * setDayOrNight afterwards.
 */
package com.norvanex.modulewebbase;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.webkit.ValueCallback;

import com.norvanex.modulefunc.activitys.BaseApplication;
import com.norvanex.modulewebbase.emums.WebViewType;
import com.norvanex.modulewebbase.impls.FindBaseListener;
import com.norvanex.modulewebbase.impls.VideoCtrolImpls;
import com.norvanex.modulewebbase.impls.YjHitTestResult;
import com.norvanex.modulewebbase.impls.YjInerWebview;
import com.norvanex.modulewebbase.impls.YjWebViewImpls;
import com.norvanex.modulewebbase.utils.UIController;

import java.util.ArrayList;
import java.util.Map;

public class HomeView extends View implements YjInerWebview {
    /**
     * Used for resource lookups in getTitle; set only by the single-argument constructor.
     */
    Context mContext;
    /**
     * The hosting Context viewed as the browser UI controller; resumeCurrent pushes the homepage
     * label and URL into it.
     */
    private UIController mUIController;

    @Override
    public void loadUrl(String url) {

    }

    @Override
    public String getTitle() {
        // The title comes from a string resource rather than from any loaded page, since this view
        // never loads one.
        return mContext.getString(R.string.homepage);
    }

    @Override
    public String getOriginalUrl() {
        return null;
    }

    @Override
    public String getUrl() {
        // Fixed bundled asset address; getRealUrl and getOutUrl return the same string, so every
        // URL query on this tab names the homepage.
        return "file:///android_asset/pages/homepage.html";
    }

    @Override
    public String getRealUrl() {
        return getUrl();
    }

    @Override
    public VideoCtrolImpls getVideoview() {
        return null;
    }

    @Override
    public float getMyScrollX() {
        // Reports the View's own horizontal scroll offset, widened to float.
        return getScrollX();
    }

    @Override
    public float getScale() {
        return 0;
    }

    @Override
    public void setScale(float scale) {

    }

    @Override
    public YjWebSettings getMySetting() {
        return null;
    }

    @Override
    public void saveMyState(Bundle mBundle) {

    }

    @Override
    public void restoreMyState(Bundle mBundle) {
    }

    @Override
    public void onResume() {

    }

    @Override
    public void addJavascriptInterface(Object object, String name) {

    }

    @Override
    public void setTextZoom(int textZoom) {

    }

    @Override
    public void setDayOrNight(boolean isDay) {
        // Night uses nightgray and day uses white here, while the constructor uses daygray for
        // day, so the day shade depends on which of the two set it last.
        if (!isDay) {
            setBackgroundColor(getResources().getColor(R.color.nightgray));
        } else {
            setBackgroundColor(getResources().getColor(R.color.white));
        }
    }

    @Override
    public void freeMemory() {

    }

    @Override
    public int getAdNum() {
        return 0;
    }

    @Override
    public void addAdNum() {

    }

    @Override
    public void cleatAdNum() {

    }

    @Override
    public void setTitle(String title) {

    }

    @Override
    public String getOutUrl(String errorurl) {
        // The error URL argument is ignored; any failed address maps back to the homepage asset.
        return "file:///android_asset/pages/homepage.html";
    }

    public String getLastUrl() {
        return null;
    }

    @Override
    public void findAllAsync(String text) {

    }

    @Override
    public void setFindListener(FindBaseListener listener) {

    }

    @Override
    public void clearMatches() {

    }

    @Override
    public void findNext(boolean forward) {

    }

    @Override
    public void setInitialScale(int scale) {

    }

    @Override
    public int getContentHeight() {
        return 0;
    }

    @Override
    public void reload() {

    }

    @Override
    public void goForward() {

    }

    @Override
    public void pause() {

    }

    @Override
    public void postUrl(String url, byte[] postData) {

    }

    @Override
    public void loadUrl(String url, Map<String, String> extraHeaders) {

    }

    @Override
    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String failUrl) {

    }

    @Override
    public void evaluateJavascript(String script, ValueCallback<String> resultCallback) {

    }

    @Override
    public void createPrintDocumentAdapter(String key, PrintCallBack printCallBack) {

    }

    @Override
    public void clearCache(boolean b) {

    }

    @Override
    public void clearHistory() {

    }

    @Override
    public void stopLoading() {

    }

    @Override
    public void setViewportMode(boolean viewportMode) {

    }

    @Override
    public boolean getIsPcViewPort() {
        return false;
    }

    @Override
    public void setLoadsImagesAutomatically(boolean automatically) {

    }

    @Override
    public boolean getIsTop() {
        return false;
    }

    @Override
    public void destory() {

    }

    @Override
    public void setStatus_indongjiewithmusic(boolean status) {

    }

    @Override
    public void captureBitmap(YjWebViewImpls.Callbackinterfaceobj callbackinterfaceobj, int r) {
        // No bitmap is produced: the callback runs synchronously with null and the same r it was
        // given, so callers must handle a null image.
        callbackinterfaceobj.objcallbackfun(null, r);
    }

    @Override
    public void captureBitmapAsync(YjWebViewImpls.Callbackinterface callbackinterface) {

    }

    @Override
    public void onPauseJustVideo(boolean justVideo) {

    }

    public String getStarthost() {
        return null;
    }

    @Override
    public void setStatus_indongjie(boolean indongjie) {

    }

    @Override
    public boolean isStatus_indongjie() {
        return false;
    }

    @Override
    public String getUserAgentString() {
        return null;
    }

    @Override
    public Bitmap getFavicon() {
        return null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent mE) {
        return false;
    }

    @Override
    public void captureLongBitmapAsync(YjWebViewImpls.Callbackinterface callbackinterface) {

    }

    @Override
    public void setTrueouchByUser(boolean touchByUser) {

    }

    @Override
    public int getProgress() {
        return 0;
    }

    @Override
    public int getCore() {
        // Lets callers identify this tab as the homepage kind through the WebViewType enum value
        // rather than by checking the class.
        return WebViewType.HOMEVIEW.getState();
    }

    @Override
    public String getWebkey() {
        return null;
    }

    @Override
    public Bitmap getBitMapByCache(String url) {
        return null;
    }

    @Override
    public void setWebViewTransport(YjWebViewImpls child, Object transportObject) {

    }

    @Override
    public void saveWebArchive(String path) {

    }

    @Override
    public YjHitTestResult getMyHitTestResult() {
        return null;
    }

    @Override
    public boolean canGoForward(ArrayList<Object> removedviews) {
        // Forward navigation depends only on the caller's list of removed views: one or more
        // entries gives true, an empty list gives false. The list must not be null, because size()
        // is called on it.
        if (removedviews.size() > 0) {
            return true;
        }
        return false;
    }

    @Override
    public boolean canWebGoForward() {
        return false;
    }

    @Override
    public boolean canGoBack() {
        return false;
    }

    @Override
    public void loadJs(String s) {

    }

    public HomeView(Context context) {
        super(context);
        mContext = context;
        // The cast requires the Context to implement UIController; any other Context throws
        // ClassCastException here.
        mUIController = (UIController) context;

        // The initial background follows the application-wide night-mode setting read at
        // construction time.
        if (BaseApplication.getAppContext().isNightMode()) {
            this.setBackgroundColor(getResources().getColor(R.color.nightgray));
        } else {
            this.setBackgroundColor(getResources().getColor(R.color.daygray));
        }
    }

    @Override
    public void resumeCurrent(AlphaAnimation animation, UIController uiController) {
        // the passed controller only supplies the text; the stored controller is updated
        mUIController.setSmallBottomText(((Context) uiController).getString(R.string.homepage));
        // The homepage asset URL is handed to the stored controller to initialise; the animation
        // argument is not used.
        mUIController.initHomepage("file:///android_asset/pages/homepage.html");
    }

    /**
     * This constructor and the next one leave mContext and mUIController unset, so getTitle and
     * resumeCurrent need an instance built with the single-argument constructor.
     */
    public HomeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
