package com.example.modulewebExposed.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.animation.AlphaAnimation;
import android.webkit.ValueCallback;

import com.example.modulewebExposed.adapters.YjSearchAdapter;
import com.google.gson.Gson;
import com.norvanex.modulefunc.utils.AppAllUseUtil;
import com.norvanex.modulesearch.beans.SaveYjSearchBean;
import com.norvanex.modulewebbase.YjWebSettings;
import com.norvanex.modulewebbase.emums.WebViewType;
import com.norvanex.modulewebbase.impls.FindBaseListener;
import com.norvanex.modulewebbase.impls.VideoCtrolImpls;
import com.norvanex.modulewebbase.impls.YjHitTestResult;
import com.norvanex.modulewebbase.impls.YjInerWebview;
import com.norvanex.modulewebbase.impls.YjWebBackForwardList;
import com.norvanex.modulewebbase.impls.YjWebViewImpls;
import com.norvanex.modulewebbase.utils.UIController;

import java.util.ArrayList;
import java.util.Map;

public class MutiWebYjSearchView extends MutiYjSearchView implements YjInerWebview {

    /**
     * Always reports that this view is not at the top.
     */
    @Override
    public boolean getIsTop() {
        return false;
    }

    /**
     * This and the other empty or constant-returning overrides below leave web-page features such
     * as printing, archiving, finding text, zoom and JavaScript unsupported for the search view.
     */
    @Override
    public void createPrintDocumentAdapter(String docName, PrintCallBack callback) {

    }

    @Override
    public void saveWebArchive(String path) {

    }

    @Override
    public YjWebSettings getMySetting() {
        return null;
    }

    @Override
    public void setWebViewTransport(YjWebViewImpls yjWebViewImpls, Object webViewTransport) {

    }

    public String getCookie(String currentUrl) {
        return null;
    }

    @Override
    public void loadJs(String js) {

    }

    public boolean checkIsWeb() {
        return false;
    }

    public void addWeb(String url) {

    }

    /**
     * Reports the YJSEARCHVIEW core state, so callers that switch on getCore can tell this child
     * apart from real web cores.
     */
    @Override
    public int getCore() {
        return WebViewType.YJSEARCHVIEW.getState();
    }

    @Override
    public void setDayOrNight(boolean day) {

    }

    @Override
    public void destory() {
        super.destory();

    }

    @Override
    public Bitmap getBitMapByCache(String url) {
        return null;
    }

    @Override
    public void setViewportMode(boolean isPc) {

    }


    @Override
    public boolean getIsPcViewPort() {
        return false;
    }

    public MutiWebYjSearchView(Context context, YjSearchAdapter.Callback callback, String keyword) {
        super(context, callback, keyword);
    }

    public String getStarthost() {
        return null;
    }

    @Override
    public void setTextZoom(int textZoom) {

    }

