/*
 * Holds a stack of page views in mViewList, whose last entry is the visible page, and forwards
 * most browser calls to that entry. addWeb opens pages through a system WebView pool or a gecko
 * pool, picked by mViewDefaultCore. goBack either navigates inside the top page or pops it,
 * pushing its session state or URL to the front of removedViews; goForward rebuilds pages from
 * that list, and addWeb and addHomeView empty it. The addView and removeView overrides keep
 * mViewList in step with the child views. The container can also move into a floating overlay
 * window and back, and it merges gecko histories when saving state.
 */
package custom;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.util.LruCache;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.example.moduledatabase.sp.UserPreference;
import com.example.moduledatabase.sql.DownloadV3ProviderWrapper;
import com.example.moduledatabase.sql.model.DownloadV2Bean;
import com.geek.thread.GeekThreadPools;
import com.google.gson.Gson;
import com.kongzue.dialog.v3.TipDialog;
import com.kongzue.dialog.v3.WaitDialog;
import com.norvanex.modulebase.beans.HistoryBean;
import com.norvanex.modulebase.events.HomeActivityEvent;
import com.norvanex.modulebase.events.PowerBean;
import com.norvanex.modulebase.globalvariable.BaseApplication;
import com.norvanex.modulebase.utils.FileUtil;
import com.norvanex.modulebase.utils.IntentUtil;
import com.norvanex.modulebase.utils.MyUtils;
import com.norvanex.modulebase.utils.ToastUtil;
import com.norvanex.modulebase.utils.UrlUtils;
import com.norvanex.modulefunc.sqls.PowerProviderWrapper;
import com.norvanex.modulefunc.utils.AppAllUseUtil;
import com.norvanex.modulefunc.utils.DonwloadSaveImg;
import com.norvanex.modulefunc.utils.SnackUtil;
import com.norvanex.modulenetrequest.ServiceApi;
import com.norvanex.modulesearch.utils.RealurlUtils;
import com.norvanex.modulewebbase.DownloadBaseListener;
import com.norvanex.modulewebbase.HomeView;
import com.norvanex.modulewebbase.WebBaseClient;
import com.norvanex.modulewebbase.WebChromeBaseClient;
import com.norvanex.modulewebbase.WebFloat;
import com.norvanex.modulewebbase.YjWebSettings;
import com.norvanex.modulewebbase.emums.WebViewType;
import com.norvanex.modulewebbase.impls.HomeActivityImpl;
import com.norvanex.modulewebbase.impls.VideoCtrolImpls;
import com.norvanex.modulewebbase.impls.YjInerWebview;
import com.norvanex.modulewebbase.impls.YjWebViewImpls;
import com.norvanex.modulewebbase.utils.EnigineMsgUtil;
import com.norvanex.modulewebbase.utils.YjWebViewBase;
import com.norvanex.modulewebgecko.GeckoInnerWeb;
import com.norvanex.modulewebgecko.GeckoWebView;
import com.norvanex.modulewebgecko.R;
import com.norvanex.modulewebsys.view.SysInerWebView;
import com.norvanex.modulewebsys.view.SysWebPool;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.mozilla.geckoview.GeckoResult;
import org.mozilla.geckoview.GeckoRuntime;
import org.mozilla.geckoview.GeckoSession;
import org.mozilla.geckoview.GeckoView;
import org.mozilla.geckoview.TabSession;

import xyz.doikki.videoplayer.util.PlayerUtils;

public class YjWebView extends YjWebViewBase {
    /**
     * Tiny screen mode
     */
    protected int[] mTinyScreenSize = {0, 0};
    /**
     * Parent the container was detached from when entering floating mode; undoTinyScreenMove puts
     * the view back into it if the overlay window cannot be added.
     */
    private ViewGroup mParent;
    /**
     * Floating container that hosts this view while in tiny-screen mode; it is set to null when
     * the mode ends or when adding the overlay fails.
     */
    private WebFloat mWebFloat;
    /**
     * Window manager and layout params of the overlay; the float's position callback writes x and
     * y into the params and re-applies them with updateViewLayout.
     */
    private WindowManager mWindowManager;
    private WindowManager.LayoutParams mWindowParams;
    /**
     * These clients and the download listener come from the constructor and are handed to a pool
     * when addWeb or goForward first creates it.
     */
    private WebChromeBaseClient mWebChromeClient = null;
    private WebBaseClient mWebViewClient = null;
    private DownloadBaseListener mDownloadListener = null;
    /**
     * Shared gecko view, created lazily on the main thread by getGeckoView; removeCurrentGecko
     * attaches it to the page below when a gecko page is popped.
     */
    GeckoView geckoView;
    /**
     * Fade-out (300 ms) and fade-in (1000 ms) animations, built on first use by animVisiable;
     * fmAlphaAnimation is also passed to the page in resumeCurrent and may still be null there.
     */
    protected AlphaAnimation mAlphaAnimation = null;
    protected AlphaAnimation fmAlphaAnimation = null;
    /**
     * Set to true by addWeb once a page has been handed to a pool, and written by
     * setShouldClearHis.
     */
    public boolean shouldClearHis = false;
    /**
     * System WebView pool, created by the first addWeb that runs while mViewDefaultCore selects
     * the system core.
     */
    public SysWebPool mSysInerWebPool;
    /**
     * Lookup table read by checkGeckoHave, which returns null for views that have no entry.
     */
    public Map<View, GeckoWebView> mChildViewsGecko = new HashMap<>();

    /**
     * Page stack whose last entry is the current page returned by getCurrentChild. addView pushes
     * onto it, removeView and removeCurrentGecko pop from it, and destroy empties it.
     */
    public ArrayList<YjInerWebview> mViewList = new ArrayList<>();
    /**
     * Gecko page pool, created lazily by addWeb or goForward; its addweb returns the TabSession of
     * the new page.
     */
    private com.norvanex.modulewebgecko.SysWebPool mSysWebPool;
    private boolean mIsTinyScreen = false;
    /**
     * Fallback URL for error and data pages. setErrorUrl stores it, getErrorUrl rewrites it in
     * place through RealurlUtils, and getUrl returns it when called off the main thread for a
     * non-gecko page.
     */
    private String url;
    /**
     * Tab index captured when entering floating mode and sent in SELECTPAGE events when leaving;
     * it stays -1 if the index could not be read.
     */
    private int mSelectePosition = -1;
    /**
     * Volatile, so a write on one thread is visible to the others; resumeCurrent resets it to
     * false.
     */
    private volatile boolean isfinish = false;
    /**
     * True between notifyPageStarted and notifyPageFinished; isLoading reports it.
     */
    private boolean mIsLoading;

    @Override
    public boolean isTinyScreen() {
        return mIsTinyScreen;
    }


    @Override
    public boolean isIsfinish() {
        return isfinish;
    }

    @Override
    public void setIsfinish(boolean isfinish) {
        this.isfinish = isfinish;
    }

    /**
     * Wipes site data in three independent steps, each in its own try so a failing step does not
     * stop the next one: gecko storage for the host, the system CookieManager cookies of the
     * current URL, and localStorage of a system WebView page. The cookie step works on getUrl(),
     * not on the host argument.
     */
    @Override
    public void clearDataFromHost(String host) {

        GeckoRuntime sGeckoRuntime = (GeckoRuntime) BaseApplication.getAppContext().getGeckoRuntime();
        sGeckoRuntime.getStorageController().clearDataFromHost(host, 512L);

        try {
            android.webkit.CookieManager instance = android.webkit.CookieManager.getInstance();
            String url = getUrl();
            // getCookie returns null when the URL has no cookies; the split then throws and the
            // catch skips the reset.
            String cookie = instance.getCookie(url);
            String[] split = cookie.split(";");

            // Overwrite every cookie of the page with an empty value, one setCookie per cookie
            for (String set : split) {
                // Only the name before the first '=' is kept. "a=1; b=2" sets "a=" and "b=".
                String[] s = set.split("=");
                instance.setCookie(url, s[0].trim() + "=");
            }

            // flush writes the emptied cookies to persistent storage.
            instance.flush();
        } catch (Exception e) {
            
        }

        try {
            YjInerWebview currentChild = getCurrentChild();
            // Only a system engine page gets the script; gecko storage was already cleared above.
            if (currentChild instanceof SysInerWebView) {
                currentChild.loadJs("javascript:localStorage.clear();");
            }
        } catch (Exception e) {
            
        }


    }

    /**
     * Forwards the message to the gecko page's port; with a non-gecko page the call does nothing.
     */
    @Override
    public void sendPortMsg(String msg) {
        YjInerWebview currentChild = getCurrentChild();
        if (currentChild instanceof GeckoWebView) {
            ((GeckoWebView) currentChild).sendPortMsg(msg);
        }
    }

