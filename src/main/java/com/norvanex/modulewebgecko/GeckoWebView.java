package com.norvanex.modulewebgecko;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.webkit.ValueCallback;

import com.norvanex.modulebase.utils.FileUtil;
import com.norvanex.modulebase.utils.UrlUtils;
import com.norvanex.modulewebbase.YjWebSettings;
import com.norvanex.modulewebbase.emums.WebViewType;
import com.norvanex.modulewebbase.impls.FindBaseListener;
import com.norvanex.modulewebbase.impls.VideoCtrolImpls;
import com.norvanex.modulewebbase.impls.YjHitTestResult;
import com.norvanex.modulewebbase.impls.YjInerWebview;
import com.norvanex.modulewebbase.impls.YjWebViewImpls;
import com.norvanex.modulewebbase.utils.UIController;

import org.json.JSONObject;
import org.mozilla.geckoview.GeckoSession;
import org.mozilla.geckoview.GeckoSessionSettings;
import org.mozilla.geckoview.MediaSession;
import org.mozilla.geckoview.GeckoWebExecutor;
import org.mozilla.geckoview.TabSession;
import org.mozilla.geckoview.WebRequest;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Map;

/**
 * One Gecko page of a tab: a TabSession shown in the tab's single GeckoInnerWeb. The pages of a
 * tab share that view; the page in front has its session attached to it (GeckoInnerWeb.setPSession).
 * The session's delegates (set by SysWebPool) keep this page's address, title, progress, history
 * state and media session up to date.
 */
public class GeckoWebView implements YjInerWebview {
    /** Cleared when a newer Gecko page is put on top of this one in the same view. */
    public boolean mCanGoForword = true;

    private final Context mContext;
    private final GeckoInnerWeb mInnerWeb;
    private final TabSession mSession;
    private final GeckoWebSettings mSettings = new GeckoWebSettings();
    private final GeckoVideoCtrol mVideoCtrol = new GeckoVideoCtrol();

    String mUrl;
    String mTitle;
    int mProgress;
    boolean mCanGoBack;
    boolean mCanGoForward;
    GeckoSession.SessionState mSessionState;
    MediaSession mMediaSession;

    private int mAdNum;
    private boolean mStatusIndongjie;
    private boolean mTouchByUser;
    private float mScale = 1;
    private boolean mDestroyed;

    public GeckoWebView(Context context, GeckoInnerWeb innerWeb, TabSession session) {
        mContext = context;
        mInnerWeb = innerWeb;
        mSession = session;
    }

    public TabSession getSession() {
        return mSession;
    }

    public GeckoInnerWeb getInnerWeb() {
        return mInnerWeb;
    }

    public GeckoSession.SessionState getSessionState() {
        return mSessionState;
    }