    /**
     * Uses the view's own horizontal scroll offset, because there is no web content offset to
     * report.
     */
    @Override
    public float getMyScrollX() {
        return this.getScrollX();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The shared AppAllUseUtil singleton gets its left-right edge flag set on every
        // intercepted touch, before the superclass decides whether to intercept.
        AppAllUseUtil.getInstance().setLeftrightEdge(true);
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public void captureBitmap(YjWebViewImpls.Callbackinterfaceobj callback,int index) {
        try {
            // The drawing cache is built first and then read through getDrawingCache for the crop
            // below.
            buildDrawingCache();
            Rect rect = new Rect();
            getWindowVisibleDisplayFrame(rect);
            // The top of the window's visible display frame is taken as the status bar height, so
            // the crop removes that many rows.
            int statusBarHeight = rect.top;
            int width = getWidth();
            int height = getHeight();
            setDrawingCacheEnabled(true);
            // Rows above statusBarHeight are cropped. For example, a 1080x2340 view with the top
            // at 63 gives a 1080x2277 bitmap. If the crop exceeds the cache, createBitmap throws,
            // the exception is printed, and a blank white bitmap is passed to the callback.
            Bitmap bitmap = null;
            try {
                bitmap = Bitmap.createBitmap(getDrawingCache(), 0, statusBarHeight, width, height - statusBarHeight);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The fallback bitmap uses the full, uncropped width and height, so it can be taller
            // than a successful crop.
            if (bitmap == null) {
                bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                bitmap.eraseColor(Color.WHITE);
            }
            // The index is passed back unchanged, so the caller can match the bitmap to the slot
            // it asked for.
            callback.objcallbackfun(bitmap, index);
        }catch (Exception e)
        {
            e.printStackTrace();
        }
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
    public void setLoadsImagesAutomatically(boolean flag) {

    }

    @Override
    public void clearCache(boolean includeDiskFiles) {

    }

    @Override
    public void freeMemory() {

    }

    @Override
    public void setStatus_indongjie(boolean freeze) {
        super.setStatus_indongjie(freeze);
    }

    /**
     * The title is the current search words, not a page title.
     */
    @Override
    public String getTitle() {
        return mWd1;
    }

    @Override
    public String getOriginalUrl() {
        return null;
    }

    @Override
    public String getUrl() {
        return "yjsearch://go?q=".concat(mWd1);
    }

    /**
     * The url argument is ignored; the result is the same address that getUrl builds.
     */
    @Override
    public String getOutUrl(String url) {
        return "yjsearch://go?q=".concat(mWd1);
    }

    @Override
    public void findAllAsync(String text) {

    }

    @Override
    public void setFindListener(FindBaseListener mFindListener) {

    }

    @Override
    public void clearMatches() {

    }

    @Override
    public void findNext(boolean forword) {

    }

    @Override
    public void stopLoading() {

    }

    @Override
    public void setInitialScale(int scale) {

    }

    @Override
    public int getContentHeight() {
        return 0;
    }

    @Override
    public float getScale() {
        return 0;
    }

    @Override
    public void setScale(float scale) {

    }

    @Override
    public YjHitTestResult getMyHitTestResult() {
        return null;
    }

    @Override
    public void onResume() {

    }

    @Override
    public boolean canGoForward(ArrayList<Object> removedViews) {
        // Forward navigation counts as possible exactly when the caller's removed-views list is
        // non-empty; an empty list gives false.
        return removedViews.size() > 0 ? true : false;
    }

    @Override
    public void onPauseJustVideo(boolean autopause) {

    }

    @Override
    public void setStatus_indongjiewithmusic(boolean freeze) {

    }

    public YjWebBackForwardList copyMyBackForwardList() {
        return null;
    }


    public String getLastUrl() {
        return null;
    }

    @Override
    public void scrollTo(int scrollX, int scrollY) {
        // The call is routed to scroll rather than View's own scrollTo handling.
        scroll(scrollX, scrollY);
    }

    @Override
    public void pause() {
        super.pause();
    }

    @Override
    public void resumeCurrent(AlphaAnimation fmAlphaAnimation, UIController mUIController) {
        // The animation argument is unused; the view resumes itself, then the controller
        // reinitialises its homepage with a fixed address.
        this.resume();
        mUIController.initHomepage("https://home.example");
    }

    @Override
    public boolean canWebGoForward() {
        // Always false; forward moves for this view go through canGoForward(removedViews) instead.
        return false;
    }

    @Override
    public void goForward() {

    }

    @Override
    public void captureLongBitmapAsync(YjWebViewImpls.Callbackinterface callbackinterface) {

    }

    @Override
    public void setTitle(String title) {

    }

    @Override
    public String getWebkey() {
        return null;
    }

    @Override
    public void setTrueouchByUser(boolean istouchbyuser) {

    }

    @Override
    public int getProgress() {
        return 0;
    }

    @Override
    public String getRealUrl() {
        // Same synthesized address as getUrl, because there is no underlying web URL.
        return "yjsearch://go?q=".concat(mWd1);
    }

    @Override
    public void captureBitmapAsync(YjWebViewImpls.Callbackinterface callbackinterface) {

    }

    @Override
    public void addJavascriptInterface(Object object, String name) {

    }

    @Override
    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {

    }

    @Override
    public void postUrl(String url, byte[] postData) {

    }

    @Override
    public void clearHistory() {

    }

    @Override
    public String getUserAgentString() {
        return null;
    }

    @Override
    public void reload() {
        super.reload();
    }

    @Override
    public Bitmap getFavicon() {
        return null;
    }

    /**
     * Reports false whatever was last passed to setStatus_indongjie.
     */
    @Override
    public boolean isStatus_indongjie() {
        return false;
    }

    @Override
    public void evaluateJavascript(String script, ValueCallback<String> callback) {

    }


    @Override
    public void saveMyState(Bundle outState) {
        // The snapshot comes from restore(), is serialised with Gson and is stored under the key
        // "url", even though the value is JSON and not an address.
        SaveYjSearchBean saveYjSearchBean = this.restore();
        String json = new Gson().toJson(saveYjSearchBean);
        outState.putString("url", json);
    }

    @Override
    public void loadUrl(String url, Map<String, String> extraheader) {

    }

    @Override
    public void loadUrl(String url) {

    }

    @Override
    public VideoCtrolImpls getVideoview() {
        return null;
    }

    @Override
    public void restoreMyState(Bundle state) {

    }

}