    /**
     * Renders the gecko page to PDF. A wait dialog is shown, the stream from the session's
     * saveAsPdf is written to the download folder on a pool thread and recorded as a download, and
     * then the snackbar and the dialog dismissal run on the main handler. On failure the dialog is
     * dismissed and cb gets null; with a non-gecko page nothing happens.
     */
    @Override
    public void printPdf(YjWebViewImpls.CallbackPdfinterface cb) {
        YjInerWebview currentChild = getCurrentChild();
        if (currentChild != null && currentChild instanceof GeckoWebView) {
            try {
                // URL and title are read here, on the calling thread, before the asynchronous work
                // starts, and are reused by the download record and the snackbar.
                final String weburl = getUrl();
                final String title = getTitle();
                WaitDialog.show((AppCompatActivity) mContext, "loading...");
                ((GeckoWebView) currentChild).getSession().saveAsPdf().accept(new GeckoResult.Consumer<InputStream>() {
                    @Override
                    public void accept(InputStream inputStream) {
                        // Save the pdf into the download folder and record it as a download
                        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
                            @Override
                            public void run() {
                                // Names have minute precision: a page titled Report saved at 14:05
                                // becomes Report_<month>-<day>-14-05 before filterName cleans it.
                                SimpleDateFormat formatter = new SimpleDateFormat("MM-dd-HH-mm");
                                Date curDate = new Date(System.currentTimeMillis());
                                String name = title + "_" + formatter.format(curDate);
                                name = FileUtil.filterName(name);
                                String rootPath = com.norvanex.modulefunc.utils.FileUtil.getDownload();
                                DonwloadSaveImg.saveFileInputStream(inputStream, rootPath + "/" + name + ".pdf", getUrl(), 10000L, mContext, null);
                                // Seconds since the epoch are turned into an int through a String;
                                // the record carries status downloading, the download folder, the
                                // file name and the page URL as its source.
                                DownloadV2Bean downloading = new DownloadV2Bean(-1, "-1", "100",
                                        Integer.parseInt(String.valueOf(System.currentTimeMillis() / 1000L)), weburl, "", "",
                                        rootPath, "downloading", name + ".pdf", "", weburl, "");
                                new DownloadV3ProviderWrapper(mContext).set(downloading);
                                // The pool thread must not touch views, so the snackbar and the
                                // dialog dismissal are posted to the application's handler.
                                BaseApplication.getAppContext().getHandler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        SnackUtil.getInstance().downloadSnackBar(weburl, mContext);
                                        TipDialog.dismiss();
                                    }
                                });
                            }
                        });
                    }
                }, new GeckoResult.Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // The dialog is dismissed through the handler, as in the success path,
                        // before cb is told about the failure with null.
                        BaseApplication.getAppContext().getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                TipDialog.dismiss();
                            }
                        });
                        cb.callbackfun(null);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public String getSelectText() {
        // Gecko pages report their selected text; other pages yield an empty string.
        if (getCurrentChild() instanceof GeckoWebView) {
            return ((GeckoWebView) getCurrentChild()).getSelectText();
        }
        return "";
    }

    /**
     * The delay is in milliseconds, and the runnable goes to the application-wide handler, not to
     * this view's own message queue.
     */
    @Override
    public void postDelayed(Runnable runnable, int i) {
        com.norvanex.modulefunc.activitys.BaseApplication.getAppContext().getHandler().postDelayed(runnable, i);
    }

    /**
     * Temporary engine switch: mViewDefaultCore takes toCore, so addWeb calls made within 600 ms
     * use that engine, after which it falls back to gecko. A page added later than that opens in
     * gecko again.
     */
    @Override
    public void setCore(int toCore) {
        mViewDefaultCore = toCore;
        BaseApplication.getAppContext().getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mViewDefaultCore = WebViewType.GECKOVIEW.getState();
            }
        }, 600);
    }


    @Override
    public YjInerWebview checkGeckoHave(View v) {
        if (mChildViewsGecko.containsKey(v)) {
            return mChildViewsGecko.get(v);
        }
        return null;
    }

    @Override
    public void setForegroundTab(boolean isForeground) {
        super.setForegroundTab(isForeground);
    }


    boolean isNewPage = false;
    /**
     * Script bridge object handed to both pools when they are created; the constructor assigns it
     * after initWebView has run.
     */
    private InJavaScriptLocalVellaNexObj mInJavaScriptLocalVellaNexObj;


    @Override
    public String getDalyLoad() {
        return mExtra;
    }

    @Override
    public long getDalyLoadTime() {
        return super.getDalyLoadTime();
    }

    @Override
    public void addAdNum() {
        // Counts the ad on the top page, which is the placeholder HomeView when the stack is
        // empty.
        getCurrentChild().addAdNum();
    }

    @Override
    public void initializePreferences(Context context) {
    }

    /**
     * Returns the top of mViewList, so for [A, B] it returns B. With an empty stack it returns
     * tempuse, a HomeView built on first need and reused, which is added neither to the view nor
     * to mViewList; callers therefore get a non-null page.
     */
    @Override
    public YjInerWebview getCurrentChild() {
        int childCount = mViewList.size();
        if (childCount == 0) {
            // No page yet: fall back to a placeholder home view
            if (tempuse == null)
                tempuse = new HomeView(mContext);
            return tempuse;
        }
        return mViewList.get(childCount - 1);
    }


    @Override
    public boolean isNewPage() {
        return isNewPage;
    }


    /**
     * Opens url as a new page on top of the stack and returns the gecko TabSession, or null for
     * the system engine and the home page. It freezes and hides the current page, schedules video
     * bookkeeping and forward-list cleanup on a pool thread, hands the URL and headers to the pool
     * chosen by mViewDefaultCore, and in night mode hides the container for up to five seconds. It
     * is synchronized, so concurrent calls do not interleave their stack changes.
     */
    public synchronized Object addWeb(String url, Map<String, String> head, boolean isForeground) {
        if (url != null && url.startsWith("newyjpage://url=")) {
            isNewPage = true;
            isForeground = false;
        }
        Object tabSession = null;
        // The bundled home page gets a HomeView instead of an engine page and never reaches a
        // pool.
        if (TextUtils.equals(url, "file:///android_asset/pages/homepage.html")) {
            addHomeView();
            mUIController.initHomepage("file:///android_asset/pages/homepage.html");
            return null;
        }
        // A Referer may be added below, so a null map is replaced by a fresh one; a map supplied
        // by the caller is modified in place.
        if (head == null)
            head = new HashMap<>();
        // On an empty container with fewer than two tabs, and unless the navigation URL is a
        // moz-extension page, a HomeView is added first so it sits below the new page in the
        // stack.
        if (getChildCount() == 0 && ((HomeActivityImpl) mContext).getTabsManager().size() < 2 && !AppAllUseUtil.getInstance().getDaohangUrl().startsWith("moz-extension://")) {
            HomeView homeView = new HomeView(mContext);
            mYjWebView_this.addView(homeView);
        }
        try {
            // Adds the current page as Referer when it starts with http and the caller set no
            // Referer; failures are ignored so the page still opens.
            if (!head.containsKey("Referer") && !TextUtils.isEmpty(mUIController.getCurrenturl()) && mUIController.getCurrenturl().startsWith("http")) {
                    head.put("Referer", mUIController.getCurrenturl());
            }
        } catch (Exception e) {
            
        }
        // The old page is frozen first. Under the gecko core, a gecko old page stays in place with
        // its forward flag cleared; any other old view is hidden.
        View oldPageView = getCurrentView();
        if (oldPageView != null) {
            onAddWebPause();
            if (oldPageView instanceof GeckoView && mViewDefaultCore == WebViewType.GECKOVIEW.getState()) {
                try {
                    ((GeckoInnerWeb) oldPageView).getParentCtrol().mCanGoForword = false;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else
                oldPageView.setVisibility(View.GONE);
            try {
                // In day mode, leaving a MutiWebYjSearchView page hides the whole container for
                // 300 ms before showing it again.
                if (!com.norvanex.modulefunc.activitys.BaseApplication.getAppContext().isNightMode() && oldPageView.getClass().getName().contains("MutiWebYjSearchView")) {
                    setVisibility(View.GONE);
                    com.norvanex.modulefunc.activitys.BaseApplication.getAppContext().getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mYjWebView_this != null)
                                setVisibility(View.VISIBLE);
                        }
                    }, 300);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        // Off the UI thread: stores the current tab's video list under the tab key, then empties
        // removedViews so goForward has nothing to rebuild after a new page, and clears the
        // go-back flag.
        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {
                try {
                    HomeActivityImpl context = ((HomeActivityImpl) mContext);
                    context.getVideoLists().put(context.getTabsManager().getCurrentTab().getKey(), context.getWebVideoCtrol().getMNotifyHasVideos());
                } catch (Exception e) {
                    
                }
                if (removedViews != null) {
                    clearRemoveView();
                    AppAllUseUtil.getInstance().setGoback(false);
                }
            }
        });

        // System engine branch: the pool is created on first use and adds the page; no session is
        // returned, so this branch yields null.
        if (mViewDefaultCore == WebViewType.SYSWEBVIEW.getState()) {
            try {
                if (mSysInerWebPool == null) {
                    mSysInerWebPool = new com.norvanex.modulewebsys.view.SysWebPool(mContext);
                    mSysInerWebPool.init(this, mWebChromeClient, mWebViewClient, mDownloadListener, mInJavaScriptLocalVellaNexObj);
                }
                mSysInerWebPool.addweb(url, head);
                shouldClearHis = true;
                // URLs containing #back return early without onPageStarted; image loading is
                // switched back on unless the app is in no-image mode.
                if (!TextUtils.isEmpty(url) && url.contains("#back")) {
                    YjWebSettings settings = getSettings();
                    if (!AppAllUseUtil.getInstance().isNoimg()) {
                        if (settings != null && !settings.getLoadsImagesAutomatically()) {
                            settings.setLoadsImagesAutomatically(true);
                        }
                    }
                    return null;
                } else {
                    try {
                        mUIController.onPageStarted(url);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Gecko branch: the pool returns the TabSession of the new page, which becomes the
            // value of addWeb.
            try {
                if (mSysWebPool == null) {
                    mSysWebPool = new com.norvanex.modulewebgecko.SysWebPool(mContext);
                    mSysWebPool.init(this, mWebChromeClient, mWebViewClient, mDownloadListener, mInJavaScriptLocalVellaNexObj);
                }
                if (!TextUtils.isEmpty(url) && !url.startsWith("newyjpage://url=")) {
                    tabSession = mSysWebPool.addweb(url, head, isForeground);
                } else {
                    // For a prefixed or empty URL the session is created first and then pointed at
                    // the URL with the prefix removed; a null URL leaves the session without one.
                    tabSession = mSysWebPool.addweb(url, head, isForeground);
                    if (url != null) {
                        String newurl = url.replace("newyjpage://url=", "");
                        ((TabSession) tabSession).setUrl(newurl);
                    }
                }
                shouldClearHis = true;
                if (!TextUtils.isEmpty(url) && url.contains("#back")) {
                    YjWebSettings settings = getSettings();
                    if (!AppAllUseUtil.getInstance().isNoimg()) {
                        if (settings != null && !settings.getLoadsImagesAutomatically()) {
                            settings.setLoadsImagesAutomatically(true);
                        }
                    }
                    return tabSession;
                } else {
                    try {
                        mUIController.updateProgress(-15);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // In night mode, hide the view while the new page loads and show it again after 5 seconds
        if (com.norvanex.modulefunc.activitys.BaseApplication.getAppContext().isNightMode() && isIngobak() == false) {
            animVisiable(GONE);
            Handler night_handler = ((HomeActivityImpl) mContext).getNight_Handler();
            // Cancels a reveal left over from an earlier call, so only the latest five-second
            // timer shows the view.
            night_handler.removeCallbacksAndMessages(null);
            View view = this;
            night_handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The view is shown only if nothing else has made it visible in the
                        // meantime.
                        if (view != null && view.getVisibility() == GONE)
                            animVisiable(View.VISIBLE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 5000);
        }
        return tabSession;
    }

    /**
     * Called by addWeb before the new page exists, so getCurrentChild still returns the page that
     * is about to be covered.
     */
    private void onAddWebPause() {
        YjInerWebview yjInerWebview = getCurrentChild();
        if (yjInerWebview != null)
            // Freeze the current page before a new one is added
            if (yjInerWebview instanceof GeckoWebView)
                ((GeckoWebView) yjInerWebview).dongjieNewWebHideVideo(true);
            else
                yjInerWebview.setStatus_indongjie(true);

    }


    /**
     * Undoes onPause for the top page: a gecko page suspends media again when inactive and shows
     * its video again, and any other page clears its frozen flag.
     */
    @Override
    public void resume() {
        YjInerWebview yjInerWebview = getCurrentChild();
        if (yjInerWebview != null) {
            if (yjInerWebview instanceof GeckoWebView) {
                try {
                    ((GeckoWebView) yjInerWebview).setSuspendMediaWhenInactive(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ((GeckoWebView) yjInerWebview).dongjieHideVideo(false);
            } else
                yjInerWebview.setStatus_indongjie(false);
        }
    }

    /**
     * Freezes the top page. For gecko, setSuspendMediaWhenInactive(false) lets media keep playing
     * while the session is inactive, and the video is hidden; any other page is flagged as frozen.
     */
    @Override
    public void onPause() {
        YjInerWebview yjInerWebview = getCurrentChild();
        if (yjInerWebview != null) {
            if (yjInerWebview instanceof GeckoWebView) {
                try {
                    ((GeckoWebView) yjInerWebview).getSession().getSettings().setSuspendMediaWhenInactive(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ((GeckoWebView) yjInerWebview).dongjieHideVideo(true);
            } else
                yjInerWebview.setStatus_indongjie(true);
        }
    }

    /**
     * Foreground variant of addWeb.
     */
    @Override
    public Object addWeb(String url, Map<String, String> head) {
        return addWeb(url, head, true);
    }

    /**
     * Session of the shared gecko view, or null when that view does not exist yet and this is not
     * the main thread.
     */
    @Override
    public Object getSession() {
        GeckoView geckoView = getGeckoView();
        if (geckoView == null)
            return null;
        return geckoView.getSession();
    }

    /**
     * Creates the shared GeckoInnerWeb on the first call, but only on the main thread; other
     * threads get null until it exists.
     */
    public GeckoView getGeckoView() {
        if (geckoView == null) {
            if (Looper.getMainLooper().getThread() != Thread.currentThread())
                return null;
            geckoView = new GeckoInnerWeb(mContext);
        }
        return geckoView;
    }

    @Override
    public boolean getShouldClearHis() {
        return false;
    }

    /**
     * Opens a page through addCallBackWeb in the foreground, without a callback.
     */
    @Override
    public void addWeb(String emptyAction) {
        addCallBackWeb(emptyAction, null, true);
    }

    /**
     * Adds the page, then calls webAddCallback2 with null synchronously, right after addWeb
     * returns. After a system-engine add, the default core returns to gecko 1000 ms later, which
     * ends a switch made by setCore.
     */
    @Override
    public Object addCallBackWeb(String answer, YjWebViewImpls.WebAddCallback webAddCallback2, boolean isForeground) {
        if (mViewDefaultCore == WebViewType.SYSWEBVIEW.getState()) {
            Object o = addWeb(answer, null, isForeground);
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    mViewDefaultCore = WebViewType.GECKOVIEW.getState();
                }
            }, 1000);
            if (webAddCallback2 != null)
                webAddCallback2.webadd(null);
            return o;
        } else {
            Object o = addWeb(answer, null, isForeground);
            if (webAddCallback2 != null)
                webAddCallback2.webadd(null);
            return o;
        }
    }


    /**
     * Video controller of the top page; with an empty stack it belongs to the placeholder
     * HomeView.
     */
    @Override
    public VideoCtrolImpls getVideoview() {
        return getCurrentChild().getVideoview();
    }

    @Override
    public View getView() {
        return this;
    }

    public Bitmap getFavicon() {
        return getCurrentChild().getFavicon();
    }

    /**
     * A gecko page reads the cookie string cached per host in the app-wide LruCache; other engines
     * flush CookieManager and read its cookies for url. The result is empty when the host has no
     * cache entry or on an exception, and it can be null when it comes from CookieManager.
     */
    @Override
    public String getCookie(String url) {
        String res = "";
        try {
            if (getCurrentChild().getCore() == WebViewType.GECKOVIEW.getState()) {
                LruCache<String, String> cookieMap = com.norvanex.modulebase.utils.AppAllUseUtil.getInstance().getCookieMap();
                String host = UrlUtils.getHost(url);
                if (cookieMap != null && cookieMap.get(host) != null)
                    res = cookieMap.get(host);
            } else {
                CookieManager.getInstance().flush();
                res = CookieManager.getInstance().getCookie(url);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * Splits cookie on ';' and stores each name=value pair under the domain of url. Only the first
     * '=' splits, so t=x=y keeps x=y as the value; parts without '=' are skipped, and leading
     * spaces stay in the name, so "a=1; b=2" sets "a=1" and " b=2". flush then persists the
     * result.
     */
    public void setCookie(String cookie, String url) {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        String[] cookiearray = cookie.split(";");
        for (int i = 0; i < cookiearray.length; ++i) {
            int position = cookiearray[i].indexOf("=");
            if (position < 0)
                continue;
            String key = cookiearray[i].substring(0, position);
            String value = cookiearray[i].substring(position + 1);
            String tmpcookie = key + "=" + value;
            cookieManager.setCookie(UrlUtils.getDomain(url), tmpcookie);
        }
        cookieManager.flush();
    }


    @Override
    public boolean isStatus_indongjie() {
        // Reports the frozen flag of the top page, which onPause, resume and onAddWebPause set.
        return getCurrentChild().isStatus_indongjie();

    }

    @Override
    public boolean isSameUrl(String url) {
        if (url != null) {
            return url.equalsIgnoreCase(getUrl());
        }
        return false;
    }


    @Override
    public void evaluateJavascript(String url, ValueCallback<String> callback) {
        getCurrentChild().evaluateJavascript(url, callback);
    }

    /**
     * The clients are stored before initWebView runs, and the script bridge after it. A negative
     * coreType keeps the gecko default in mViewDefaultCore.
     */
    public YjWebView(Context context, WebChromeBaseClient mWebChromeBaseClient, WebBaseClient mWebViewBaseClient, DownloadBaseListener mDownloadBaseListener, InJavaScriptLocalVellaNexObj inJavaScriptLocalVellaNexObj, int coreType) {
        super(context);
        mWebChromeClient = mWebChromeBaseClient;
        mWebViewClient = mWebViewBaseClient;
        mDownloadListener = mDownloadBaseListener;
        initWebView(context);
        mInJavaScriptLocalVellaNexObj = inJavaScriptLocalVellaNexObj;
        if (coreType >= 0)
            mViewDefaultCore = coreType;
    }


    /**
     * Leaves floating mode. The overlay window is removed, this view leaves the float layout,
     * gecko pages suspend media again when inactive, a sticky SELECTPAGE event carries the saved
     * tab index, and with openMainActivty the activity is brought to the front. A second call
     * returns at once because the flag is already cleared.
     */
    public void stopTinyScreen(boolean openMainActivty) {
        if (!mIsTinyScreen) {
            return;
        }
        mIsTinyScreen = false;

        if (mWebFloat != null) {
            if (mWindowManager != null) {
                mWindowManager.removeView(mWebFloat);
            }
            ViewGroup mFloatLayout = (ViewGroup) mWebFloat.findViewById(R.id.gesture_layout);
            mFloatLayout.removeView(this);
            try {
                int size = mViewList.size();
                for (YjInerWebview yjInerWebview : mViewList) {
                    if (yjInerWebview instanceof GeckoWebView)
                        ((GeckoWebView) yjInerWebview).getSession().getSettings().setSuspendMediaWhenInactive(true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        // Posted as sticky, so a subscriber that registers later still receives the tab index.
        EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.SELECTPAGE, mSelectePosition + ""));
        if (mWebFloat != null) {
            mWebFloat = null;
        }


        // Starts the context's own activity class with FLAG_ACTIVITY_BROUGHT_TO_FRONT; a context
        // that is not an Activity only gets a failure toast.
        if (openMainActivty) {
            Context context = getContext();
            if (context instanceof Activity) {
                Intent intent = new Intent(BaseApplication.getAppContext(), context.getClass());
                intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                getContext().startActivity(intent);
            } else {
                Toast.makeText(context, "悬浮播放失败", Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Leaves floating mode and brings the activity back to the front.
     */
    public void stopTinyScreen() {
        stopTinyScreen(true);
    }

    /**
     * Rollback for when the overlay cannot be added: the view leaves the float layout and returns
     * to mParent, and the mode flag and the float are reset so a later start begins from the
     * normal state.
     */
    private void undoTinyScreenMove() {
        ViewParent floatParent = getParent();
        if (floatParent instanceof ViewGroup) {
            ((ViewGroup) floatParent).removeView(this);
        }
        mParent.addView(this);
        mIsTinyScreen = false;
        mWebFloat = null;
    }

    /**
     * Leaves floating mode without touching media settings or starting the activity; destroy uses
     * it. It is synchronized, and the flag check at the top makes a repeated call return at once.
     */
    public synchronized void stopTinyScreenBack() {
        if (!mIsTinyScreen) {
            return;
        }
        mIsTinyScreen = false;

        if (mWebFloat != null) {
            if (mWindowManager != null) {
                mWindowManager.removeView(mWebFloat);
            }
            ViewGroup mFloatLayout = (ViewGroup) mWebFloat.findViewById(R.id.gesture_layout);
            mFloatLayout.removeView(this);
        }
        if (mWebFloat != null) {
            mWebFloat = null;
        }
        EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.SELECTPAGE, mSelectePosition + ""));
    }

    /**
     * Quiet variant of startTinyScreen: it returns without feedback when overlay permission is
     * missing or the CANSAVELIFE preference is off, and it uses a 10 by 10 pixel window in the
     * top-left corner. Unlike startTinyScreen, it posts no SELECTPAGE event on entry and loads no
     * search page; it resumes the page when VIDEOPLATBACKGROUD is on.
     */
    public void startTinyScreenToKeepLife() {
        if (mIsTinyScreen) {
            return;
        }


        // From Android M on, overlay permission is checked with Settings.canDrawOverlays; older
        // releases go through MyUtils.checkOp.
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)) {
            if (!Settings.canDrawOverlays(getContext())) {
                return;
            }
        } else {
            if (!MyUtils.checkOp(getContext(), 24)) {
                //悬浮窗关闭
                return;
            }
        }

        // The second argument, !MyUtils.isHuaWei(), is the fallback passed to UserPreference.read.
        boolean canSave = UserPreference.read("CANSAVELIFE", !MyUtils.isHuaWei());
        if (!canSave) {
            return;
        }

        // Taken from the application context, so the overlay is not tied to the activity's window.
        mWindowManager = (WindowManager) getContext().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);

        mWindowParams = new WindowManager.LayoutParams();
        // TYPE_APPLICATION_OVERLAY is the overlay type required from Android O on; earlier
        // versions use TYPE_PHONE.
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)) {
            mWindowParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            mWindowParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        // Not focusable, so key input stays with the window underneath, while touches outside are
        // reported to the float.
        mWindowParams.flags = WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        mWindowParams.format = PixelFormat.TRANSLUCENT;
        mWindowParams.gravity = Gravity.LEFT | Gravity.TOP;
        mWindowParams.x = 0;
        mWindowParams.y = 0;
        mWindowParams.width = 10;
        mWindowParams.height = 10;

        mWebFloat = new WebFloat(getContext(), mWindowParams, mWindowManager, true);
        mWebFloat.setCallback(new WebFloat.Callback() {
            @Override
            public void onFloatPositionChange(int x, int y) {
                mWindowParams.x = x;
                mWindowParams.y = y;
                mWindowManager.updateViewLayout(mWebFloat, mWindowParams);
            }

            @Override
            public void onClose() {
                stopTinyScreen();
            }
        });

        // Remove the view from its original parent.
        mParent = (ViewGroup) getParent();
        // The view must be attached here, since getParent() is cast to a ViewGroup and then used.
        mParent.removeView(this);
        try {
            HomeActivityImpl context = (HomeActivityImpl) mContext;
            // The tab index is remembered for the SELECTPAGE event sent when floating mode ends;
            // on failure the field keeps its old value.
            int selectedTabId = context.getTabsManager().indexOfCurrentTab();
            mSelectePosition = selectedTabId;
        } catch (Exception e) {

        }


        // The flag is raised before the overlay is added; undoTinyScreenMove lowers it again if
        // that fails.
        mIsTinyScreen = true;

        // Add the view to window manager.
        try {
            ViewGroup mFloatLayout = (ViewGroup) mWebFloat.findViewById(R.id.gesture_layout);
            mFloatLayout.addView(this, 0);
            mWindowManager.addView(mWebFloat, mWindowParams);
        } catch (Exception e) {
            //添加悬浮窗失败
            undoTinyScreenMove();
            return;
        }


        // VIDEOPLATBACKGROUD, read with true as fallback, decides whether the page resumes inside
        // the float.
        boolean playInBackground = UserPreference.read("VIDEOPLATBACKGROUD", true);
        if (playInBackground)
            resume();

        // The top gecko page keeps its media running while inactive; an empty stack makes get(-1)
        // throw, which the catch absorbs.
        try {
            int childCount = mViewList.size();
            YjInerWebview childAt = mViewList.get(childCount - 1);
            if (childAt instanceof GeckoWebView)
                ((GeckoWebView) childAt).setSuspendMediaWhenInactive(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Start web page into tiny screen mode.
     */
    @Override
    public void startTinyScreen() {
        // A second start while already floating only shows a toast.
        if (mIsTinyScreen) {
            ToastUtil.showLongToast(mContext, R.string.shouldnewtab);
            return;
        }


        // Without overlay permission, the user is sent to the overlay settings on Android M and
        // later, or shown a toast on older releases.
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)) {
            if (!Settings.canDrawOverlays(getContext())) {
                IntentUtil.goFloatSettle(mContext);
                return;
            }
        } else {
            if (!MyUtils.checkOp(getContext(), 24)) {
                //悬浮窗关闭
                Toast.makeText(getContext(), mContext.getString(R.string.float_requery), Toast.LENGTH_SHORT).show();
                return;
            }
        }


        mWindowManager = (WindowManager) getContext().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);

        mWindowParams = new WindowManager.LayoutParams();
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)) {
            mWindowParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            mWindowParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        mWindowParams.flags = WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        mWindowParams.format = PixelFormat.TRANSLUCENT;
        mWindowParams.gravity = Gravity.LEFT | Gravity.TOP;
        mWindowParams.x = 0;
        mWindowParams.y = 0;
        // A positive mTinyScreenSize entry wins; otherwise the width is half the screen on tablets
        // and 80 percent on phones, and the height is half the screen. A phone screen of 1080 by
        // 2340 gives 864 by 1170.
        int tinyScreenWidth = (mTinyScreenSize[0] > 0) ? mTinyScreenSize[0] :
                (int) ((MyUtils.isTablet(mContext) ? 0.5f : 0.8f) * PlayerUtils.getScreenWidth(getContext(), false));
        int tinyScreenHeight = (mTinyScreenSize[1] > 0) ? mTinyScreenSize[1] : PlayerUtils.getScreenHeight(getContext(), false) / 2;
        mWindowParams.width = tinyScreenWidth;
        mWindowParams.height = tinyScreenHeight;

        mWebFloat = new WebFloat(getContext(), mWindowParams, mWindowManager);
        mWebFloat.setCallback(new WebFloat.Callback() {
            @Override
            public void onFloatPositionChange(int x, int y) {
                mWindowParams.x = x;
                mWindowParams.y = y;
                mWindowManager.updateViewLayout(mWebFloat, mWindowParams);
            }

            @Override
            public void onClose() {
                stopTinyScreen();
            }
        });

        // Remove the view from its original parent.
        mParent = (ViewGroup) getParent();
        mParent.removeView(this);
        try {
            HomeActivityImpl context = (HomeActivityImpl) mContext;
            int selectedTabId = context.getTabsManager().indexOfCurrentTab();
            mSelectePosition = selectedTabId;
        } catch (Exception e) {

        }

        mIsTinyScreen = true;
        // Unlike the quiet variant, the tab index is announced right after the flag is raised,
        // before the overlay is added.
        EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.SELECTPAGE, mSelectePosition + ""));
        // Add the view to window manager.
        try {
            ViewGroup mFloatLayout = (ViewGroup) mWebFloat.findViewById(R.id.gesture_layout);
            mFloatLayout.addView(this, 0);
            mWindowManager.addView(mWebFloat, mWindowParams);
        } catch (Exception e) {
            undoTinyScreenMove();
            Toast.makeText(getContext(), "悬浮播放失败", Toast.LENGTH_SHORT).show();
            return;
        }

        // The page resumes inside the float, and an empty URL or the home page is replaced by the
        // simple search page so the float shows content.
        resume();
        if (TextUtils.isEmpty(getUrl()) || TextUtils.equals(getUrl(), "file:///android_asset/pages/homepage.html")) {
            loadUrl(ServiceApi.sinpleSearch());
        }

        try {

            // Lets the top gecko page keep media running while inactive; an empty stack throws and
            // is caught.
            int childCount = mViewList.size();
            YjInerWebview childAt = mViewList.get(childCount - 1);
            if (childAt instanceof GeckoWebView)
                ((GeckoWebView) childAt).getSession().getSettings().setSuspendMediaWhenInactive(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Alias of this, used from anonymous classes and helper calls.
     */
    protected YjWebView mYjWebView_this = this;


    /**
     * getChildCount counts child views, so a page is added only when the container has none; the
     * state then goes to the top page.
     */
    @Override
    public void restoreState(Bundle savedInstanceState) {

        if (getChildCount() == 0)
            addWeb("");
        getCurrentChild().restoreMyState(savedInstanceState);
    }

    /**
     * With zero or one gecko page, the top page saves itself. With several, their gecko histories
     * are merged into one HistoryBean stored as JSON; any error falls back to the top page's own
     * saveMyState.
     */
    @Override
    public void saveState(Bundle outState) {
        int childCount = mViewList.size();
        int size = 0;
        for (int i = 0; i < childCount; i++) {
            YjInerWebview yjInerWebview = mViewList.get(i);
            if (yjInerWebview instanceof GeckoWebView)
                size++;
        }
        if (size == 0 || size == 1) {
            getCurrentChild().saveMyState(outState);
            return;
        }
        try {
            // Merge the histories of all gecko pages into one state
            HistoryBean mAllBean = new HistoryBean();
            Gson gson = AppAllUseUtil.getInstance().getGson();
            List<HistoryBean.HistorysBean.EntriesBean> entriesBeans = new ArrayList<>();
            HistoryBean.HistorysBean historysBean = new HistoryBean.HistorysBean();
            historysBean.setRequestedIndex(0);
            historysBean.setFromIdx(-1);
            int lastIndex = 0, lastSize = 0;
            for (int i = 0; i < childCount; i++) {
                YjInerWebview yjInerWebview = mViewList.get(i);
                if (yjInerWebview instanceof GeckoWebView) {
                    GeckoSession.SessionState sessionState = ((GeckoWebView) yjInerWebview).getSessionState();
                    String string = sessionState.toString();
                    HistoryBean historyBean = gson.fromJson(string, HistoryBean.class);
                    entriesBeans.addAll(historyBean.getHistory().getEntries());
                    // Scroll data is overwritten on each pass, so the value of the last gecko page
                    // in the stack is kept.
                    mAllBean.setScrolldata(historyBean.getScrolldata());
                    lastIndex = historyBean.getHistory().getIndex();
                    lastSize = historyBean.getHistory().getEntries().size();
                }

            }
            historysBean.setEntries(entriesBeans);
            mAllBean.setHistory(historysBean);
            // Points at the current entry of the last gecko page inside the merged list: pages
            // with 3 and 2 entries, the last one at index 1, give 5 - 2 + 1 = 4.
            historysBean.setIndex(entriesBeans.size() - lastSize + lastIndex);
            mAllBean.setHistory(historysBean);
            String historyJsonStr = gson.toJson(mAllBean);
            Log.e("setHistory", historyJsonStr);
            // The merged history is stored in outState under the key cache.
            outState.putString("cache", historyJsonStr);
        } catch (Exception e) {
            e.printStackTrace();
            getCurrentChild().saveMyState(outState);
        }

    }

    @Override
    public void clearAllCookies() {
    }

    @Override
    public void saveWebArchive(String path) {
        getCurrentChild().saveWebArchive(path);
    }

    /**
     * Mode 2 turns DOM storage off for the top page, and any other value turns it on; the home
     * page is skipped.
     */
    @Override
    public void incognito(int incognitomode) {
        if (checkIsHomePage())
            return;
        if (getCurrentChild() == null)
            return;
        boolean incongnito = incognitomode == 2 ? true : false;
        YjWebSettings settings = getSettings();
        if (settings != null) {
            settings.setDomStorageEnabled(!incongnito);
        }
    }

    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        getCurrentChild().loadUrl(url, additionalHttpHeaders);
    }


    /**
     * Returns at once when the visibility already matches. Fade animations run only when
     * OsUtil.checkIsGecko() is false, and the visibility itself is set immediately in both cases,
     * without waiting for the animation to end.
     */
    @Override
    public void animVisiable(int visibility) {
        if (getVisibility() == visibility)
            return;
        if (!OsUtil.checkIsGecko()) {
            if (visibility == View.VISIBLE) {
                if (fmAlphaAnimation == null) {
                    fmAlphaAnimation = new AlphaAnimation(0f, 1.0f);
                    fmAlphaAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
                }
                // The duration is set on each fade-in, while the fade-out keeps the 300 ms set
                // when it was built.
                fmAlphaAnimation.setDuration(1000);
                startAnimation(fmAlphaAnimation);

            } else {
                if (mAlphaAnimation == null) {
                    mAlphaAnimation = new AlphaAnimation(1f, 0f);
                    mAlphaAnimation.setDuration(300);
                    mAlphaAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
                }
                startAnimation(mAlphaAnimation);
            }
        }
        setVisibility(visibility);
    }

    /**
     * Runs the script on the top page only from the main thread and ignores its result; calls from
     * other threads, or while the URL is empty or the home page, do nothing.
     */
    @Override
    public void loadJs(String url) {
        try {
            if (TextUtils.isEmpty(getUrl()) || getUrl().equals("file:///android_asset/pages/homepage.html"))
                return;
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (Thread.currentThread() == Looper.getMainLooper().getThread())
            evaluateJavascript(url, new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {

                }
            });
    }

    @Override
    public boolean getWebTop() {
        return getCurrentChild().getIsTop();
    }

    public void createPrintDocumentAdapter(String documentName, YjInerWebview.PrintCallBack mcb) {
        getCurrentChild().createPrintDocumentAdapter(documentName, mcb);
    }

    @Override
    public String getUA() {
        return getCurrentChild().getUserAgentString();
    }

    public int getCHeight() {
        return getCurrentChild().getHeight();
    }

    /**
     * Registers the object on the current top page only; pages added later are not covered by this
     * call.
     */
    @SuppressLint("JavascriptInterface")
    public void addJavascriptInterface(Object object, String name) {
        getCurrentChild().addJavascriptInterface(object, name);
    }

    /**
     * Object overload: a non-String historyUrl makes the cast throw, and the empty catch drops the
     * call.
     */
    @Override
    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, Object historyUrl) {
        try {
            loadDataWithBaseURL(baseUrl, data, mimeType, encoding, (String) historyUrl);
        } catch (Exception e) {

        }
    }


    /**
     * baseUrl is also stored as the error URL, so getUrl can report it off the main thread.
     */
    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        getCurrentChild().loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
        setErrorUrl(baseUrl);
    }


    public void postUrl(String url, byte[] postData) {
        getCurrentChild().postUrl(url, postData);
    }


    /**
     * Passes the top page to removeCurrentGecko for gecko or to the system pool for the system
     * engine; other pages stay. The new top page is resumed 200 ms later.
     */
    @Override
    public void removeCurrentView() {
        int childCount = mViewList.size();
        YjInerWebview currentChild = getCurrentChild();
        if (currentChild != null) {
            if (currentChild.getCore() == WebViewType.GECKOVIEW.getState()) {
                removeCurrentGecko(childCount, (GeckoWebView) currentChild);
            } else if (currentChild.getCore() == WebViewType.SYSWEBVIEW.getState()) {
                SysInerWebView sysInerWebView = (SysInerWebView) currentChild;
                mSysInerWebPool.removeWebView(this, sysInerWebView);

            }
        }
        com.norvanex.modulefunc.activitys.BaseApplication.getAppContext().getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                resumeCurrent();
            }
        }, 200);

    }

    /**
     * Back navigation with three paths, chosen by the top page's engine. Gecko and system pages go
     * back in their own history when possible; otherwise the top page is popped when more than one
     * remains. On other pages a HomeView on top is removed. Afterwards progress is set to 100 and
     * a 500 ms back window opens, and the method is synchronized so two presses do not change the
     * stack at once.
     */
    public synchronized void goBack(final View pagView) {
        try {
            setTouchByUser(false);
            int childCount = mViewList.size();
            YjInerWebview currentChild = getCurrentChild();
            int core = currentChild.getCore();
            if (core == WebViewType.GECKOVIEW.getState()) {
                // Videos of the page being left are paused before navigating.
                if (getCurrentChild().getVideoview() != null) {
                    getCurrentChild().getVideoview().pauseAll();
                }
                GeckoWebView geckoWebView = (GeckoWebView) currentChild;
                // The isIngoback window blocks a second in-page back: for presses 300 ms apart the
                // second sees the flag set, skips geckoWebView.goBack() and, with more than one
                // page, pops the page instead.
                if (geckoWebView.canGoBack() && !AppAllUseUtil.getInstance().isIngoback()) {
                    geckoWebView.goBack();
                    // The top page is resumed 180 ms later.
                    com.norvanex.modulefunc.activitys.BaseApplication.getAppContext().getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            resumeCurrent();
                        }
                    }, 180);

                    // On a pool thread: pauses the page's videos again and sets the go-back flag
                    // that addWeb's pool task clears.
                    GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                geckoWebView.getVideoview().pauseAll();
                            } catch (Exception e) {

                            }
                            AppAllUseUtil.getInstance().setGoback(true);
                        }
                    });
                } else {
                    //当前还有不止一个webview
                    if (childCount > 1) {
                        // Pops the gecko page, then shows the container again if night mode had
                        // hidden it.
                        removeCurrentGecko(childCount, geckoWebView);
                        wenGoBackWithViewHide();

                    }
                }
            } else if (core == WebViewType.SYSWEBVIEW.getState()) {
                SysInerWebView sysweb = (SysInerWebView) currentChild;
                if (currentChild.canGoBack() && !AppAllUseUtil.getInstance().isIngoback()) {
                    // System pages resume right away, without the delay used for gecko.
                    sysweb.goBack();
                    resumeCurrent();
                } else {
                    //当前还有不止一个webview
                    if (childCount > 1) {
                        try {
                            // After 50 ms the page's history is cleared, the page is removed from
                            // the pool, and the new top page is resumed.
                            com.norvanex.modulefunc.activitys.BaseApplication.getAppContext().getHandler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    sysweb.clearHistory();
                                    mSysInerWebPool.removeWebView(YjWebView.this, sysweb);
                                    resumeCurrent();
                                }
                            }, 50);
                            try {
                                // Drops the last entry of the page client's urlLists, if it has
                                // one.
                                if (mWebViewClient.urlLists.size() > 0)
                                    mWebViewClient.urlLists.remove(mWebViewClient.urlLists.size() - 1);
                            } catch (Exception es) {
                                es.printStackTrace();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }
            } else {
                // On the home page: remove it and go back further if still on a home page
                if (checkIsHomePage()) {
                    // Removes the view passed in; if another home page is now on top, back runs
                    // again, otherwise the new top page is resumed.
                    mYjWebView_this.removeView(pagView);
                    if (checkIsHomePage()) {
                        goBack();
                    } else {
                        resumeCurrent();
                    }

                }
            }
            (((HomeActivityImpl) mContext)).updateProgress(100);
            // Opens the back window: isIngoback stays true until a task clears it 500 ms later,
            // and a press inside the window does not extend it.
            if (AppAllUseUtil.getInstance().isIngoback() == false) {
                AppAllUseUtil.getInstance().setIngoback(true);
                BaseApplication.getAppContext().getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AppAllUseUtil.getInstance().setIngoback(false);
                    }
                }, 500);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * In night mode, cancels the pending reveal posted by addWeb and shows the container now if it
     * is hidden.
     */
    private void wenGoBackWithViewHide() {
        try {
            if (com.norvanex.modulefunc.activitys.BaseApplication.getAppContext().isNightMode()) {
                Handler night_handler = ((HomeActivityImpl) mContext).getNight_Handler();
                night_handler.removeCallbacksAndMessages(null);
                if (getVisibility() == GONE) {
                    animVisiable(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pops the top gecko page. Its session state goes to the front of removedViews, so after
     * popping A and then B the list starts [B, A] and goForward rebuilds B first. childCount must
     * equal mViewList.size(), since childCount - 1 is the index removed.
     */
    private void removeCurrentGecko(int childCount, GeckoWebView poppedWebView) {
        try {
            int size = mViewList.size();
            YjInerWebview yjInerWebview = null;
            if (size > 1)
                yjInerWebview = mViewList.get(childCount - 2);
            // Page below is gecko: the popped page leaves the pool and the stack, the lower
            // session is made active in the web extension controller and attached to the shared
            // view, and it is resumed 100 ms later.
            if (yjInerWebview != null && yjInerWebview instanceof GeckoWebView) {
                GeckoWebView geckoWebView = (GeckoWebView) yjInerWebview;
                View sharedView = getGeckoView();
                GeckoSession.SessionState sessionState = poppedWebView.getSessionState();
                // When the popped page has no session state, its URL is stored instead; goForward
                // opens such a string in a new session.
                if (sessionState == null) {
                    try {
                        removedViews.add(0, getUrl());
                    } catch (Exception e) {

                    }
                } else {
                    removedViews.add(0, sessionState);
                }
                mSysWebPool.removeWebView(this, poppedWebView);
                mViewList.remove(childCount - 1);
                GeckoRuntime sGeckoRuntime = (GeckoRuntime) BaseApplication.getAppContext().sGeckoRuntime;
                sGeckoRuntime.getWebExtensionController().setTabActive(geckoWebView.getSession(), true);
                ((GeckoInnerWeb) sharedView).setPSession(geckoWebView);
                com.norvanex.modulefunc.activitys.BaseApplication.getAppContext().getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        resumeCurrent();
                    }
                }, 100);
            } else {
                // No gecko page below, or no page at all: the shared view is detached from its
                // page, the popped state is stored, and the next page is resumed 50 ms later.
                GeckoInnerWeb currentView = (GeckoInnerWeb) getGeckoView();
                mSysWebPool.removeWebView(this, poppedWebView);
                currentView.clearParent();
                GeckoSession.SessionState sessionState = poppedWebView.getSessionState();
                removedViews.add(0, sessionState);
                mViewList.remove(childCount - 1);
                com.norvanex.modulefunc.activitys.BaseApplication.getAppContext().getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        resumeCurrent();
                    }
                }, 50);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Makes the top page current again. It is shown and resumed with the fade-in animation,
     * page-finished and URL bookkeeping run on a pool thread, and the activity UI receives the
     * title and URL. If the URL is about:blank, goBack runs again, and that can pop further pages
     * one at a time.
     */
    protected void resumeCurrent() {
        YjInerWebview currentChild = getCurrentChild();
        try {
            setIsfinish(false);
            currentChild.setVisibility(VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        currentChild.resumeCurrent(fmAlphaAnimation, mUIController);
        // The URL is read once on this thread, before the pool task, and reused by the steps
        // below.
        final String url = getUrl();
        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {
                notifyPageFinished(url);
                mUIController.setCurrenturl(url);
                EnigineMsgUtil.getInstance(mContext).checkIsSearchAndChangeIcon(url);
                AppAllUseUtil.getInstance().setLoading(false);
            }
        });

        (((HomeActivityImpl) mContext)).updateUI(getTitle(), url);
        try {
            // A blank page is left: go back once more
            if (TextUtils.equals(url, "about:blank")) {
                View currentView = getCurrentView();
                goBack(currentView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        EventBus.getDefault().post(new HomeActivityEvent(HomeActivityEvent.Type.SWITCHBOTTOMLEFT, "9999"));

    }


    public void goForwardSys() {

    }

    /**
     * Empties the forward list; Bundle entries are cleared first, and other entries are just
     * dropped. Errors are ignored.
     */
    public void clearRemoveView() {
        try {
            if (removedViews != null) {
                for (int i = 0, len = removedViews.size(); i < len; i++) {
                    Object o = removedViews.get(i);
                    if (o instanceof Bundle) {
                        Bundle bundle = (Bundle) removedViews.get(i);
                        bundle.clear();
                    }
                }
                removedViews.clear();
            }
        } catch (Exception ignored) {

        }
    }

    /**
     * The first playing video of the page, or else of each iframe, is set to ifMute. A
     * cross-origin iframe throws on contentDocument, and the catch ends the whole scan. "return 1"
     * leaves only the forEach callback.
     */
    @Override
    public void mute(boolean ifMute) {

        try {
            String buffer = "javascript:(function(){\n" +
                    "function setMute(){\n" +
                    "var videos = document.getElementsByTagName('video');\n" +
                    "\n" +
                    "try{\n" +
                    "for (var i = 0; i < videos.length; i++) {\n" +
                    "    var video = videos[i];\n" +
                    "    if (!video.paused) {\n" +
                    "     video.muted = " + ifMute + ";\n" +
                    "       return 0;\n" +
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
                    "        video.muted = " + ifMute + ";\n" +
                    "         return 1;\n" +
                    "    }\n" +
                    "}\n" +
                    "\n" +
                    "});\n" +
                    "}catch(e){}\n" +
                    "  return -1;\n" +
                    "}\n" +
                    "\n" +
                    " setMute(); \n" +
                    "})();";

            // Routed through loadJs, so it runs only on the main thread and not while the URL is
            // empty or the home page; ifMute is spliced into the script as true or false.
            loadJs(buffer);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Forward navigation. The top page goes forward in its own history when it can. Otherwise the
     * first entry of removedViews is rebuilt: a Bundle tagged 8023 goes to goForWordYjsearch, a
     * URL string opens in a new gecko session, and a session state is restored into a new session.
     * The top page is resumed 1000 ms later unless an earlier branch returned.
     */
    @Override
    public void goForward() {
        try {
            YjInerWebview yjInerWebview = getCurrentChild();
            if (yjInerWebview.canWebGoForward()) {
                yjInerWebview.goForward();
                return;
            } else {
                // Non-gecko pages are hidden before the rebuilt page is added.
                if (!(yjInerWebview instanceof GeckoWebView))
                    getCurrentChild().setVisibility(View.GONE);
                if (this.removedViews != null && this.removedViews.size() > 0) {
                    Object top = this.removedViews.get(0);
                    if (top instanceof Bundle) {
                        Bundle state = (Bundle) top;
                        // A Bundle with any other tag, and the one handed to goForWordYjsearch,
                        // stay in the list here.
                        if (state != null && state.getInt("tag") == 8023) {
                            goForWordYjsearch(state);
                            return;
                        }
                    } else if (top instanceof String) {
                        try {
                            if (mSysWebPool == null) {
                                mSysWebPool = new com.norvanex.modulewebgecko.SysWebPool(mContext);
                                mSysWebPool.init(this, mWebChromeClient, mWebViewClient, mDownloadListener, mInJavaScriptLocalVellaNexObj);
                            }
                            TabSession tabSession = mSysWebPool.addweb(null, null, true);
                            // The entry is removed only after the new session has been given the
                            // URL; on an exception it stays in the list.
                            tabSession.loadUri((String) top);
                            this.removedViews.remove(0);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (top instanceof GeckoSession.SessionState) {
                        try {
                            if (mSysWebPool == null) {
                                mSysWebPool = new com.norvanex.modulewebgecko.SysWebPool(mContext);
                                mSysWebPool.init(this, mWebChromeClient, mWebViewClient, mDownloadListener, mInJavaScriptLocalVellaNexObj);
                            }
                            TabSession tabSession = mSysWebPool.addweb(null, null, true);
                            GeckoSession.SessionState state = (GeckoSession.SessionState) top;
                            // The first history entry's URL is set before restoreState fills in
                            // the full history.
                            String url = state.get(0).getUri();
                            tabSession.setUrl(url);
                            tabSession.restoreState((GeckoSession.SessionState) top);
                            this.removedViews.remove(0);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        postDelayed(new Runnable() {
            @Override
            public void run() {
                resumeCurrent();
            }
        }, 1000);

    }

    @Override
    public void voiceCtrol(String jsonchina) {
    }



    @Override
    public void reload() {
        getCurrentChild().reload();
    }

    /**
     * Only gecko pages can report blank; other pages and errors give false.
     */
    @Override
    public boolean isBlank() {
        try {
            YjInerWebview currentChild = getCurrentChild();
            if (currentChild instanceof GeckoWebView) {
                return ((GeckoWebView) currentChild).isBlank();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void clearHistory() {
        getCurrentChild().clearHistory();
    }

    @Override
    public void setShouldClearHis(boolean fromok) {
        shouldClearHis = fromok;
    }

    /**
     * Compresses to JPEG at quality 50, then retries at 40, 30, 20, 10 and 0 while the result is
     * above 80 KB, for at most six compressions. The size test divides by 1024 with rounding down,
     * so 82943 bytes counts as 80 and passes. After quality 0 the loop ends even if the image is
     * still larger.
     */
    public static byte[] getBytes(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);
        int i = 40;
        while (baos.toByteArray().length / 1024 > 80 && i >= 0) {  //循环判断如果压缩后图片是否大于80kb,大于继续压缩
            baos.reset();//重置baos即清空baos
            bitmap.compress(Bitmap.CompressFormat.JPEG, i, baos);//这里压缩i%，把压缩后的数据存放到baos中
            i -= 10;
        }
        return baos.toByteArray();
    }

    /**
     * Covers the app-wide GeckoView with night or day gray until its first paint; nothing happens
     * when that view is null.
     */
    public static void coverUntilFirstPaint() {
        GeckoView geckoView = (GeckoView) BaseApplication.getAppContext().getGeckoView();
        if (geckoView != null) {
            if (com.norvanex.modulefunc.activitys.BaseApplication.getAppContext().isNightMode())
                geckoView.coverUntilFirstPaint(BaseApplication.getAppContext().getResources().getColor(R.color.nightgray));
            else
                geckoView.coverUntilFirstPaint(BaseApplication.getAppContext().getResources().getColor(R.color.daygray));
        }
    }


    /**
     * Pushes a HomeView unless one is already on top. The current page is hidden, the forward list
     * is emptied, and onPausewithmusic runs; a SWITCHBOTTOMLEFT event follows the push. addView
     * puts the HomeView into mViewList.
     */
    @Override
    public void addHomeView() {
        if (mYjWebView_this.getChildCount() != 0 && mYjWebView_this.getCurrentChild() != null && mYjWebView_this.getCurrentChild().getClass() == HomeView.class) {
            return;
        }
        if (mYjWebView_this.getCurrentChild() != null)
            mYjWebView_this.getCurrentChild().setVisibility(View.GONE);
        clearRemoveView();
        onPausewithmusic();
        HomeView homeView = new HomeView(mContext);
        mYjWebView_this.addView(homeView);
        EventBus.getDefault().post(new HomeActivityEvent(HomeActivityEvent.Type.SWITCHBOTTOMLEFT));
    }

    /**
     * Keeps mViewList in step with the child views. The shared gecko view is handled first: if the
     * first GeckoView child found is the last child, only the new page is pushed; if it sits
     * lower, its old page is detached and the child is pushed, shown and added. With children
     * [HomeView, GeckoInnerWeb], adding the gecko view again only pushes its page.
     */
    @Override
    public void addView(View child) {
        int childCount = getChildCount();
        if (child instanceof GeckoView) {
            for (int i = 0; i < childCount; i++) {
                if (getChildAt(i) instanceof GeckoView) {
                    if (i == childCount - 1) {
                        mViewList.add(((GeckoInnerWeb) child).getParentCtrol());
                    } else {
                        ((GeckoInnerWeb) getChildAt(i)).clearParent();
                        mViewList.add(((GeckoInnerWeb) child).getParentCtrol());
                        child.setVisibility(View.VISIBLE);
                        super.addView(child);
                    }

                    return;
                }
            }
        }
        // A view can have only one parent, so it is detached before super.addView.
        ViewParent parent = child.getParent();
        if (parent != null) {
            ((ViewGroup) parent).removeView(child);
        }
        super.addView(child);
        // A GeckoInnerWeb's page is pushed only if it is not in the stack yet; other page views
        // are pushed directly.
        if (child instanceof GeckoInnerWeb) {
            GeckoInnerWeb geckoInnerWeb = (GeckoInnerWeb) child;
            if (!mViewList.contains(geckoInnerWeb.getParentCtrol()))
                mViewList.add(geckoInnerWeb.getParentCtrol());
        } else if (child instanceof YjInerWebview)
            mViewList.add((YjInerWebview) child);
    }


    /**
     * Removes the view and, when it is a page, its entry in mViewList.
     */
    @Override
    public void removeView(View child) {
        super.removeView(child);
        if (child instanceof YjInerWebview)
            mViewList.remove((YjInerWebview) child);
    }


    @Override
    public boolean getIsPcViewPort() {
        return getCurrentChild().getIsPcViewPort();
    }

    @Override
    public void setViewportMode(boolean pc) {
        getCurrentChild().setViewportMode(pc);
    }

    @Override
    public int getProgress() {
        return getCurrentChild().getProgress();
    }


    @Override
    public void addYjSearchView(String url) {


    }

    /**
     * Empty when getUrl() is not a valid URL.
     */
    public String getHost() {
        String src = getUrl();
        try {
            URL url = new URL(src);
            return url.getHost();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Returns an empty string when called off the main thread.
     */
    @Override
    public String getRealUrl() {
        String mUrl = "";
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            YjInerWebview currentChild = getCurrentChild();
            mUrl = currentChild.getRealUrl();
        }
        return mUrl;
    }

    /**
     * Picks the URL source by thread and page kind. A MutiWebYjSearchView reports its own URL; on
     * the main thread, or for a gecko page, the page's getOutUrl runs with getErrorUrl() as
     * fallback; otherwise the cached url field is returned. getErrorUrl rewrites that field as a
     * side effect.
     */
    @Override
    public String getUrl() {
        String mUrl = "";
        YjInerWebview currentChild = null;
        try {
            currentChild = getCurrentChild();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (currentChild.getClass().getName().contains("MutiWebYjSearchView"))
                return currentChild.getUrl();
        } catch (Exception e) {

        }
        if (Looper.getMainLooper().getThread() == Thread.currentThread() || (currentChild != null && (currentChild instanceof GeckoWebView))) {
            try {
                mUrl = currentChild.getOutUrl(getErrorUrl());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Off the main thread a non-gecko page is not asked, and the last stored error URL is
            // returned instead.
            mUrl = url;
        }


        return mUrl;
    }

    /**
     * True only when the container has children and the top page runs one of the four engine
     * cores; a HomeView on top, or any exception, gives false.
     */
    @Override
    public boolean checkIsWeb() {
        int childCount = 0;
        try {
            childCount = getChildCount();
            if (childCount == 0) {
                return false;
            }
            YjInerWebview currentChild = getCurrentChild();
            int core = currentChild.getCore();
            if (core == WebViewType.SYSWEBVIEW.getState() || core == WebViewType.X5WEBVIEW.getState() || core == WebViewType.UCWEBVIEW.getState() || core == WebViewType.GECKOVIEW.getState())
                return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Text for the search bar. A local crx file page maps to a fixed internal address, a few
     * listed search URLs are returned as they are, a stored keyword for the URL comes next, and
     * otherwise RealurlUtils derives the text. The checks run in order, the first match wins, and
     * errors give an empty string.
     */
    @Override
    public String getSearchTitle() {
        String url = getUrl();
        String mUrl = "";
        try {
            if (url.startsWith("http://127.0.0.1") && url.contains("files/crx"))
                return "yujiancrx://settle";
            if (url.startsWith("https://baijiahao.baidu.com"))
                return url;
            if (url.startsWith("https://m.baidu.com/video"))
                return url;
            if (url.startsWith("https://m.baidu.com/sf")) {
                return url;
            }
            HashMap<String, String> searchKwMap = AppAllUseUtil.getInstance().getSearchKwMap();
            if (searchKwMap != null && searchKwMap.containsKey(url)) {
                return searchKwMap.get(url);
            }
            mUrl = RealurlUtils.realtext(url, mContext);
        } catch (Exception e) {

        }
        return mUrl;
    }


    /**
     * Rewrites the stored url through RealurlUtils and keeps the result, so repeated calls feed
     * the previous output back in; a failure resets it to empty.
     */
    @Override
    public String getErrorUrl() {
        try {
            url = RealurlUtils.realtext(url, mContext);
        } catch (Exception e) {
            url = "";
        }
        return url;
    }


    /**
     * Opens an empty page first, so the transport is handed to the new top page.
     */
    @Override
    public void setWebViewTransport(YjWebViewImpls webView,
                                    Object transport) {
        addWeb(null, null);
        getCurrentChild().
                setWebViewTransport(webView, transport);
    }


    @Override
    public void setErrorUrl(String murl) {
        this.url = murl;
    }

    @Override
    public YjWebSettings getSettings() {
        return getCurrentChild().getMySetting();
    }

    public void setInitialScale(int scaleInPercent) {
        getCurrentChild().setInitialScale(scaleInPercent);
    }

    @Override
    public int getContentHeight() {
        return getCurrentChild().getContentHeight();
    }


    @Override
    public float getScale() {
        return getCurrentChild().getScale();
    }

    @Override
    public void setTag(int coreType) {
    }


    @Override
    public void setScale(float k) {
        getCurrentChild().setScale(k);
    }

    @Override
    public void onResume() {
        getCurrentChild().onResume();
    }


    /**
     * More than one page in the stack means back can pop a page; otherwise the top page's own
     * history decides.
     */
    @Override
    public boolean canGoBack() {
        if (mViewList.size() > 1)
            return true;
        return getCurrentChild().canGoBack();
    }

    @Override
    public void goBack() {

    }


    @Override
    public boolean isLoading() {
        return mIsLoading;
    }


    /**
     * Marks the page as loading and resets both block fields to -1 until setShouldChargeBlock runs
     * for the new page.
     */
    @Override
    public void notifyPageStarted() {
        mIsLoading = true;
        shouldOverrideUrlLoading = -1;
        outBlockStatus = -1;
    }

    /**
     * Block status codes set by setShouldChargeBlock: 4 for a search-engine host, 2 for denied, 1
     * for allowed and 3 for no rule; -1 after a page start.
     */
    int shouldOverrideUrlLoading, outBlockStatus;

    @Override
    public int shouldChargeBlock() {
        return outBlockStatus;
    }

    @Override
    public void notifyPageFinished(String url) {
        mIsLoading = false;
    }



    /**
     * Engine for pages added by addWeb: gecko by default, changed by the constructor and setCore,
     * and set back to gecko by delayed tasks.
     */
    int mViewDefaultCore = WebViewType.GECKOVIEW.getState();
    int i = 0;


    /**
     * Engine hosts return 4 before PowerProviderWrapper is asked; a host with neither an allow nor
     * a deny rule gets 3.
     */
    @Override
    public int setShouldChargeBlock(String singledianHost) {
        boolean engineHost = EnigineMsgUtil.getInstance(mContext).isEngineHost(singledianHost);
        if (engineHost) {
            outBlockStatus = 4;
            return 4;
        }
        PowerBean.Status outStatus = PowerProviderWrapper.getOutStatus(singledianHost);
        if (outStatus == PowerBean.Status.deny) {
            outBlockStatus = 2;
        } else if (outStatus == PowerBean.Status.allow) {
            outBlockStatus = 1;
        } else {
            outBlockStatus = 3;

        }
        return outBlockStatus;
    }


    @Override
    public boolean ingoback() {
        return AppAllUseUtil.getInstance().isIngoback();
    }

    /**
     * Leaves floating mode first, then destroys each page and empties the stack before removing
     * the child views. An exception stops the page teardown, but removeAllViews still runs.
     */
    @Override
    public void destroy() {
        if (isTinyScreen())
            stopTinyScreenBack();
        if (mWebFloat != null) {
            mWebFloat = null;
        }
        try {
            int childCount = mViewList.size();
            for (int i = 0; i < childCount; i++) {
                YjInerWebview yjInerWebview = mViewList.get(i);
                yjInerWebview.destory();
            }
            mViewList.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
        removeAllViews();
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
    }


    /**
     * The clients are fixed at construction; this setter changes nothing.
     */
    public void setWebChromeClient(WebChromeBaseClient webChromeBaseClient) {
    }


    public void setWebViewClient(WebBaseClient mWebBaseClient) {

    }

    /**
     * Layer type requests are ignored, leaving the container's layer as it is.
     */
    @Override
    public void setLayerType(int layerType, Paint paint) {

    }


}