    /**
     * Sends a message of the app's messaging extension to this page: msg is a JSON object text.
     */
    public void sendPortMsg(String msg) {
        if (mInnerWeb.mPort == null) {
            return;
        }
        try {
            mInnerWeb.mPort.postMessage(new JSONObject(msg));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the page, through the messaging extension, to open its text in reader mode.
     */
    public void goRead() {
        sendPortMsg("{\"type\":\"GOREAD\"}");
    }

    /**
     * A long press on the page: asks the page for the element under the touch (type 0 is a long
     * press of the finger) at the inner view's last touch point.
     */
    public void getDomLong(int type, Object extra) {
        try {
            JSONObject msg = new JSONObject();
            msg.put("type", "DOMLONG");
            msg.put("mode", type);
            msg.put("x", mInnerWeb.touchX);
            msg.put("y", mInnerWeb.touchY);
            sendPortMsg(msg.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The page text the user has selected. The selection stays in the page; the page sends it
     * through the messaging extension when asked, so none is held here.
     */
    public String getSelectText() {
        return "";
    }

    /**
     * True while the page shows nothing: no address yet or about:blank.
     */
    public boolean isBlank() {
        String url = getUrl();
        return TextUtils.isEmpty(url) || TextUtils.equals(url, "about:blank");
    }

    public void setSuspendMediaWhenInactive(boolean suspend) {
        mSession.getSettings().setSuspendMediaWhenInactive(suspend);
    }

    /**
     * Freezes (true) or wakes the page when a newer page is put on top: a frozen page's session
     * is inactive and its media paused.
     */
    public void dongjieNewWebHideVideo(boolean freeze) {
        dongjieHideVideo(freeze);
        if (freeze) {
            mCanGoForword = false;
        }
    }

    /**
     * Freezes (true) or wakes the page: the session goes inactive and its playing media pauses.
     */
    public void dongjieHideVideo(boolean freeze) {
        mStatusIndongjie = freeze;
        mSession.setActive(!freeze);
        if (freeze) {
            mVideoCtrol.pauseAll();
        }
    }

    public void goBack() {
        mSession.goBack();
    }

    @Override
    public boolean canGoBack() {
        return mCanGoBack;
    }

    @Override
    public void goForward() {
        mSession.goForward();
    }

    @Override
    public boolean canWebGoForward() {
        return mCanGoForward;
    }

    @Override
    public boolean canGoForward(ArrayList<Object> removedViews) {
        if (removedViews != null && removedViews.size() > 0) {
            return true;
        }
        return mCanGoForward;
    }

    @Override
    public void loadUrl(String url) {
        mSession.loadUri(url);
    }

    @Override
    public void loadUrl(String url, Map<String, String> extraHeaders) {
        mSession.load(new GeckoSession.Loader().uri(url).additionalHeaders(extraHeaders));
    }

    @Override
    public void postUrl(String url, byte[] postData) {
        loadUrl(url);
    }

    /**
     * The data is shown as a data: URI; historyUrl is what the tab reports as its address.
     */
    @Override
    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        String type = TextUtils.isEmpty(mimeType) ? "text/html" : mimeType;
        String charset = TextUtils.isEmpty(encoding) ? "utf-8" : encoding;
        mSession.loadUri("data:" + type + ";charset=" + charset + "," + android.net.Uri.encode(data));
    }

    @Override
    public String getTitle() {
        if (!TextUtils.isEmpty(mTitle)) {
            return mTitle;
        }
        if (!TextUtils.isEmpty(mSession.getTitle())) {
            return mSession.getTitle();
        }
        return getUrl();
    }

    @Override
    public void setTitle(String title) {
        mTitle = title;
        mSession.setTitle(title);
    }

    @Override
    public String getOriginalUrl() {
        return getUrl();
    }

    @Override
    public String getUrl() {
        String uri = mSession.getUri();
        return uri != null ? uri : mUrl;
    }

    @Override
    public String getRealUrl() {
        return getUrl();
    }

    /**
     * The page's own address; an error page reports the address that failed (errorUrl).
     */
    @Override
    public String getOutUrl(String errorUrl) {
        String url = getUrl();
        if (!TextUtils.isEmpty(url) && url.startsWith("resource://android/assets/pages/errorpage.html")
                && !TextUtils.isEmpty(errorUrl)) {
            return errorUrl;
        }
        return url;
    }

    @Override
    public VideoCtrolImpls getVideoview() {
        return mVideoCtrol;
    }

    @Override
    public float getMyScrollX() {
        return mInnerWeb.mScrollX;
    }

    @Override
    public float getScale() {
        return mScale;
    }

    @Override
    public void setScale(float scale) {
        mScale = scale;
    }

    @Override
    public YjWebSettings getMySetting() {
        return mSettings;
    }

    /**
     * The session history is kept under "cache" as the engine's session-store JSON.
     */
    @Override
    public void saveMyState(Bundle bundle) {
        if (mSessionState != null) {
            bundle.putString("cache", mSessionState.toString());
        }
    }

    @Override
    public void restoreMyState(Bundle bundle) {
        GeckoSession.SessionState state = GeckoSession.SessionState.fromString(bundle.getString("cache"));
        if (state != null) {
            mSession.restoreState(state);
        }
    }

    @Override
    public void onResume() {
        mSession.setActive(true);
    }

    @Override
    public void pause() {
        mSession.setActive(false);
    }

    @Override
    public void onPauseJustVideo(boolean justVideo) {
        mVideoCtrol.pauseAll();
        if (!justVideo) {
            mSession.setActive(false);
        }
    }

    /**
     * Pages talk to the app through the messaging extension, not through Java objects.
     */
    @Override
    public void addJavascriptInterface(Object object, String name) {
    }

    /**
     * Text size is the runtime's font factor, set for all pages in the settings.
     */
    @Override
    public void setTextZoom(int textZoom) {
    }

    /**
     * Night mode comes from the dark-mode extension, which the main screen switches.
     */
    @Override
    public void setDayOrNight(boolean isDay) {
    }

    @Override
    public void freeMemory() {
    }

    @Override
    public int getAdNum() {
        return mAdNum;
    }

    @Override
    public void addAdNum() {
        mAdNum++;
    }

    @Override
    public void cleatAdNum() {
        mAdNum = 0;
    }

    private FindBaseListener mFindListener;

    /**
     * Asks the page, through the messaging extension, to find the text; the page answers with the
     * matches.
     */
    @Override
    public void findAllAsync(String text) {
        sendPortMsg(findMessage("FIND", text, true));
    }

    @Override
    public void setFindListener(FindBaseListener listener) {
        mFindListener = listener;
    }

    /**
     * The page's answer to a find: the active match (from 0) and the number of matches.
     */
    public void onFindResult(int active, int total) {
        if (mFindListener != null) {
            mFindListener.onFindResultReceived(active, total, true);
        }
    }

    @Override
    public void clearMatches() {
        sendPortMsg(findMessage("FINDCLEAR", "", true));
    }

    @Override
    public void findNext(boolean forward) {
        sendPortMsg(findMessage("FINDNEXT", "", forward));
    }

    private static String findMessage(String type, String text, boolean forward) {
        try {
            JSONObject msg = new JSONObject();
            msg.put("type", type);
            msg.put("text", text);
            msg.put("forward", forward);
            return msg.toString();
        } catch (Exception e) {
            return "{}";
        }
    }

    @Override
    public void setInitialScale(int scale) {
        mScale = scale / 100f;
    }

    @Override
    public int getContentHeight() {
        return mInnerWeb.getVerticalScrollRange();
    }

    @Override
    public void reload() {
        mSession.reload();
    }

    /**
     * Runs the script in the page as a javascript: load; the result is not handed back.
     */
    @Override
    public void evaluateJavascript(String script, ValueCallback<String> resultCallback) {
        if (TextUtils.isEmpty(script)) {
            return;
        }
        mSession.loadUri(script.startsWith("javascript:") ? script : "javascript:" + script);
    }

    @Override
    public void loadJs(String script) {
        evaluateJavascript(script, null);
    }

    @Override
    public void createPrintDocumentAdapter(String documentName, PrintCallBack printCallBack) {
        if (printCallBack != null) {
            printCallBack.res(null);
        }
    }

    @Override
    public void clearCache(boolean includeDiskFiles) {
    }

    @Override
    public void clearHistory() {
        mSession.purgeHistory();
    }

    @Override
    public void stopLoading() {
        mSession.stop();
    }

    @Override
    public void setViewportMode(boolean isPc) {
        mSession.getSettings().setViewportMode(isPc ? GeckoSessionSettings.VIEWPORT_MODE_DESKTOP
                : GeckoSessionSettings.VIEWPORT_MODE_MOBILE);
    }

    @Override
    public boolean getIsPcViewPort() {
        return mSession.getSettings().getViewportMode() == GeckoSessionSettings.VIEWPORT_MODE_DESKTOP;
    }

    @Override
    public void setLoadsImagesAutomatically(boolean flag) {
        mSettings.setLoadsImagesAutomatically(flag);
    }

    @Override
    public boolean getIsTop() {
        return mInnerWeb.getMyScrollY() == 0;
    }

    /**
     * Closes the page's session; the shared view stays with the tab.
     */
    @Override
    public void destory() {
        if (mDestroyed) {
            return;
        }
        mDestroyed = true;
        mVideoCtrol.pauseAll();
        mSession.close();
    }

    @Override
    public void setStatus_indongjiewithmusic(boolean status) {
        mStatusIndongjie = status;
        mSession.setActive(!status);
    }

    @Override
    public void setStatus_indongjie(boolean status) {
        dongjieHideVideo(status);
    }

    @Override
    public boolean isStatus_indongjie() {
        return mStatusIndongjie;
    }

    /**
     * Draws the shared view into a bitmap of its size; null while it has no size.
     */
    Bitmap drawBitmap() {
        int width = mInnerWeb.getWidth();
        int height = mInnerWeb.getHeight();
        if (width <= 0 || height <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        mInnerWeb.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Override
    public void captureBitmap(YjWebViewImpls.Callbackinterfaceobj callback, int index) {
        callback.objcallbackfun(drawBitmap(), index);
    }

    @Override
    public void captureBitmapAsync(YjWebViewImpls.Callbackinterface callback) {
        callback.callbackfun(drawBitmap());
    }

    /**
     * A long shot is taken by the page itself (the messaging extension), so the visible part is
     * handed back here.
     */
    @Override
    public void captureLongBitmapAsync(YjWebViewImpls.Callbackinterface callback) {
        mInnerWeb.captureLongPic();
        callback.callbackfun(drawBitmap());
    }

    @Override
    public String getUserAgentString() {
        return mSettings.getUserAgentString();
    }

    @Override
    public Bitmap getFavicon() {
        return null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return mInnerWeb.onInterceptTouchEvent(event);
    }

    @Override
    public void setTrueouchByUser(boolean touchByUser) {
        mTouchByUser = touchByUser;
    }

    @Override
    public int getProgress() {
        return mProgress;
    }

    @Override
    public int getCore() {
        return WebViewType.GECKOVIEW.getState();
    }

    @Override
    public String getWebkey() {
        return UrlUtils.getHost(getUrl());
    }

    @Override
    public Bitmap getBitMapByCache(String url) {
        return null;
    }

    /**
     * A page opened by another page's window.open: this page's session is the one handed back.
     */
    @Override
    public void setWebViewTransport(YjWebViewImpls webView, Object transport) {
    }

    /**
     * Writes the page's document, fetched as the engine fetches it, to path (save page).
     */
    @Override
    public void saveWebArchive(String path) {
        new GeckoWebExecutor(SysWebPool.runtime(mContext)).fetch(new WebRequest(getUrl())).accept(response -> {
            try {
                FileUtil.copyToFile(response.body, new FileOutputStream(path));
            } catch (java.io.IOException e) {
                e.printStackTrace();
            }
        });
    }

    @Override
    public YjHitTestResult getMyHitTestResult() {
        return new YjHitTestResult(0, null);
    }

    /**
     * Shows this page again: its session is attached to the shared view, made active and the
     * main screen is told its address.
     */
    @Override
    public void resumeCurrent(AlphaAnimation animation, UIController uiController) {
        if (mInnerWeb.getSession() != mSession) {
            mInnerWeb.setPSession(this);
        }
        mInnerWeb.setGeckoWebViewCorol(this);
        dongjieHideVideo(false);
        mInnerWeb.setVisibility(View.VISIBLE);
        if (uiController != null) {
            uiController.initHomepage(getUrl());
        }
    }

    @Override
    public void setVisibility(int visibility) {
        mInnerWeb.setVisibility(visibility);
    }

    @Override
    public int getHeight() {
        return mInnerWeb.getHeight();
    }

    @Override
    public int getScrollY() {
        return mInnerWeb.getMyScrollY();
    }

    @Override
    public void scrollTo(int x, int y) {
        mInnerWeb.scrollTo(x, y);
    }

    @Override
    public void setVerticalScrollBarEnabled(boolean enabled) {
        mInnerWeb.setVerticalScrollBarEnabled(enabled);
    }

    @Override
    public void setDrawingCacheEnabled(boolean enabled) {
        mInnerWeb.setDrawingCacheEnabled(enabled);
    }

    @Override
    public void destroyDrawingCache() {
        mInnerWeb.destroyDrawingCache();
    }

    /**
     * The page's settings. The user agent is handed to the session, which fetches the page's
     * loads with it; the image/storage/script switches are kept for the page.
     */
    class GeckoWebSettings extends YjWebSettings {
        private String mUserAgent = "";
        private boolean mLoadImages = true;
        private boolean mDomStorage = true;
        private boolean mJavaScript = true;

        @Override
        public void setUserAgentString(String ua) {
            mUserAgent = ua == null ? "" : ua;
            mSession.getSettings().setUserAgentOverride(TextUtils.isEmpty(ua) ? null : ua);
        }

        @Override
        public String getUserAgentString() {
            return mUserAgent;
        }

        @Override
        public void setLoadsImagesAutomatically(boolean flag) {
            mLoadImages = flag;
        }

        @Override
        public boolean getLoadsImagesAutomatically() {
            return mLoadImages;
        }

        @Override
        public void setDomStorageEnabled(boolean flag) {
            mDomStorage = flag;
        }

        @Override
        public void setJavaScriptEnabled(boolean flag) {
            mJavaScript = flag;
        }
    }

    /**
     * The page's video control over the session's media session.
     */
    class GeckoVideoCtrol implements VideoCtrolImpls {
        private boolean mNotShowVideo;

        @Override
        public void showPlayer() {
        }

        @Override
        public void setNotshowvideo(boolean notShowVideo) {
            mNotShowVideo = notShowVideo;
        }

        @Override
        public void pauseAll() {
            if (mMediaSession != null && mMediaSession.isActive()) {
                mMediaSession.pause();
            }
        }

        @Override
        public void clearVideo() {
            mMediaSession = null;
        }

        @Override
        public Object getMediaSession() {
            return mMediaSession;
        }
    }
}
