/*
 * Runs a browser home screen on a shared Gecko engine. checkClient creates the GeckoRuntime once,
 * opens a hidden home TabSession, ensures the bundled extensions and then calls
 * sycWebExtensionCtrol, which attaches this activity's action, tab and download delegates to every
 * listed extension. Extensions call back through openNewTab, updateTab, closeTab, onActionButton
 * and toggleBrowserActionPopup; these route into the tab behind mCurrentWebView and into plugin
 * menus built from sExtensionManager.plugMenuBeans. onPause may start a keep-alive tiny screen and
 * freeze extensions, and onResume undoes both. Stored preferences decide most branches.
 */
package com.norvanex.geckomainbase;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import browser.broadcast.HomeListen;
import browser.ui.activities.HomeActivity;
import browser.ui.activities.settle.PlugSettleActivity;
import browser.utils.DownloadUtil;
import browser.utils.ResideUtil;
import browser.utils.ResideUtilImpl;
import browser.view.ReadSelectDialog;
import browser.view.ViewUtil;

import com.example.moduledatabase.enums.theme.BottomTheme;
import com.example.moduledatabase.sp.BaseMmkv;
import com.example.moduledatabase.sp.UserPrefConstant;
import com.example.moduledatabase.sp.UserPreference;
import com.example.moduledatabase.sp.UserPreferenceDefault;
import com.example.moduledatabase.sql.UaCustomProviderWrapper;
import com.example.modulewebExposed.ctrollers.CustWebView;
import com.geek.thread.GeekThreadPools;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.hms.ml.scan.HmsScan;
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.v3.MessageDialog;
import com.kongzue.dialog.v3.TipDialog;
import com.kongzue.dialog.v3.WaitDialog;
import com.norvanex.modulebase.beans.FoxVersionBean;
import com.norvanex.modulebase.beans.PlugStatusList;
import com.norvanex.modulebase.events.HomeActivityEvent;
import com.norvanex.modulebase.globalvariable.BaseApplication;
import com.norvanex.modulebase.globalvariable.Constants;
import com.norvanex.modulebase.utils.DebounceTask;
import com.norvanex.modulebase.utils.FileUtil;
import com.norvanex.modulebase.utils.IntentUtil;
import com.norvanex.modulebase.utils.Md5Util;
import com.norvanex.modulebase.utils.MyUtils;
import com.norvanex.modulebase.utils.NotificationUtils;
import com.norvanex.modulebase.utils.PermissionsChecker;
import com.norvanex.modulebase.utils.ToastUtil;
import com.norvanex.modulebase.utils.UrlUtils;
import com.norvanex.modulebase.views.expandedMenu.FruitVegetableBean;
import com.norvanex.modulecolorful.MainCtrolView.TopView.TopView;
import com.norvanex.modulecolorful.MainCtrolView.TopView.TopViewOrignal;
import com.norvanex.modulecomom.elonen.FileServer;
import com.norvanex.modulefunc.utils.AppAllUseUtil;
import com.norvanex.modulefunc.utils.NetRequestUtil;
import com.norvanex.modulefunc.utils.SnackUtil;
import com.norvanex.modulemain.BrowserApp;
import com.norvanex.modulenetrequest.ServiceApi;
import com.norvanex.modulewebbase.YjWebSettings;
import com.norvanex.modulewebbase.emums.WebViewType;
import com.norvanex.modulewebbase.impls.HomeActivityImpl;
import com.norvanex.modulewebbase.impls.VideoCtrolImpls;
import com.norvanex.modulewebbase.impls.YjInerWebview;
import com.norvanex.modulewebbase.impls.YjWebViewImpls;
import com.norvanex.modulewebgecko.GeckoWebView;
import com.norvanex.modulewebgecko.delegate.BasicGeckoViewHomePrompt;
import com.norvanex.modulewebgecko.delegate.BasicGeckoViewPrompt;
import com.norvanex.modulewebgecko.delegate.WebExtensionManager;
import com.norvanex.modulewebgecko.delegate.YjAutocompleteStorageDelegate;
import com.norvanex.modulewebgecko.utils.PassWordUtil;
import com.norvanex.modulewebgecko.utils.PlugMsgUtil;
import com.norvanex.modulewebgecko.utils.PlugUtil;

import custom.CrxToVellanexUtil;
import custom.OsUtil;
import custom.QrcodeUtil;
import custom.YjWebView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;
import org.mozilla.geckoview.AllowOrDeny;
import org.mozilla.geckoview.ContentBlocking;
import org.mozilla.geckoview.GeckoResult;
import org.mozilla.geckoview.GeckoRuntime;
import org.mozilla.geckoview.GeckoRuntimeSettings;
import org.mozilla.geckoview.GeckoSession;
import org.mozilla.geckoview.GeckoView;
import org.mozilla.geckoview.GeckoWebExecutor;
import org.mozilla.geckoview.MediaSession;
import org.mozilla.geckoview.TabSession;
import org.mozilla.geckoview.WebExtension;
import org.mozilla.geckoview.WebExtensionController;
import org.mozilla.geckoview.WebNotification;
import org.mozilla.geckoview.WebNotificationDelegate;
import org.mozilla.geckoview.WebRequest;
import org.mozilla.geckoview.WebResponse;

public class MainBaseActivity extends HomeActivity implements WebExtensionManager.WebExtensionDelegate {
    /**
     * Created on the first sycWebExtensionCtrol call and kept for the activity's life.
     * buildPlugMenu, showPlug, removePlug, updateTopPlug, doSafeView and initOutBall read its
     * plugMenuBeans list directly, so they expect sycWebExtensionCtrol to have run first.
     */
    WebExtensionManager sExtensionManager;
    /**
     * Cached floating plugin window. getInstance replaces it with a fresh PlugWindowUtil whenever
     * it is null or reports it is no longer running, and onDestroy destroys whatever is held here.
     */
    PlugWindowUtil instance;
    /**
     * Popup window showing an extension's action popup, set in openPopupSession. openNewTab
     * dismisses it when it is showing, and frozOnPause skips freezing while it is visible.
     */
    PopPlugWeb popPlugWeb;
    /**
     * URLs already fetched once through Gecko by downloadImg. A second request for the same URL
     * skips the engine fetch and goes straight to the inherited download path. Created on first
     * use.
     */
    HashSet<String> mDownloadedImg;
    /**
     * True for 3000 ms after the home listener reports a home key press or long press. The
     * keep-alive check that onPause schedules reads it to tell a trip to the launcher from a
     * switch to another app.
     */
    boolean isTouchHomeBotton = false;
    /**
     * Home key watcher. checkAndOpenHomeListener builds it at most once under the activity lock;
     * onPause stops it and onResume starts it again.
     */
    private HomeListen mHomeListen = null;
    /**
     * Guards against reload loops in onPageFinished. After a UA change triggers a reload it stays
     * false for 1500 ms, so a page that finishes again inside that window can still get its UA
     * string updated but is not reloaded a second time.
     */
    boolean reloadUaEnable = true;
    /**
     * Built in onCreate with a 1000 ms value and run from onActionButton. Its body refreshes the
     * bottom-bar icon and the top plugin list, but only once an action button has been recorded in
     * inActionButton.
     */
    private DebounceTask mTask;
    /**
     * Set once the startup freeze in checkClient reports back. The next onPageFinished call,
     * including the one checkClient posts 3000 ms later with a null URL, unfreezes extensions and
     * clears it.
     */
    boolean tzdongjieStatus = false;
    /**
     * Handler for the delayed keep-alive work scheduled in onPause. Both onPause and onResume
     * remove all of its pending callbacks first, so only timers from the latest pause can fire.
     */
    Handler mFloatHandler;
    /**
     * Maps a web notification tag to a system notification id. onCloseNotification cancels the
     * system notification for the closed tag and removes the entry.
     */
    private HashMap<String, Integer> mNotificationIDMap = new HashMap<>();
    /**
     * Its decimal text is used as the notification channel id, so every web notification shown
     * here goes to the same channel.
     */
    private int mLastID = 100;
    /**
     * Lets goRead run one server version check for the reader extension per activity instance.
     * Once the first check has started, later calls hand off to the reader directly.
     */
    boolean firstUseBook = true;
    /**
     * Makes checkClient perform runtime setup only once per activity instance. Later calls only
     * complete their callback.
     */
    boolean initClient = false;
    /**
     * When true, the next report that extension processes can no longer spawn shows a restart
     * toast, and the flag is then cleared.
     */
    boolean plugRestart = false;
    /**
     * Set when frozOnPause actually froze extensions, and cleared near the start of each onPause.
     * onResume uses it to unfreeze, and to delay the long-pause restart by 2000 ms.
     */
    boolean isPausePlug;
    /**
     * Hidden tab session, opened in checkClient only when this activity creates the runtime.
     * backWebLoadJs and activeHomeSeaasion use it and onDestroy closes it. It stays null when the
     * runtime already existed.
     */
    GeckoSession homeSession;
    /**
     * Wall-clock milliseconds of the latest onPause. It is 0 until the first pause, which keeps
     * onResume's 30-minute restart check from firing on the first resume.
     */
    long pauseTime = 0;
    /**
     * URI of the previous extension download request. A repeat request for the same URI gets a
     * download handle without a second fetch.
     */
    String lastDownload = null;
    /**
     * Intent of the service started by doFroz. onResume stops that service and clears the field.
     */
    private Intent mFrozIntent;
    /**
     * Seed for extension download ids, taken from the current time in seconds. getDownloadId
     * increments before returning, so a seed of 5000 yields 5001, then 5002, and so on.
     */
    int lastId = (int) (System.currentTimeMillis() / 1000);
    /**
     * When set, onDestroy cancels it through AlarmManager.
     */
    private PendingIntent mPendingIntent;
    /**
     * Session of the most recent extension action popup. toggleBrowserActionPopup closes the
     * previous one before opening another.
     */
    private TabSession mPopupSession;
    /**
     * openNewTab result held while the user answers the snackbar. A newer request cancels the
     * older one, and tapping the snackbar completes it with the session of the tab it opens.
     */
    private GeckoResult<GeckoSession> mResultcb;
    /**
     * updateTab result held while the snackbar waits. A newer request completes the older one with
     * DENY, a tap completes it with ALLOW, and dismissal completes it with DENY.
     */
    private GeckoResult<AllowOrDeny> mResultcb2;

    /**
     * Loopback URL of the font file served by the FileServer that createRuntimeBuild starts.
     */
    private String mFontsUrl;
    /**
     * Last action reported through onActionButton. setPic renders its icon into the bottom bar,
     * and the body of mTask does nothing until this is set.
     */
    WebExtension.Action inActionButton = null;
    /**
     * Plugin panel inflated into ll_plug by buildPlugMenu and reused by later builds.
     * showPlugViewAnim animates its height.
     */
    private View mPlugView;

    /**
     * AUTOCRX defaults to true, and when it is off the id is ignored. Otherwise a wait dialog is
     * shown and the id goes to CrxToVellanexUtil.start. The dialog needs mContext to be an
     * AppCompatActivity.
     */
    @Override
    public void addCrxOn(String id) {
        boolean st = UserPreference.read("AUTOCRX", true);
        if (st) {
            WaitDialog.show((AppCompatActivity) mContext, "loading...");
            CrxToVellanexUtil.start(id, mContext);
        }

    }

    /**
     * Starts the password download on a pool thread, so the preference read and the network start
     * stay off the UI thread.
     */
    @Override
    public void downloadYunPw() {
        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {
                try {
                    // DOWNLOADADPW defaults to true, so the download runs unless it was turned
                    // off. Both result callbacks are empty, so callers cannot tell success from
                    // failure, and exceptions are only printed.
                    boolean st = UserPreference.read("DOWNLOADADPW", true);
                    if (st) {
                        PassWordUtil.download(new NetRequestUtil.RequestCallBack() {
                            @Override
                            public void onSucRequestFinish(Object obj) {
                            }

                            @Override
                            public void onFaiRequestFinish() {

                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Before the inherited onCreate, the window is set to the display mode with the highest
     * refresh rate, the debounce task is built and the home listener is started. The three listed
     * device models keep the system default mode. A failure in the mode search is printed and
     * startup continues.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            String ds = Build.MODEL;
            if (TextUtils.equals(ds, "Pixel 6 Pro") || TextUtils.equals(ds, "Pixel 7 Pro") || TextUtils.equals(ds, "Pixel 8 Pro")) {
                //则不开启
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // getSupportedModes and preferredDisplayModeId need API 23, hence the version
                // gate.
                Display.Mode[] modes = getWindow().getWindowManager().getDefaultDisplay().getSupportedModes();
                Display.Mode maxRateMode = null;
                float maxRate = 0;
                WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
                // The strict greater-than keeps the first mode among modes with equal rates. For
                // modes of 60, 90 and 120 Hz, maxRate ends at 120 and that mode's id is requested.
                for (Display.Mode mode : modes) {
                    Log.e("fresh", "" + mode.getRefreshRate());
                    if (mode.getRefreshRate() > maxRate) {
                        maxRate = mode.getRefreshRate();
                        maxRateMode = mode;
                    }
                }

                // Null only when the mode array is empty or no rate is above 0. In that case the
                // window attributes are left alone.
                if (maxRateMode != null) {
                    layoutParams.preferredDisplayModeId = maxRateMode.getModeId();
                    getWindow().setAttributes(layoutParams);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        OsUtil.checkIsGecko();

        // Built before super.onCreate so it exists before any action-button callback arrives. Its
        // body is skipped until inActionButton is set.
        mTask = DebounceTask.build(

                        () -> {
                            if (inActionButton != null) {
                                setPic();
                                updateTopPlug();
                            }
                        }
                , 1000);
        // Called before the inherited onCreate. The listener itself is built on a pool thread, and
        // only its start is posted back to the UI thread.
        checkAndOpenHomeListener();
        super.onCreate(savedInstanceState);
    }


    /**
     * Builds and starts the home key listener when CANSAVELIFE is on. CANSAVELIFE defaults to the
     * negation of MyUtils.isHuaWei(), and when it is false this method creates nothing.
     */
    private void checkAndOpenHomeListener() {
        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {
                boolean st = UserPreference.read("CANSAVELIFE", !MyUtils.isHuaWei());
                if (st) {
                    // Locking on the activity means overlapping calls from onCreate and onResume
                    // build only one listener. start is then posted to the UI thread each time
                    // this block runs, so a second call also restarts an existing listener.
                    synchronized (MainBaseActivity.this) {
                        if (mHomeListen == null) {
                            mHomeListen = new HomeListen(mContext);
                            mHomeListen.setOnHomeBtnPressListener(new HomeListen.OnHomeBtnPressLitener() {
                                @Override
                                public void onHomeBtnPress() {
                                    // Saving ENABLEHOMELISTERNER tells the onPause check that key
                                    // events can be relied on, so it reads isTouchHomeBotton
                                    // instead of querying running tasks. The flag drops back to
                                    // false after 3000 ms.
                                    isTouchHomeBotton = true;
                                    UserPreference.save("ENABLEHOMELISTERNER", true);
                                    hp_myHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            isTouchHomeBotton = false;
                                        }
                                    }, 3000);
                                }

                                @Override
                                public void onHomeBtnLongPress() {
                                    // A long press is handled the same way: the flag is raised for
                                    // 3000 ms and the preference is saved.
                                    isTouchHomeBotton = true;
                                    UserPreference.save("ENABLEHOMELISTERNER", true);
                                    hp_myHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            isTouchHomeBotton = false;
                                        }
                                    }, 3000);

                                }
                            });
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mHomeListen.start();
                            }
                        });
                    }

                }
            }
        });
    }

    /**
     * Switches pages to the light scheme and turns off the extension that WebviewchangeTonight
     * turns on.
     */
    @Override
    public void WebviewchangeTolight() {
        super.WebviewchangeTolight();
        final GeckoRuntime geckoRuntime = ((GeckoRuntime) BaseApplication.getAppContext().getGeckoRuntime());
        // 0 is GeckoRuntimeSettings' light color-scheme value, and 1 is dark.
        geckoRuntime.getSettings().setPreferredColorScheme(0);
        // The list arrives asynchronously and is handled on the UI thread. The current page
        // reloads only when the extension was actually enabled, so an already-disabled extension
        // causes no reload.
        geckoRuntime.getWebExtensionController().list().accept(new GeckoResult.Consumer<List<WebExtension>>() {
            @Override
            public void accept(final List<WebExtension> webExtensions) {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            //关闭暗黑插件
                            for (WebExtension extension1 : webExtensions) {
                                if (TextUtils.equals(extension1.id, "addon@darkreader.org")) {
                                    if (extension1.metaData.enabled) {
                                        geckoRuntime.getWebExtensionController().disable(extension1, WebExtension.EnableSource.USER);
                                        mCurrentWebView.reload();
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });


        // Posted at once, before the asynchronous list above returns, so subscribers get the
        // removal request even while the disable is still pending.
        EventBus.getDefault().post(new HomeActivityEvent(HomeActivityEvent.Type.REMOVEPLUG, "addon@darkreader.org"));
    }


    /**
     * When b is true, the bundled translation extension is installed or refreshed from app assets
     * and allowed in private browsing, and then callBack.finish runs on the UI thread. When b is
     * false, the first listed extension with the same id is uninstalled. callBack is used only on
     * the install path, and every error is swallowed.
     */
    @Override
    public void installOrUNTransPlug(boolean b, CallBack callBack) {
        try {
            GeckoRuntime geckoRuntime = ((GeckoRuntime) BaseApplication.getAppContext().getGeckoRuntime());
            WebExtensionController webExtensionController = geckoRuntime.getWebExtensionController();
            // ensureBuiltIn installs from the resource path only when needed, so calling it again
            // for an installed copy does not duplicate it.
            if (b) {
                geckoRuntime.getWebExtensionController()
                        .ensureBuiltIn("resource://android/assets/translate/", "opentrans@norvanex.com")
                        .accept(new GeckoResult.Consumer<WebExtension>() {
                            @Override
                            public void accept(final WebExtension webExtension) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            webExtensionController.setAllowedInPrivateBrowsing(webExtension, true);
                                            if (callBack != null) {
                                                callBack.finish();
                                            }
                                        } catch (Exception e) {

                                        }
                                    }
                                });

                            }
                        });
            } else {

                // The uninstall path never calls callBack, so a caller waiting on it gets no
                // signal.
                webExtensionController.list().accept(new GeckoResult.Consumer<List<WebExtension>>() {
                    @Override
                    public void accept(final List<WebExtension> webExtensions) {
                        try {
                            for (WebExtension webExtension : webExtensions) {
                                if (TextUtils.equals(webExtension.id, "opentrans@norvanex.com")) {
                                    webExtensionController.uninstall(webExtension);
                                    break;
                                }
                            }
                        } catch (Exception e) {

                        }

                    }
                });

            }
        } catch (Exception e) {
        }
    }

    /**
     * Switches pages to the dark scheme and makes sure the night extension is enabled and allowed
     * in private browsing.
     */
    @Override
    public void WebviewchangeTonight() {
        super.WebviewchangeTonight();
        final GeckoRuntime geckoRuntime = ((GeckoRuntime) BaseApplication.getAppContext().getGeckoRuntime());
        // 1 is GeckoRuntimeSettings' dark color-scheme value, matching the 0 used for light.
        geckoRuntime.getSettings().setPreferredColorScheme(1);
        geckoRuntime.getWebExtensionController().list().accept(new GeckoResult.Consumer<List<WebExtension>>() {
            @Override
            public void accept(final List<WebExtension> webExtensions) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            for (WebExtension extension1 : webExtensions) {
                                // A per-extension try keeps one failing enable from stopping the
                                // rest of the loop.
                                try {
                                    //补充开启暗黑插件
                                    if (TextUtils.equals(extension1.id, "addon@darkreader.org")) {
                                        // The private-browsing grant below runs whether or not the
                                        // extension was already enabled, so incognito pages get it
                                        // as well.
                                        if (!extension1.metaData.enabled) {
                                            geckoRuntime.getWebExtensionController().enable(extension1, WebExtension.EnableSource.USER);
                                        }
                                        //强行允许隐私模式开启暗黑模式
                                        geckoRuntime.getWebExtensionController().setAllowedInPrivateBrowsing(extension1, true);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });


            }
        });
    }

    /**
     * Covers the shared GeckoView with white until its next paint, then lets the inherited code
     * remove the tab view, so the old page does not show during the switch.
     */
    @Override
    public void removeTabView() {
        GeckoView geckoView = (GeckoView) BaseApplication.getAppContext().getGeckoView();
        if (geckoView != null)
            geckoView.coverUntilFirstPaint(Color.WHITE);
        super.removeTabView();

    }

    /**
     * Rebuilds the window when it is null or no longer running, so callers always get a live
     * instance.
     */
    public PlugWindowUtil getInstance() {
        if (instance == null || !instance.isRuning()) {
            instance = PlugWindowUtil.getInstance(this);
        }
        return instance;
    }

    /**
     * Destroys the current window and creates a new one before the inherited handler runs, so
     * later calls use a window created after the mode change.
     */
    @Override
    protected void onPadModeChange() {
        PlugWindowUtil.getInstance(this).destory();
        instance = PlugWindowUtil.getInstance(this);
        super.onPadModeChange();
    }


    /**
     * Synchronized, so UA rewrites from overlapping page-finish events run one at a time.
     */
    @Override
    public synchronized void onPageFinished(String url) {
        // Null or empty URLs skip both the inherited handler and the UA logic, but still reach the
        // unfreeze step at the end. checkClient relies on this when it posts onPageFinished(null).
        if (!TextUtils.isEmpty(url)) {
            super.onPageFinished(url);
            // Store pages other than detail pages. Unsupported pages are sent to the store's
            // category listing, and outside PC mode the UA is forced to a fixed desktop string.
            if (url.startsWith("https://chrome.google.com/webstore/") || url.startsWith("https://chromewebstore.google.com/unsupported")) {
                if (!url.startsWith("https://chrome.google.com/webstore/detail/")) {
                    if (url.startsWith("https://chrome.google.com/webstore/unsupported") || url.startsWith("https://chromewebstore.google.com/unsupported")) {
                        mCurrentWebView.loadUrl("https://chrome.google.com/webstore/category/extensions");
                    }
                    try {
                        boolean ispc = UaCustomProviderWrapper.isPc();
                        if (!ispc) {
                            String ua = mCurrentWebView.getSettings().getUserAgentString();
                            // Reloads only when the UA differs from the fixed string. Once the
                            // string is set, later finishes on the store do not reload again.
                            if (TextUtils.isEmpty(ua) || !TextUtils.equals("Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/110.0.4844.51 Safari/537.36", ua)) {
                                mCurrentWebView.getSettings().setUserAgentString("Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/110.0.4844.51 Safari/537.36");
                                mCurrentWebView.reload();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                try {
                    // The host comes from the web view's current URL rather than from the url
                    // argument, and per-host settings then pick which UA family to force.
                    String url2 = mCurrentWebView.getUrl();
                    String host = UrlUtils.getHost(url2);
                    if (!TextUtils.isEmpty(host)) {
                        // Hosts marked isOriginUa want a Gecko UA. The UA is replaced unless it
                        // already contains 'Firefox' and lacks 'KiToBrowser', so a UA carrying
                        // 'KiToBrowser' is replaced even when 'Firefox' is present. An empty UA is
                        // left alone.
                        if (AppAllUseUtil.getInstance().getSettleBean().isOriginUa(host)) {
                            com.norvanex.modulefunc.activitys.BaseApplication.getAppContext().getHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        String ua = mCurrentWebView.getSettings().getUserAgentString();
                                        if (TextUtils.isEmpty(ua)) {
                                            return;
                                        }
                                        if (!ua.contains("Firefox") || ((ua.contains("KiToBrowser")))) {
                                            // PC mode gets the desktop Gecko string, and every
                                            // other mode gets the mobile one.
                                            if (UaCustomProviderWrapper.isPc()) {
                                                mCurrentWebView.getSettings().setUserAgentString("Mozilla/5.0 (Windows NT 10.0; Win64; x64; rv:107.0) Gecko/20100101 Firefox/109.0");
                                            } else {
                                                mCurrentWebView.getSettings().setUserAgentString("Mozilla/5.0 (Android 13; Mobile; rv:109.0) Gecko/118.0 Firefox/118.0");
                                            }
                                            // Example: the UA changes at t=0 and a reload starts.
                                            // If that reload finishes at t=800 ms, the UA already
                                            // has the target token so nothing changes, and the
                                            // gate reopens at t=1500 ms.
                                            if (reloadUaEnable) {
                                                mCurrentWebView.reload();
                                                reloadUaEnable = false;
                                                com.norvanex.modulefunc.activitys.BaseApplication.getAppContext().getHandler().postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        reloadUaEnable = true;
                                                    }
                                                }, 1500);
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        } else if (AppAllUseUtil.getInstance().getSettleBean().isChromeUa(host)) {
                            com.norvanex.modulefunc.activitys.BaseApplication.getAppContext().getHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        String ua = mCurrentWebView.getSettings().getUserAgentString();
                                        if (TextUtils.isEmpty(ua)) {
                                            return;
                                        }
                                        if (ua.contains("KiToBrowser")) {
                                            if (UaCustomProviderWrapper.isPc()) {
                                                mCurrentWebView.getSettings().setUserAgentString("Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/110.0.4844.51 Safari/537.36");
                                            } else {
                                                mCurrentWebView.getSettings().setUserAgentString("Mozilla/5.0 (Linux; Android 11; SAMSUNG SM-G973U) AppleWebKit/537.36 (KHTML, like Gecko) SamsungBrowser/14.2 Chrome/87.0.4280.141 Mobile Safari/537.36");
                                            }
                                            if (reloadUaEnable) {
                                                String url = mCurrentWebView.getUrl();
                                                mCurrentWebView.loadUrl(url);
                                                reloadUaEnable = false;
                                                com.norvanex.modulefunc.activitys.BaseApplication.getAppContext().getHandler().postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        reloadUaEnable = true;
                                                    }
                                                }, 1500);
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Runs on every call, including empty URLs, so the startup freeze from checkClient is
        // lifted on the first finished page or by the delayed null call.
        if (tzdongjieStatus) {
            PlugUtil.unFroz(mContext, null, false);
            tzdongjieStatus = false;
        }
    }

    /**
     * The side menu is dismissed first. BOOKMODE picks the reader: -1 (unset) asks the user, 0
     * opens the reader extension's later/index.html page in a new tab, and any other value defers
     * to the inherited shelf.
     */
    @Override
    public void goBookShelf() {
        ResideUtil.getInstance((HomeActivity) mContext).dismiss();
        int sate = UserPreference.read("BOOKMODE", -1);
        if (sate == -1) {
            ReadSelectDialog readSelectDialog = new ReadSelectDialog((HomeActivity) mContext);
            readSelectDialog.show();
        } else if (sate == 0) {
            final GeckoRuntime geckoRuntime = (GeckoRuntime) getGeckoRuntime();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The list is requested on the UI thread and searched on a pool thread. If the
                    // reader extension is not installed, nothing is opened and no error is shown.
                    geckoRuntime.getWebExtensionController().list().accept(new GeckoResult.Consumer<List<WebExtension>>() {
                        @Override
                        public void accept(final List<WebExtension> webExtensions) {
                            GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
                                @Override
                                public void run() {

                                        WebExtension bookItem = null;
                                        for (WebExtension webExtension : webExtensions) {
                                            String id = webExtension.id;
                                            if (TextUtils.equals("book-reader@addons.example", id)) {
                                                bookItem = webExtension;
                                                break;
                                            }
                                        }
                                        // Posted as sticky, so a subscriber that registers after
                                        // the post still receives the tab request.
                                        if (bookItem != null) {
                                            EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.TOURLADDTAB
                                                    , bookItem.metaData.baseUrl + "later/index.html"));
                                        }

                                }
                            });

                        }
                    });
                }
            });

        } else {
            super.goBookShelf();
        }
    }

    /**
     * Uses the same BOOKMODE routing as goBookShelf. With mode 0 the reader extension is first
     * made usable and then sendMsgToRead hands off to the current Gecko view. The url argument is
     * not read.
     */
    @Override
    public void goRead(String url) {

        ResideUtil.getInstance((HomeActivity) mContext).dismiss();
        int sate = UserPreference.read("BOOKMODE", -1);
        if (sate == -1) {
            ReadSelectDialog readSelectDialog = new ReadSelectDialog((HomeActivity) mContext);
            readSelectDialog.show();
        } else if (sate == 0) {
            final GeckoRuntime geckoRuntime = (GeckoRuntime) getGeckoRuntime();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    geckoRuntime.getWebExtensionController().list().accept(new GeckoResult.Consumer<List<WebExtension>>() {
                        @Override
                        public void accept(final List<WebExtension> webExtensions) {
                            GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
                                @Override
                                public void run() {
                                    // Checks run in this order. A missing reader is installed
                                    // fresh. A disabled one is enabled. In incognito, one without
                                    // private permission is granted it. On first use in this
                                    // activity a version check runs. Otherwise the hand-off
                                    // happens directly.
                                    WebExtension bookItem = null;
                                    for (WebExtension webExtension : webExtensions) {
                                        String id = webExtension.id;
                                        if (TextUtils.equals("book-reader@addons.example", id)) {
                                            bookItem = webExtension;
                                            break;
                                        }
                                    }
                                    if (bookItem != null) {
                                        // Enabling completes asynchronously, so the hand-off waits
                                        // for its result and runs on the engine's callback.
                                        if (!bookItem.metaData.enabled) {
                                            final WebExtension bookItem2 = bookItem;
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    geckoRuntime.getWebExtensionController().enable(bookItem2, WebExtension.EnableSource.USER).accept(new GeckoResult.Consumer<WebExtension>() {
                                                        @Override
                                                        public void accept(WebExtension webExtension) {
                                                            sendMsgToRead();
                                                        }
                                                    });
                                                }
                                            });

                                        } else if (com.norvanex.modulefunc.activitys.BaseApplication.getAppContext().isOpenIncognitog() != 0
                                                && !bookItem.metaData.allowedInPrivateBrowsing) {
                                            // isOpenIncognitog() != 0 is taken as private
                                            // browsing. After the grant completes, the hand-off is
                                            // posted with a 300 ms delay.
                                            final WebExtension bookItem1 = bookItem;
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    geckoRuntime.getWebExtensionController().setAllowedInPrivateBrowsing(bookItem1, true).accept(new GeckoResult.Consumer<WebExtension>() {
                                                        @Override
                                                        public void accept(WebExtension webExtension) {
                                                            BaseApplication.getAppContext().getHandler().postDelayed(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    sendMsgToRead();
                                                                }
                                                            }, 300);

                                                        }
                                                    });
                                                }
                                            });
                                        } else if (firstUseBook) {
                                            // The installed version is passed so
                                            // installOrUpdateBook can compare it with the
                                            // server's. firstUseBook is cleared right after the
                                            // request starts, so later calls skip the check
                                            // whatever its result.
                                            installOrUpdateBook(bookItem.id, bookItem.metaData.version, false, bookItem);
                                            firstUseBook = false;
                                        } else {
                                            sendMsgToRead();
                                        }
                                    } else {
                                        // An old version of "0" with freshInstall set leads to a
                                        // full install from the URL the server returns.
                                        installOrUpdateBook("book-reader@addons.example", "0", true, null);
                                    }
                                }
                            });

                        }
                    });
                }
            });
        } else {
            // Any other mode passes the current URL and UA to IntentUtil.openBook. The UA is an
            // empty string when settings are null or reading them fails.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        String UA = "";
                        try {
                            YjWebSettings settings = mCurrentWebView.getSettings();
                            if (settings != null)
                                UA = settings.getUserAgentString();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        IntentUtil.openBook(mContext, mCurrentWebView.getUrl(), UA, false);
                    } catch (Exception e) {

                    }
                }
            });

        }
    }

    /**
     * Runs on the UI thread. Until USERAGENTINTROv2 is saved, it shows an intro page in
     * mJingXuanWindow with one button. Tapping it saves the flag and calls this method again, and
     * that call clicks the action of every plugin menu entry belonging to the extension.
     */
    private void showUserAgent(WebExtension extension) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                boolean read = UserPreference.read("USERAGENTINTROv2", false);
                if (!read) {
                    initYuLan();
                    mJingXuanWindow.showPopupWindow(ServiceApi.clubApi() + "archives/1632/");
                    mJingXuanWindow.hideBarKeepSettle();
                    TextView tv_save = mJingXuanWindow.getTv_save();
                    tv_save.setVisibility(View.VISIBLE);
                    tv_save.setText(R.string.homeActivity_Know);
                    tv_save.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mJingXuanWindow.dismissPopupWindow();
                            UserPreference.save("USERAGENTINTROv2", true);
                            showUserAgent(extension);
                        }
                    });
                } else {

                    // plugMenuBeans can still be null before the manager has built it; in that
                    // case nothing is clicked and the method ends quietly.
                    ArrayList<WebExtensionManager.PlugMenu> plugMenuBeans = sExtensionManager.plugMenuBeans;
                    if (plugMenuBeans != null) {
                        for (WebExtensionManager.PlugMenu x : plugMenuBeans) {
                            if (TextUtils.equals(x.getExtension().id, extension.id))
                                x.getAction().click();
                        }
                    }


                }
            }
        });
    }

    /**
     * Gets the user-agent switcher extension ready the same way goRead does for the reader: a
     * disabled one is enabled, and in incognito private permission is granted, each followed by
     * showUserAgent. A ready one opens at once, and a missing one is installed through
     * installOrUpdateBook.
     */
    @Override
    public void installUserAgent() {
        final GeckoRuntime geckoRuntime = (GeckoRuntime) getGeckoRuntime();
        geckoRuntime.getWebExtensionController().list().accept(new GeckoResult.Consumer<List<WebExtension>>() {
            @Override
            public void accept(List<WebExtension> webExtensions) {
                GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
                    @Override
                    public void run() {
                        WebExtension uaSwitcher = null;
                        for (WebExtension webExtension : webExtensions) {
                            String id = webExtension.id;
                            if (TextUtils.equals("user-agent-switcher@ninetailed.ninja", id)) {
                                uaSwitcher = webExtension;
                                break;
                            }
                        }
                        if (uaSwitcher != null) {
                            if (!uaSwitcher.metaData.enabled) {
                                final WebExtension finalUaSwitcher = uaSwitcher;
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        geckoRuntime.getWebExtensionController().enable(finalUaSwitcher, WebExtension.EnableSource.USER).accept(new GeckoResult.Consumer<WebExtension>() {
                                            @Override
                                            public void accept(WebExtension webExtension) {
                                                showUserAgent(finalUaSwitcher);
                                            }
                                        });
                                    }
                                });

                            } else if (com.norvanex.modulefunc.activitys.BaseApplication.getAppContext().isOpenIncognitog() != 0
                                    && !uaSwitcher.metaData.allowedInPrivateBrowsing) {
                                final WebExtension finalUaSwitcher = uaSwitcher;
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        geckoRuntime.getWebExtensionController().setAllowedInPrivateBrowsing(finalUaSwitcher, true).accept(new GeckoResult.Consumer<WebExtension>() {
                                            @Override
                                            public void accept(WebExtension webExtension) {
                                                showUserAgent(finalUaSwitcher);

                                            }
                                        });
                                    }
                                });
                            } else {

                                showUserAgent(uaSwitcher);
                            }
                        } else {
                            installOrUpdateBook("user-agent-switcher@ninetailed.ninja", "0", true, null);
                        }
                    }
                });

            }
        });
    }

    /**
     * Only the last child of the current tab container is used. If it is a GeckoWebView, its
     * goRead runs and message 55 with arg1 set to 1 is sent to handler 800 ms later. An empty
     * child list throws on get(-1), and that error, like a tab that is not a YjWebView, is caught
     * without output.
     */
    private void sendMsgToRead() {
        try {
            YjWebView tabView = (YjWebView) mCurrentWebView;
            ArrayList<YjInerWebview> childViews = tabView.mViewList;
            int size = childViews.size();
            YjInerWebview yjWebview = childViews.get(size - 1);
            int gecko_count = 0;
            for (int i = 0; i < size; i++) {
                if (yjWebview instanceof GeckoWebView) {
                    gecko_count++;
                }
            }
            if (yjWebview instanceof GeckoWebView) {
                GeckoWebView geckoWebView = (GeckoWebView) yjWebview;
                geckoWebView.goRead();
                Message message = new Message();
                message.arg1 = 1;
                message.what = 55;
                handler.sendMessageDelayed(message, 800);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Asks the server for the latest version of extensionId, and the callback chooses between a
     * fresh install, an update or continuing as is. A failed request does nothing at all, so
     * neither the reader nor the switcher opens. The webExtension parameter is not read.
     */
    public void installOrUpdateBook(String extensionId, String oldVersion, boolean freshInstall, WebExtension webExtension) {

        NetRequestUtil.getInstance().checkFoxVersion(extensionId, oldVersion, new NetRequestUtil.RequestCallBack() {
            @Override
            public void onSucRequestFinish(Object obj) {
                try {
                    FoxVersionBean versionBean = (FoxVersionBean) obj;
                    String version = versionBean.getVersion();
                    // An empty version from the server skips every branch, including the reader
                    // hand-off.
                    if (!TextUtils.isEmpty(version)) {
                        // i is only compared with 1. When compareVersion returns 1 the package at
                        // updateUrl is installed over the current copy, and any other value
                        // continues with the installed copy.
                        int i = MyUtils.compareVersion(version, oldVersion);
                        String updateUrl = versionBean.getUpdateurl();
                        int rebuild = versionBean.getRebuild();
                        final GeckoRuntime geckoRuntime = (GeckoRuntime) getGeckoRuntime();
                        // Fresh installs run on the UI thread behind a wait dialog. On success the
                        // code waits 1000 ms, dismisses the dialog, and continues with the next
                        // step for that extension.
                        if (freshInstall) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    WaitDialog.show((AppCompatActivity) mContext, "loading...");
                                    geckoRuntime.getWebExtensionController().install(updateUrl).accept(new GeckoResult.Consumer<WebExtension>() {
                                        @Override
                                        public void accept(WebExtension webExtension) {
                                            BaseApplication.getAppContext().getHandler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    TipDialog.dismiss();
                                                    // The reader goes straight to the hand-off. The
                                                    // switcher posts a sticky FRESHFOX event and then
                                                    // opens through showUserAgent.
                                                    if (TextUtils.equals(extensionId, "book-reader@addons.example")) {
                                                        sendMsgToRead();
                                                    } else if (TextUtils.equals(extensionId, "user-agent-switcher@ninetailed.ninja")) {
                                                        EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.FRESHFOX));
                                                        showUserAgent(webExtension);
                                                    }
                                                }
                                            }, 1000);
                                        }
                                    }, new GeckoResult.Consumer<Throwable>() {
                                        @Override
                                        public void accept(Throwable throwable) {
                                            String message = "";
                                            if (throwable != null) {
                                                message = throwable.getMessage();
                                            }
                                            // plug_error_retry is used as a format string taking
                                            // the error message, and a null throwable gives an
                                            // empty message. BOOKMODE is reset to -1 on any
                                            // fresh-install failure, including the switcher's, so
                                            // the next reader request asks for a mode again.
                                            String errermsg = String.format(getString(R.string.plug_error_retry), message);
                                            ToastUtil.showEventBus(errermsg);
                                            UserPreference.save("BOOKMODE", -1);
                                        }
                                    });
                                }
                            });

                        } else if (i == 1) {
                            // Updates install without a dialog. For the reader, sendMsgToRead runs
                            // after success and after failure, so the reader opens whichever copy
                            // is installed.
                            geckoRuntime.getWebExtensionController().install(updateUrl).accept(new GeckoResult.Consumer<WebExtension>() {
                                @Override
                                public void accept(WebExtension webExtension) {
                                    if (TextUtils.equals(extensionId, "book-reader@addons.example")) {
                                        sendMsgToRead();
                                    }
                                }
                            }, new GeckoResult.Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) {
                                    if (TextUtils.equals(extensionId, "book-reader@addons.example")) {
                                        sendMsgToRead();
                                    }
                                }
                            });
                        } else {
                            // No update is needed, so only the reader continues; the switcher path
                            // ends here with nothing shown.
                            if (TextUtils.equals(extensionId, "book-reader@addons.example")) {
                                sendMsgToRead();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFaiRequestFinish() {

            }
        });

    }

    /**
     * Merges one context-menu entry from extension id into mGeckoPlugArray, a tree whose top level
     * holds one item per extension. yujianmenuId and title are required, and a missing key makes
     * getString throw a JSONException to the caller.
     */
    @Override
    synchronized protected void addGeckoMenu(String id, JSONObject jsonObject) throws Exception {
        if (mGeckoPlugArray == null) {
            mGeckoPlugArray = new ArrayList<>();
        }
        String menuId = jsonObject.getString("yujianmenuId");
        String name = jsonObject.getString("title");
        // An entry whose type is present and not "normal" is dropped, and an absent type counts as
        // normal.
        String type = "normal";
        if (jsonObject.has("type")) {
            type = jsonObject.getString("type");
            if (!TextUtils.equals(type, "normal")) {
                return;
            }
        }
        ArrayList<String> targetUrlPatterns = new ArrayList<>();
        // Every context string is kept as a target pattern, but a "frame" entry, compared
        // case-insensitively, drops the whole menu entry. For example, contexts ["page", "FRAME"]
        // add nothing.
        if (jsonObject.has("contexts")) {
            JSONArray contexts = jsonObject.getJSONArray("contexts");
            if (contexts.length() > 0) {
                for (int i = 0; i < contexts.length(); i++) {
                    String itemanme = contexts.getString(i);
                    if (TextUtils.equals(itemanme.toLowerCase(Locale.ROOT), "frame")) {
                        return;
                    }
                    targetUrlPatterns.add(itemanme);
                }
            }
        }
        String icon = null;
        // A base64 icon is written once as a PNG under the crx temp folder, named by the MD5 of
        // the data. The same icon from repeated calls maps to the same file and is not written
        // again.
        if (jsonObject.has("base64")) {
            String base64 = jsonObject.getString("base64");
            String filePath = FileUtil.getCrxTemp() + "/img/menus";
            File doc = new File(filePath);
            if (!doc.exists()) {
                doc.mkdirs();
            }
            String fileName = Md5Util.MD5(base64) + ".png";
            icon = filePath + "/" + fileName;
            File f = new File(icon);
            if (!f.exists()) {
                FileUtil.saveBase64(base64, filePath, fileName);
            }
        }
        // -1 means the entry declares no parent.
        int parentVellanexId = -1;
        if (jsonObject.has("parentVellanexId")) {
            parentVellanexId = jsonObject.getInt("parentVellanexId");
        }
        // index ends at the position of this extension's top-level item, or at the list size when
        // there is none; only the found case uses it.
        FruitVegetableBean aimItem = null;
        int index = 0;
        for (FruitVegetableBean parent : mGeckoPlugArray) {
            if (TextUtils.equals(id, parent.getExtId())) {
                aimItem = parent;
                break;
            }
            index++;

        }
        // First entry for this extension, so the entry itself becomes the top-level item.
        if (aimItem == null) {
            aimItem = new FruitVegetableBean();
            mGeckoPlugArray.add(aimItem);
            aimItem.setExtId(id);
            aimItem.setIcon(icon);
            aimItem.setTitle(name);
            aimItem.setMenuId(menuId);
        } else {
            ArrayList<FruitVegetableBean> childs = aimItem.getChilds();
            // No declared parent. A repeat of the top item's title only updates its menuId and
            // changes nothing else.
            if (parentVellanexId == -1) {//没有自带父类
                if (TextUtils.equals(aimItem.getTitle(), name)) {
                    aimItem.setMenuId(menuId);
                    return;
                }
                // Second distinct entry, so the top item becomes a group. Its old data is copied
                // into the first child, the new entry becomes the second, its menuId is cleared,
                // and its title is replaced later by the extension's name. Example: titles A then
                // B give a group with children A and B.
                if (childs.size() == 0) {
                    FruitVegetableBean aa = new FruitVegetableBean();
                    aa.setExtId(aimItem.getExtId());
                    aa.setTitle(aimItem.getTitle());
                    aa.setIcon(aimItem.getIcon());
                    aa.setMenuId(aimItem.getMenuId());
                    aa.setTargetUrlPatterns(aimItem.getTargetUrlPatterns());
                    childs.add(aa);
                    FruitVegetableBean bb = new FruitVegetableBean();
                    bb.setExtId(aimItem.getExtId());
                    bb.setTitle(name);
                    bb.setIcon(icon);
                    bb.setMenuId(menuId);
                    bb.setTargetUrlPatterns(targetUrlPatterns);
                    childs.add(bb);
                    // The list position is captured because the title update arrives later, from
                    // the asynchronous extension list.
                    int finalIndex = index;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ((GeckoRuntime) getGeckoRuntime()).getWebExtensionController().list().accept(new GeckoResult.Consumer<List<WebExtension>>() {
                                @Override
                                public void accept(List<WebExtension> extensions) {
                                    try {
                                        for (WebExtension extension1 : extensions) {
                                            if (TextUtils.equals(extension1.id, id)) {
                                                mGeckoPlugArray.get(finalIndex).setTitle(extension1.metaData.name);
                                            }
                                        }
                                    } catch (Exception e) {

                                    }
                                }
                            });
                        }
                    });
                    aimItem.setMenuId("");
                    aimItem.setIcon(icon);
                } else {
                    // The group already exists. A child with the same title is removed, and the
                    // new entry is appended at the end, so re-registering moves an entry to the
                    // bottom.
                    for (FruitVegetableBean childItem : childs) {
                        if (TextUtils.equals(childItem.getTitle(), name)) {
                            childs.remove(childItem);
                            break;
                        }
                    }
                    FruitVegetableBean aa = new FruitVegetableBean();
                    aa.setExtId(id);
                    aa.setTitle(name);
                    aa.setMenuId(menuId);
                    aa.setTargetUrlPatterns(targetUrlPatterns);
                    aa.setIcon(icon);
                    childs.add(aa);
                }
            } else {
                // When the parent id is not the top item's own menuId, the parent is searched for
                // at any depth among the children. If no parent is found, childs becomes null and
                // the entry is dropped.
                if (!TextUtils.equals("" + parentVellanexId, aimItem.getMenuId())) {
                    FruitVegetableBean parent = getGeckoMenuByMenuId(childs, "" + parentVellanexId);
                    if (parent != null) {
                        childs = parent.getChilds();
                    } else {
                        childs = null;
                    }
                }
                if (childs != null) {
                    // Only the first same-title child is removed; the break also ends the for-each
                    // right after the removal, before the iterator is used again.
                    for (FruitVegetableBean childItem : childs) {
                        if (TextUtils.equals(childItem.getTitle(), name)) {
                            childs.remove(childItem);
                            break;
                        }
                    }
                    FruitVegetableBean aa = new FruitVegetableBean();
                    aa.setExtId(id);
                    aa.setTitle(name);
                    aa.setMenuId(menuId);
                    aa.setTargetUrlPatterns(targetUrlPatterns);
                    aa.setIcon(icon);
                    childs.add(aa);
                }
            }
        }
        // Refreshes the shown menu on the UI thread. The null test repeats inside because the menu
        // may be gone by the time the post runs.
        if (mPingbiMenu != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mPingbiMenu != null) {
                        mPingbiMenu.reloadPlug(mGeckoPlugArray);
                    }
                }
            });
        }
    }

    /**
     * Depth-first search in which each item is tested before its children, so the first pre-order
     * match wins. Example: for [A(1, children [C(3)]), B(2)], searching "3" checks A, then C, and
     * returns C before B is reached. Returns null when nothing matches.
     */
    private FruitVegetableBean getGeckoMenuByMenuId(ArrayList<FruitVegetableBean> childs, String menuId) {
        for (FruitVegetableBean item : childs) {
            if (TextUtils.equals(menuId, item.getMenuId())) {
                return item;
            }
            if (item.getChilds() != null) {
                FruitVegetableBean menu = getGeckoMenuByMenuId(item.getChilds(), menuId);
                if (menu != null) {
                    return menu;
                }
            }
        }
        return null;
    }

    /**
     * Image long-press entry point. It builds message 59 for handler unless another menu takes
     * priority.
     */
    @Override
    public void onImgSelected(int x, int y, int type, String extra, String link) {
        // On a Gecko page with readPageMenu() set to 1, selected text wins and the image menu is
        // not shown.
        try {
            //Gecko页面有选中文字时不处理
            if (mCurrentWebView != null && mCurrentWebView.getCoreTag() == WebViewType.GECKOVIEW.getState() &&
                    UserPreference.readPageMenu() == 1) {
                inselectText = mCurrentWebView.getSelectText();
                if (!TextUtils.isEmpty(inselectText)) {
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The menu is also suppressed while actimeHideLopper is set or mFlags holds any entry.
        if (actimeHideLopper) {
            return;
        }
        if (mFlags != null && !mFlags.isEmpty()) {
            return;
        }
        Message message = new Message();
        message.what = 59;
        Bundle bundle = new Bundle();
        bundle.putInt("x", x);
        bundle.putInt("y", y);
        bundle.putInt("type", type);
        bundle.putString("link", link);
        // For blob: URLs the body is fetched through the Gecko engine and stored by
        // addDownloadCache under the same blob: key. The message goes out at once without waiting
        // for this fetch, and fetch errors are ignored.
        if (!TextUtils.isEmpty(extra) && extra.startsWith("blob:")) {
            new GeckoWebExecutor((GeckoRuntime) getGeckoRuntime()).fetch(new WebRequest.Builder(extra).build())
                    .then(new GeckoResult.OnValueListener<WebResponse, Object>() {
                        @Nullable
                        @Override
                        public GeckoResult<Object> onValue(@Nullable WebResponse webResponse) throws Throwable {
                            AppAllUseUtil.getInstance().addDownloadCache(extra, webResponse.body);
                            return null;
                        }
                    }, new GeckoResult.OnExceptionListener<Object>() {
                        @Nullable
                        @Override
                        public GeckoResult<Object> onException(@NonNull Throwable exception) throws Throwable {
                            return null;
                        }
                    });
        }

        bundle.putString("extra", extra);
        message.setData(bundle);
        handler.sendMessage(message);
    }

    /**
     * Tells the extension controller whether the hidden home session is the active tab. Does
     * nothing before checkClient has opened that session.
     */
    @Override
    public void activeHomeSeaasion(boolean active) {
        try {
            if (homeSession != null) {
                ((GeckoRuntime) BaseApplication.getAppContext().sGeckoRuntime).getWebExtensionController().setTabActive(homeSession, active);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs only while ALLCLOSEDCRXv4 is empty, and records the ids of disabled extensions outside
     * PlugUtil.SYSTEMPLUG as a JSON set. Example: enabled a, disabled b and disabled system c save
     * ["b"]. Even an empty set saves "[]", so the snapshot is taken once.
     */
    protected void buildFirstCrxClosed() {
        try {
            String lastv = UserPreference.read("ALLCLOSEDCRXv4", "");
            if (TextUtils.isEmpty(lastv)) {
                final GeckoRuntime geckoRuntime = (GeckoRuntime) getGeckoRuntime();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The list is requested on the UI thread, and scanning and saving happen
                        // on a pool thread.
                        geckoRuntime.getWebExtensionController().list().accept(new GeckoResult.Consumer<List<WebExtension>>() {
                            @Override
                            public void accept(List<WebExtension> webExtensions) {
                                GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
                                    @Override
                                    public void run() {

                                        HashSet<String> hashSet = new HashSet<>();
                                        for (WebExtension webExtension : webExtensions) {
                                            String id = webExtension.id;
                                            boolean isSys = false;
                                            for (String sysStr : PlugUtil.SYSTEMPLUG) {
                                                if (TextUtils.equals(sysStr, id)) {
                                                    isSys = true;
                                                    break;
                                                }
                                            }
                                            if (!isSys) {
                                                if (!webExtension.metaData.enabled) {
                                                    hashSet.add(id);
                                                }
                                            }
                                        }
                                        String jsonStr = getGson().toJson(hashSet);
                                        Log.e("closedv", jsonStr);
                                        UserPreference.save("ALLCLOSEDCRXv4", jsonStr);
                                    }
                                });
                            }
                        });
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Toggles POWERSMALLWEB, which starts at true, so the first call stores false. The new value
     * is applied at once to the runtime's force-user-scalable setting.
     */
    @Override
    protected void resetScale() {
        boolean newpowerscale = !BaseMmkv.read("POWERSMALLWEB", true);
        BaseMmkv.save("POWERSMALLWEB", newpowerscale);
        ((GeckoRuntime) com.norvanex.modulefunc.activitys.BaseApplication.getAppContext().getGeckoRuntime()).getSettings().setForceUserScalableEnabled(newpowerscale);


    }

    /**
     * Loads the URL in the hidden home session. Ignored while that session does not exist.
     */
    @Override
    protected void backWebLoadJs(String url) {
        if (homeSession != null)
            homeSession.loadUri(url);
    }

    /**
     * Sets up the Gecko engine once per activity. Repeated calls only complete mCb.
     */
    @Override
    protected void checkClient(CallBack mCb) {
        if (initClient) {
            if (mCb != null) {
                mCb.finish();
            }
            return;
        }
        initClient = true;
        // BrowserApp is initialised and the settings builder prepared on the calling thread.
        // Preparing the builder also starts the local font server.
        BrowserApp.getInstance().init();
        GeckoRuntimeSettings.Builder runtimeSettingsBuilder = createRuntimeBuild();
        // runOnUiThread runs the block at once when called on the UI thread, so mCb.finish then
        // follows a finished setup. From another thread, mCb.finish can run before the runtime
        // exists.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.e("初始化geckoRuntime", "0");
                GeckoRuntime geckoRuntime = (GeckoRuntime) BaseApplication.getAppContext().getGeckoRuntime();
                // The runtime is shared through the application. When it already exists this block
                // is skipped, so this activity's homeSession stays null, and only the delegate and
                // extension steps below run again.
                if (geckoRuntime == null) {

                    {

                        GeckoRuntimeSettings build = runtimeSettingsBuilder.build();
                        // fontsizewhithsys (default true) leaves sizing to the system. Otherwise
                        // fontsize picks a fixed factor: 0 gives 1.6, 1 gives 1.2, 2 gives 1.0, 3
                        // gives 0.8, 4 gives 0.3, and any other value 1.0.
                        if (BaseMmkv.read("fontsizewhithsys", true)) {
                            build.setAutomaticFontSizeAdjustment(true);
                            build.setFontInflationEnabled(true);
                        } else {
                            int fontsize = BaseMmkv.read("fontsize", 2);
                            build.setFontInflationEnabled(false);
                            if (fontsize == 2) {
                                build.setAutomaticFontSizeAdjustment(false);
                                build.setFontSizeFactor(1.0f);
                            } else if (fontsize == 0) {
                                build.setAutomaticFontSizeAdjustment(false);
                                build.setFontSizeFactor(1.6f);
                            } else if (fontsize == 1) {
                                build.setAutomaticFontSizeAdjustment(false);
                                build.setFontSizeFactor(1.2f);
                            } else if (fontsize == 3) {
                                build.setAutomaticFontSizeAdjustment(false);
                                build.setFontSizeFactor(0.8f);
                            } else if (fontsize == 4) {
                                build.setAutomaticFontSizeAdjustment(false);
                                build.setFontSizeFactor(0.3f);
                            } else {
                                build.setAutomaticFontSizeAdjustment(false);
                                build.setFontSizeFactor(1.0f);
                            }
                        }

                        // The first color scheme follows night mode, 1 for night and 0 otherwise,
                        // the same values the theme-switch methods use.
                        int i = com.norvanex.modulefunc.activitys.BaseApplication.getAppContext().isNightMode() ? 1 : 0;
                        build.setPreferredColorScheme(i);
                        geckoRuntime = GeckoRuntime.create(MainBaseActivity.this, build);
                        // Stored before the rest of setup, so getGeckoRuntime returns it to
                        // everything below.
                        BaseApplication.getAppContext().setsGeckoRuntime(geckoRuntime);


                        Log.e("开始冻结", "1");
                        // The snapshot of disabled extensions is taken before the startup freeze
                        // below is requested.
                        buildFirstCrxClosed();

                        boolean zhinengdiaodu = UserPreference.read("ZHINENGDIAODU", true);
                        String deviceData = UserPreference.read(UserPrefConstant.desc_txt, "");
                        // With ZHINENGDIAODU on and no desc_txt saved, PLUGTYPE is set to 0 and
                        // extensions are frozen at startup. The callback sets tzdongjieStatus and,
                        // 3000 ms later, calls onPageFinished(null) to lift the freeze.
                        if (zhinengdiaodu && TextUtils.isEmpty(deviceData)) {
                            {
                                UserPreference.save("PLUGTYPE", 0);
                                PlugUtil.froz(mContext, new PlugUtil.CallBack() {
                                    @Override
                                    public void res(boolean st) {
                                        Log.e("开始冻结", "3");
                                        tzdongjieStatus = true;
                                        BaseApplication.getAppContext().getHandler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                onPageFinished(null);
                                            }
                                        }, 3000);
                                    }
                                }, false);
                            }

                        }
                        // The hidden home session is opened on the new runtime and marked as the
                        // active tab for extensions, even though it is never displayed.
                        homeSession = new TabSession();
                        homeSession.open(geckoRuntime);
                        ((GeckoRuntime) BaseApplication.getAppContext().sGeckoRuntime).getWebExtensionController()
                                .setTabActive(homeSession, true);
                        ((GeckoRuntime) BaseApplication.getAppContext().sGeckoRuntime).getWebExtensionController()
                                .setExtensionProcessDelegate(new WebExtensionController.ExtensionProcessDelegate() {
                                    // When extension process spawning is disabled, all extensions
                                    // are restarted, a one-time toast shows if plugRestart was
                                    // set, and then the interface default runs.
                                    @Override
                                    public void onDisabledProcessSpawning() {
                                        PlugUtil.restartAll();
                                        if (plugRestart) {
                                            ToastUtil.showShortToast(mContext, getString(R.string.plug_restart_tip));
                                            plugRestart = false;
                                        }
                                        WebExtensionController.ExtensionProcessDelegate.super.onDisabledProcessSpawning();
                                    }
                                });
                        // Kept inactive as a GeckoSession; only the extension controller treats it
                        // as the active tab.
                        homeSession.setActive(false);
                        homeSession.setPromptDelegate(new BasicGeckoViewHomePrompt((Activity) mContext));
                        homeSession.setNavigationDelegate(new GeckoSession.NavigationDelegate() {
                            @Nullable
                            @Override
                            public GeckoResult<AllowOrDeny> onLoadRequest(@NonNull GeckoSession session, @NonNull LoadRequest request) {
                                // http and https loads in the home session are passed to the
                                // visible browser and denied here. New-window targets go through
                                // webviewMenu with "new", and the rest through navigateToUrl.
                                // Other schemes load inside the home session, and a thrown error
                                // also allows the load.
                                try {
                                    String uri = request.uri;
                                    if (uri.startsWith("http")) {
                                        if (request.target == GeckoSession.NavigationDelegate.TARGET_WINDOW_NEW) {
                                            webviewMenu(uri, "new");
                                        } else
                                            navigateToUrl(uri);
                                        return GeckoResult.deny();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                return GeckoResult.allow();
                            }

                        });
                    }
                }

                // Delegates are set only when missing, so a runtime reused by a recreated activity
                // keeps the ones it already has.
                if (geckoRuntime.getAutocompleteStorageDelegate() == null) {
                    geckoRuntime.setAutocompleteStorageDelegate(new YjAutocompleteStorageDelegate());
                }

                if (geckoRuntime.getWebNotificationDelegate() == null) {
                    // getSystemService(Class) needs API 23, so older devices get no web
                    // notification delegate here.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                        geckoRuntime.setWebNotificationDelegate(new WebNotificationDelegate() {
                            final NotificationManager notificationManager =
                                    getSystemService(NotificationManager.class);

                            @Override
                            public void onShowNotification(@NonNull WebNotification notification) {

                                // When OsUtil.checkIsGoogle is true and POST_NOTIFICATIONS is
                                // missing, the notification is dropped. A dialog offers the
                                // permission unless DOWNLOADNOTIFY was set to false by an earlier
                                // cancel, and request code 504 goes with that request.
                                if (com.norvanex.modulebase.utils.OsUtil.checkIsGoogle(mContext)) {

                                    PermissionsChecker mPermissionsChecker = new PermissionsChecker(mContext);
                                    String[] PERMISSIONS = new String[]{"android.permission.POST_NOTIFICATIONS"};
                                    if (mPermissionsChecker.lacksPermissions(PERMISSIONS)) {
                                        boolean downloadNotify = UserPreference.read("DOWNLOADNOTIFY", true);
                                        if (downloadNotify) {
                                            MessageDialog.show((AppCompatActivity) mContext, mContext.getString(R.string.tip), getString(R.string.allow_notify_download)).setOnOkButtonClickListener(new OnDialogButtonClickListener() {
                                                @Override
                                                public boolean onClick(BaseDialog baseDialog, View v) {
                                                    ((Activity) mContext).requestPermissions(PERMISSIONS, 504);
                                                    return false;
                                                }
                                            }).setOnCancelButtonClickListener(new OnDialogButtonClickListener() {
                                                @Override
                                                public boolean onClick(BaseDialog baseDialog, View v) {
                                                    UserPreference.save("DOWNLOADNOTIFY", false);
                                                    return false;
                                                }
                                            }).setCancelButton(R.string.cancel);
                                        }
                                        return;
                                    }
                                }

                                // The channel is created or reused under mLastID's text, and the
                                // notification goes out with the app icon and MainBaseActivity as
                                // its target. Failures are printed and the notification is lost.
                                try {
                                    String channelId = "" + mLastID;

                                    NotificationUtils.create(channelId, getString(R.string.from_plug_tip), android.app.NotificationManager.IMPORTANCE_HIGH, MainBaseActivity.this);
                                    NotificationUtils.send(channelId, notification.title, notification.text, com.norvanex.geckomainbase.R.mipmap.icon_app, BitmapFactory.decodeResource(getResources(), com.norvanex.modulebase.R.mipmap.icon_app), true, 1, MainBaseActivity.this, MainBaseActivity.class);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onCloseNotification(@NonNull WebNotification notification) {
                                // Cancels only notifications whose tag is in mNotificationIDMap;
                                // unknown tags are ignored.
                                try {
                                    if (mNotificationIDMap.containsKey(notification.tag)) {
                                        int id = mNotificationIDMap.get(notification.tag);
                                        notificationManager.cancel(id);
                                        mNotificationIDMap.remove(notification.tag);
                                    }
                                } catch (Exception e) {
                                }
                            }
                        });
                    }
                }

                // A final copy for the anonymous classes below, since geckoRuntime may be
                // reassigned above.
                GeckoRuntime finalGeckoRuntime = geckoRuntime;
                // Shared by the video and messaging extensions under the native app name
                // "browser". Each message goes to PlugMsgUtil.deal, whose result becomes the
                // reply, and port connections are ignored.
                WebExtension.MessageDelegate messageDelegate = new WebExtension.MessageDelegate() {
                    @Nullable
                    @Override
                    public GeckoResult<Object> onMessage(@NonNull String nativeApp, @NonNull Object message, @NonNull WebExtension.MessageSender sender) {
                        return PlugMsgUtil.deal(message, mContext, null);


                    }

                    @Override
                    public void onConnect(@NonNull WebExtension.Port port) {

                    }
                };

                WebExtensionController webExtensionController = geckoRuntime.getWebExtensionController();
                // UserPreference_instead in BaseMmkv, default true, gates the bundled video
                // extension. When it is on, the extension is ensured from assets, enabled, wired
                // to messageDelegate and allowed in private browsing. When it is off, nothing here
                // touches the extension.
                boolean videoSniffOn = BaseMmkv.read("UserPreference_instead", true);
                if (videoSniffOn) {
                    webExtensionController.ensureBuiltIn("resource://android/assets/videosniff/", "openvideo@norvanex.com")
                            .accept(new GeckoResult.Consumer<WebExtension>() {
                                @Override
                                public void accept(WebExtension webExtension) {
                                    if (videoSniffOn) {
                                        webExtensionController.enable(webExtension, WebExtension.EnableSource.USER);
                                        webExtension.setMessageDelegate(messageDelegate, "browser");
                                        webExtensionController.setAllowedInPrivateBrowsing(webExtension, true);
                                    } else {
                                        webExtensionController.disable(webExtension, WebExtension.EnableSource.USER);
                                    }
                                }
                            });
                }

                {
                    // A saved UP_CHINAFONTNAME together with an existing TTF file enables the
                    // bundled font helper, and no saved name disables it. A saved name whose file
                    // is missing leaves the helper as it is.
                    String path = BaseMmkv.read("UP_CHINAFONTNAME", "");
                    if (!TextUtils.isEmpty(path)) {
                        File file = new File(FileUtil.getTTFPath());
                        if (file.exists()) {
                            geckoRuntime.getWebExtensionController().ensureBuiltIn("resource://android/assets/ttfhelper/", "ttfhelper@norvanex.com")
                                    .accept(new GeckoResult.Consumer<WebExtension>() {
                                        @Override
                                        public void accept(final WebExtension webExtension) {
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    webExtensionController.enable(webExtension, WebExtension.EnableSource.USER);
                                                    webExtensionController.setAllowedInPrivateBrowsing(webExtension, true);
                                                }
                                            });
                                        }
                                    });
                        }
                    } else {
                        {
                            geckoRuntime.getWebExtensionController().list().accept(new GeckoResult.Consumer<List<WebExtension>>() {
                                @Override
                                public void accept(final List<WebExtension> webExtensions) {
                                    try {
                                        for (WebExtension webExtension : webExtensions) {
                                            if (TextUtils.equals(webExtension.id, "ttfhelper@norvanex.com")) {
                                                webExtensionController.disable(webExtension, WebExtension.EnableSource.USER);
                                                break;
                                            }

                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });

                        }

                    }
                }


                // The bundled messaging extension is always ensured, then enabled and connected to
                // messageDelegate on the UI thread, and allowed in private browsing.
                geckoRuntime.getWebExtensionController()
                        .ensureBuiltIn("resource://android/assets/messaging/", "open@norvanex.com")
                        .accept(new GeckoResult.Consumer<WebExtension>() {
                            @Override
                            public void accept(WebExtension webExtension) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        webExtensionController.enable(webExtension, WebExtension.EnableSource.USER);
                                        webExtension.setMessageDelegate(messageDelegate, "browser");
                                        webExtensionController.setAllowedInPrivateBrowsing(webExtension, true);
                                    }
                                });

                            }
                        });
                // getNoFresh() selects at most one of two bundled extensions: 1 enables openfresh,
                // 2 enables openfreshpower, and each is disabled otherwise. For example, 0 leaves
                // both disabled. sycWebExtensionCtrol repeats this sync from the live list.
                geckoRuntime.getWebExtensionController()
                        .ensureBuiltIn("resource://android/assets/nofresh/", "openfresh@norvanex.com")
                        .accept(new GeckoResult.Consumer<WebExtension>() {
                            @Override
                            public void accept(WebExtension webExtension) {
                                if (UserPreferenceDefault.getNoFresh() == 1) {
                                    if (!webExtension.metaData.enabled) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                finalGeckoRuntime.getWebExtensionController().enable(webExtension, WebExtension.EnableSource.USER).then(new GeckoResult.OnValueListener<WebExtension, Object>() {
                                                    @Nullable
                                                    @Override
                                                    public GeckoResult<Object> onValue(@Nullable WebExtension webExtension) throws Throwable {
                                                        return null;
                                                    }
                                                }, new GeckoResult.OnExceptionListener<Object>() {
                                                    @Nullable
                                                    @Override
                                                    public GeckoResult<Object> onException(@NonNull Throwable throwable) throws Throwable {
                                                        return null;
                                                    }
                                                });
                                            }
                                        });

                                    }
                                } else if (webExtension.metaData.enabled) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            finalGeckoRuntime.getWebExtensionController().disable(webExtension, WebExtension.EnableSource.USER);
                                        }
                                    });

                                }
                                webExtensionController.setAllowedInPrivateBrowsing(webExtension, true);
                            }
                        });
                geckoRuntime.getWebExtensionController()
                        .ensureBuiltIn("resource://android/assets/nofreshpower/", "openfreshpower@norvanex.com")
                        .accept(new GeckoResult.Consumer<WebExtension>() {
                            @Override
                            public void accept(WebExtension webExtension) {
                                if (UserPreferenceDefault.getNoFresh() == 2) {
                                    if (!webExtension.metaData.enabled) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                finalGeckoRuntime.getWebExtensionController().enable(webExtension, WebExtension.EnableSource.USER).then(new GeckoResult.OnValueListener<WebExtension, Object>() {
                                                    @Nullable
                                                    @Override
                                                    public GeckoResult<Object> onValue(@Nullable WebExtension webExtension) throws Throwable {
                                                        return null;
                                                    }
                                                }, new GeckoResult.OnExceptionListener<Object>() {
                                                    @Nullable
                                                    @Override
                                                    public GeckoResult<Object> onException(@NonNull Throwable throwable) throws Throwable {
                                                        return null;
                                                    }
                                                });
                                            }
                                        });

                                    }
                                } else if (webExtension.metaData.enabled) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            finalGeckoRuntime.getWebExtensionController().disable(webExtension, WebExtension.EnableSource.USER);
                                        }
                                    });

                                }
                                webExtensionController.setAllowedInPrivateBrowsing(webExtension, true);
                            }
                        });

                // The bundled night extension is installed once from its asset package.
                // NIGHTFOXNEEDDOWNv2 is cleared only on success, so a failed install is tried
                // again on the next setup. Outside night mode the extension is disabled right
                // after install.
                boolean nightfoxneeddown = UserPreference.read("NIGHTFOXNEEDDOWNv2", true);
                if (nightfoxneeddown) {
                    geckoRuntime.getWebExtensionController().install("resource://android/assets/night/darkreader-4.9.60.xpi")
                            .accept(new GeckoResult.Consumer<WebExtension>() {
                                @Override
                                public void accept(WebExtension webExtension) {
                                    UserPreference.save("NIGHTFOXNEEDDOWNv2", false);
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                WebExtensionController webExtensionController = finalGeckoRuntime.getWebExtensionController();
                                                if (!com.norvanex.modulefunc.activitys.BaseApplication.getAppContext().isNightMode()) {
                                                    webExtensionController.disable(webExtension, WebExtension.EnableSource.USER);
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });

                                }
                            });
                }
                // Attaches prompt handling to the runtime and then wires this activity into every
                // extension through sycWebExtensionCtrol. Both steps run whether or not the
                // runtime was just created.
                MainBaseApp.setPromptDelegate(geckoRuntime);

                sycWebExtensionCtrol();


            }
        });
        if (mCb != null) {
            mCb.finish();
        }

    }

    /**
     * Prepares the runtime settings builder from stored preferences and starts the local font
     * server. Called from checkClient on its first run.
     */
    private GeckoRuntimeSettings.Builder createRuntimeBuild() {
        // config.yaml is copied from assets into the cache as configv9.yaml only when that file is
        // absent. An existing copy is reused, so a changed asset reaches existing installs only
        // under a new file name. Copy errors are swallowed.
        GeckoRuntimeSettings.Builder runtimeSettingsBuilder = new GeckoRuntimeSettings.Builder();
        String configPath = this.mContext.getCacheDir().getAbsolutePath() + "/configv9.yaml";
        try {
            {
                File fil = new File(configPath);

                if (!fil.exists()) {
                    FileUtil.copyFileFromAssets(this.mContext, "config.yaml", this.mContext.getCacheDir().getAbsolutePath(), "configv9.yaml");
                }

            }
        } catch (Exception e) {
        }
        // Preference defaults: enterprise roots on, double-tap zoom off, insecure connections 0,
        // input auto-zoom on.
        boolean enterpriseRootsEnabled = BaseMmkv.read("enterpriseRootsEnabled", true);
        boolean doubleTapZoomingEnabled = BaseMmkv.read(UserPrefConstant.doubleTapZoomingEnabled, false);

        int allowInsecureConnections = BaseMmkv.read(UserPrefConstant.allowInsecureConnections, 0);

        boolean inputAutoZoomEnabled = BaseMmkv.read(UserPrefConstant.inputAutoZoomEnabled, true);


        // Remote debugging and about:config follow Constants.isDebug. Normal tabs accept cookies
        // from all sites, private tabs only from non-trackers, and safe browsing is off. The
        // trailing build() result is not kept, because checkClient builds again from the returned
        // builder.
        runtimeSettingsBuilder
                .remoteDebuggingEnabled(com.norvanex.modulebase.globalvariable.Constants.isDebug)
                .loginAutofillEnabled(true).debugLogging(false).consoleOutput(false)
                .enterpriseRootsEnabled(enterpriseRootsEnabled)
                .forceUserScalableEnabled(false)
                .configFilePath(configPath)
                .allowInsecureConnections(allowInsecureConnections)
                .inputAutoZoomEnabled(inputAutoZoomEnabled)
                .contentBlocking((new ContentBlocking.Settings.Builder()).antiTracking(302).safeBrowsing(ContentBlocking.SafeBrowsing.NONE)
                        .cookieBehavior(ContentBlocking.CookieBehavior.ACCEPT_ALL).cookieBehaviorPrivateMode(ContentBlocking.CookieBehavior.ACCEPT_NON_TRACKERS)
                        .enhancedTrackingProtectionLevel(ContentBlocking.EtpLevel.DEFAULT).build())
                .javaScriptEnabled(true)
                .doubleTapZoomingEnabled(doubleTapZoomingEnabled)
                .aboutConfigEnabled(Constants.isDebug)
                .build();

        {
            // Serves the TTF path on loopback port 21061. A failed start is printed and mFontsUrl
            // is set anyway. This runs once per activity because checkClient's guard calls this
            // method once.
            try {
                String path = FileUtil.getTTFPath();
                FileServer fileServer = new FileServer(21061, (new File(path)));
                fileServer.start();
            } catch (IOException ioe) {
                ioe.printStackTrace();
            }
            mFontsUrl = "http://127.0.0.1:21061/file.ttf";
        }
        return runtimeSettingsBuilder;
    }

    @Override
    public void finish() {
        super.finish();
    }


    /**
     * When the app goes to the background, this may start a tiny-screen keep-alive and freeze
     * extensions. The inherited pause runs first.
     */
    @Override
    protected void onPause() {
        super.onPause();
        try {
            // With dontpause set, none of the pause work below runs.
            if (dontpause) {
                return;
            }
            // Cleared here and set again only if frozOnPause actually freezes, so onResume
            // unfreezes only after a real freeze.
            isPausePlug = false;
            if (mHomeListen != null) {
                mHomeListen.stop();
            }
            // onResume reads this to restart extensions after more than 30 minutes away.
            pauseTime = System.currentTimeMillis();
            boolean isMediaPlay = false;
            if (mCurrentWebView != null) {
                try {
                    // Only the top child of the current tab container is checked. A top child that
                    // is not Gecko skips the media and keep-alive work, but still reaches the
                    // freeze step.
                    YjWebView tabView = (YjWebView) mCurrentWebView;
                    ArrayList<YjInerWebview> childViews = tabView.mViewList;
                    int size = childViews.size();
                    YjInerWebview yjWebview = childViews.get(size - 1);

                    if (yjWebview instanceof GeckoWebView) {
                        // VIDEOPLATBACKGROUD (default true) lets media keep playing while the
                        // session is inactive. onResume turns suspension back on.
                        boolean keepmusic = UserPreference.read("VIDEOPLATBACKGROUD", true);
                        if (keepmusic) {
                            ((GeckoWebView) yjWebview).getSession().getSettings().setSuspendMediaWhenInactive(false);
                        } else {
                            ((GeckoWebView) yjWebview).getSession().getSettings().setSuspendMediaWhenInactive(true);
                        }
                        // An active media session counts as playback. Later this decides whether
                        // the keep-alive window gets a stop timer.
                        VideoCtrolImpls videoview = ((GeckoWebView) yjWebview).getVideoview();
                        if (videoview != null) {
                            MediaSession mediaSession = (MediaSession) videoview.getMediaSession();
                            if (mediaSession != null) {
                                if (mediaSession.isActive())
                                    isMediaPlay = true;
                            }
                        }
                        // Inside this Gecko-only branch the first test is always false, so the
                        // step runs only when the tab is not already in tiny-screen mode.
                        if (!(yjWebview instanceof GeckoWebView) || !tabView.isTinyScreen()) {

                            // CANSAVELIFETIME is in minutes, default 5, so the stop timer is 5 *
                            // 60 * 1000 = 300000 ms.
                            int lifeTime = UserPreference.read("CANSAVELIFETIME", 5);

                            boolean CANSAVELIFEopen = UserPreference.read("CANSAVELIFE", !MyUtils.isHuaWei());
                            if (CANSAVELIFEopen) {
                                {
                                    if (mFloatHandler == null) {
                                        mFloatHandler = new Handler();
                                    }
                                    // Older pause timers are dropped and the activity count is
                                    // recorded. 500 ms later the count is compared again, which
                                    // tells a new in-app activity apart from leaving the app.
                                    mFloatHandler.removeCallbacksAndMessages(null);
                                    List<WeakReference<Activity>> CountprofileTagLists = BaseApplication.getAppContext().getActivities();
                                    int activiCount = CountprofileTagLists.size();
                                    boolean finalIsMediaPlay = isMediaPlay;


                                    mFloatHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {


                                                boolean isActiviClick = false;
                                                // With a home listener that has been seen working,
                                                // leaving counts as switching apps unless a home key
                                                // was just seen. Otherwise the top task decides: a
                                                // package containing 'launcher' or 'home' counts as
                                                // going home, and any package other than this app's
                                                // counts as switching apps.
                                                if (UserPreference.read("ENABLEHOMELISTERNER", false)) {
                                                    isActiviClick = !isTouchHomeBotton;
                                                } else {
                                                    try {
                                                        ActivityManager activityManager = (ActivityManager) mContext
                                                                .getSystemService(Context.ACTIVITY_SERVICE);
                                                        ComponentName cn = activityManager.getRunningTasks(1).get(0).topActivity;
                                                        String className = cn.getClassName();
                                                        String packageName = cn.getPackageName();
                                                        if (!TextUtils.isEmpty(packageName)) {
                                                            if (packageName.toLowerCase(Locale.ROOT).contains("launcher") || packageName.toLowerCase(Locale.ROOT).contains("home")) { //通过判断包名看看是否有launcher字段，如果有，暂时认定点击了home按钮返回了桌面
                                                                isActiviClick = false;
                                                            } else {
                                                                isActiviClick = !TextUtils.equals(mContext.getPackageName(), packageName);
                                                            }
                                                        } else {
                                                            isActiviClick = !TextUtils.equals(mContext.getPackageName(), packageName);
                                                        }
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }

                                                List<WeakReference<Activity>> CountprofileTagLists2 = BaseApplication.getAppContext().getActivities();
                                                int activiCount2 = CountprofileTagLists2.size();
                                                // Keep-alive starts only when the count is unchanged
                                                // and the user did not switch apps. Example: home
                                                // pressed, same count 500 ms later, no media, so the
                                                // tiny screen starts and stops after 5 minutes. With
                                                // media playing and MUSICBACKKEEPLIFE on, no stop is
                                                // scheduled.
                                                if (activiCount == activiCount2 && !isActiviClick) {  //页面数量未变且未切到其他应用时才执行小窗
                                                    if (!finalIsMediaPlay || !UserPreference.read("MUSICBACKKEEPLIFE", true)) {
                                                        mFloatHandler.postDelayed(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                try {
                                                                    ((YjWebView) mCurrentWebView).stopTinyScreen(false);
                                                                } catch (Exception e) {
                                                                    e.printStackTrace();
                                                                }
                                                            }
                                                        }, lifeTime * 60 * 1000);
                                                    }
                                                    ((YjWebView) mCurrentWebView).startTinyScreenToKeepLife();
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }, 500);

                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Any custom view is hidden whenever a pause reaches this point with a current web
                // view.
                onHideCustomView();
            }
            // A tab in tiny-screen mode, or a page that sets plugCanPause to false, keeps
            // extensions running. Otherwise the freeze service is started.
            if (mCurrentWebView != null && mCurrentWebView.isTinyScreen()) {
                return;
            }
            if (!com.norvanex.modulebase.utils.AppAllUseUtil.getInstance().plugCanPause) {//当前页面是否支持冻结
                return;
            }
            doFroz();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Starts MyService and keeps its intent so onResume can stop it.
     */
    private void doFroz() {
        mFrozIntent = new Intent(MainBaseActivity.this, MyService.class);
        startService(mFrozIntent);
    }

    /**
     * Freezes extensions only while ZHINENGDIAODU is on (default true) and the activity is paused.
     * Pages on moz-extension URLs and a visible extension popup are left running, and isPausePlug
     * records a freeze for onResume. mCurrentWebView must not be null.
     */
    @Override
    public void frozOnPause() {
        boolean zhinengdiaodu = UserPreference.read("ZHINENGDIAODU", true);
        String url = mCurrentWebView.getUrl();
        if (zhinengdiaodu) {
            if (isPause) {
                boolean ok = true;
                if (!TextUtils.isEmpty(url)
                        && url.startsWith("moz-extension:")) {
                    ok = false;
                }
                if (popPlugWeb != null && popPlugWeb.isShown()) {
                    ok = false;
                }
                if (ok) {
                    Log.e("PlugUtil", "开始冻结");
                    PlugUtil.froz(mContext, null, false, true, false);
                    isPausePlug = true;
                }

            } else {
                Log.e("PlugUtil", "已经显示，无需冻结");
            }
        }
    }

    /**
     * Undoes the pause work: keep-alive timers, tiny screen, media policy, freeze and the freeze
     * service.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Cancels keep-alive timers still pending from onPause, so a quick return never opens the
        // tiny screen.
        if (mFloatHandler != null) {
            mFloatHandler.removeCallbacksAndMessages(null);
        }
        // Restarts the existing home listener, or tries to build one again when none exists yet.
        if (mHomeListen != null) {
            mHomeListen.start();
        } else {
            checkAndOpenHomeListener();
        }
        // For a Gecko top child, media suspension is turned back on and tiny-screen mode is
        // stopped.
        try {
            YjWebView tabView = (YjWebView) mCurrentWebView;
            if (tabView != null) {
                ArrayList<YjInerWebview> childViews = tabView.mViewList;
                int size = childViews.size();
                YjInerWebview yjWebview = childViews.get(size - 1);

                if (yjWebview instanceof GeckoWebView) {
                    ((GeckoWebView) yjWebview).getSession().getSettings().setSuspendMediaWhenInactive(true);
                    ((YjWebView) mCurrentWebView).stopTinyScreen(false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (isPausePlug) {
            PlugUtil.unFroz(mContext, null, false);
        }
        // Restarts all extensions after more than 30 minutes (1800000 ms) paused, waiting 2000 ms
        // when an unfreeze just ran. Example: 45 minutes paused with a freeze gives an unfreeze
        // now and a restart 2 s later. A pauseTime of 0 skips the check.
        if (pauseTime != 0 && System.currentTimeMillis() - pauseTime > 30 * 60 * 1000) {
            if (isPausePlug) {
                hp_myHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        PlugUtil.restartAll();
                    }
                }, 2000);
            } else {
                PlugUtil.restartAll();
            }
        }
        try {
            // Stops the freeze service started in onPause and clears the intent; errors are
            // ignored.
            if (mFrozIntent != null) {
                stopService(mFrozIntent);
                mFrozIntent = null;
            }
        } catch (Exception e) {

        }
    }


    /**
     * Releases the plugin window, the home session and the alarm, then ends the whole process
     * after the inherited teardown, so the shared runtime ends with it.
     */
    @Override
    protected void onDestroy() {

        if (instance != null) {
            instance.destory();
        }
        if (homeSession != null) {
            homeSession.close();
        }
        if (mPendingIntent != null) {
            AlarmManager mAlarmManager = (AlarmManager) this.getSystemService(ALARM_SERVICE);
            mAlarmManager.cancel(mPendingIntent);
        }
        super.onDestroy();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    public Object getsExtensionManager() {
        return sExtensionManager;
    }

    /**
     * Assumes the current web view holds a Gecko TabSession; any other session type fails the
     * cast.
     */
    @Override
    public TabSession getCurrentSession() {
        return (TabSession) mCurrentWebView.getSession();
    }

    /**
     * Sessions that are already TabSession pass through, and anything else falls back to the
     * current tab's session.
     */
    @Override
    public TabSession getSession(GeckoSession session) {
        if (session instanceof TabSession) {
            return (TabSession) session;
        }
        return (TabSession) mCurrentWebView.getSession();
    }

    /**
     * Handles an extension's request to close a session, but only for sessions inside the current
     * tab container; others are ignored. gecko_count counts Gecko children: closing one of several
     * removes just that view, while closing the last one deletes the whole tab through a sticky
     * DELETETAB event carrying its index.
     */
    @Override
    public void closeTab(TabSession session) {
        try {
            YjWebView tabView = (YjWebView) mCurrentWebView;
            ArrayList<YjInerWebview> childViews = tabView.mViewList;
            int size = childViews.size();
            YjInerWebview yjWebview = childViews.get(size - 1);
            int gecko_count = 0;
            for (int i = 0; i < size; i++) {
                if (childViews.get(i) instanceof GeckoWebView) {
                    gecko_count++;
                }
            }
            // Example: with children [Gecko A, Gecko B], closing B removes the current view. With
            // [Gecko A] alone, closing A deletes the tab.
            if (yjWebview instanceof GeckoWebView) {
                GeckoWebView geckoWebView = (GeckoWebView) (yjWebview);
                TabSession tabSession = geckoWebView.getSession();
                if (session == tabSession) {
                    if (gecko_count > 1) {
                        tabView.removeCurrentView();
                    } else {
                        int position = ((HomeActivityImpl) mContext).getTabsManager().indexOfTab(tabView);
                        EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.DELETETAB, "" + position));
                    }
                }
            } else {
                // When the top child is not Gecko, every child is searched. The matching Gecko
                // view is destroyed, or the tab is deleted when that view is the only Gecko one.
                for (int i = 0; i < size; i++) {
                    YjInerWebview innerWebview = (childViews.get(i));
                    if (innerWebview instanceof GeckoWebView) {
                        GeckoWebView geckoWebView = (GeckoWebView) (innerWebview);
                        TabSession tabSession = geckoWebView.getSession();
                        if (session == tabSession) {
                            if (gecko_count > 1) {
                                geckoWebView.destory();
                            } else {
                                int position = ((HomeActivityImpl) mContext).getTabsManager().indexOfTab(tabView);
                                EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.DELETETAB, "" + position));
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Synchronized, so only one update request at a time can take the pending slot.
     */
    @Override
    public synchronized void updateTab(@NonNull WebExtension.UpdateTabDetails details, @NonNull GeckoResult<AllowOrDeny> resultcb
            , @NonNull WebExtension source) {
        // On the home page, with WEBEXTENSIONPB on (default true) and no plugin click just made,
        // the request waits behind a snackbar naming the extension. Otherwise it is applied at
        // once.
        String url = null;
        try {
            url = details.url;
            if (isHome() && UserPreference.read("WEBEXTENSIONPB", true) && !AppAllUseUtil.getInstance().isPlugClicked()) {
                try {
                    // Only one request can wait, so an earlier pending one is denied before this
                    // one takes its place.
                    if (mResultcb2 != null) {
                        mResultcb2.complete(AllowOrDeny.DENY);
                    }
                    mResultcb2 = resultcb;
                    String finalUrl = url;
                    SnackUtil.getInstance().setSnackBar(mContext, mCurrenturl
                            , source.metaData.name + getString(R.string.webextension_request_go)
                            , getResources().getString(com.norvanex.modulemain.R.string.open), new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Navigation happens only when the current URL already equals
                                    // the requested one, or when reading the current URL fails.
                                    // The request is then allowed and cleared.
                                    try {
                                        if (mResultcb2 != null) {
                                            try {
                                                String url = mCurrentWebView.getUrl();
                                                if (TextUtils.equals(url, finalUrl)) {
                                                    navigateToUrl(finalUrl);
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                navigateToUrl(finalUrl);
                                            }
                                            mResultcb2.complete(AllowOrDeny.ALLOW);
                                            mResultcb2 = null;
                                        }
                                    } catch (Exception e) {

                                    }

                                }
                            });
                    // Dismissing the snackbar denies a request that is still waiting.
                    SnackUtil.getInstance().setOnMissListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mResultcb2 != null) {
                                mResultcb2.complete(AllowOrDeny.DENY);
                                mResultcb2 = null;
                            }
                        }
                    });
                } catch (Exception e) {

                    // A failure while setting up the snackbar denies the pending request.
                    mResultcb2.complete(AllowOrDeny.DENY);
                    mResultcb2 = null;
                }
                return;
            }
        } catch (Exception e) {

        }
        // The direct path uses the same URL comparison as the snackbar tap, then answers ALLOW,
        // even when url is null.
        try {
            String url2 = mCurrentWebView.getUrl();
            if (TextUtils.equals(url2, url)) {
                navigateToUrl(url);
            }
        } catch (Exception e) {
            e.printStackTrace();
            navigateToUrl(url);
        }
        resultcb.complete(AllowOrDeny.ALLOW);
    }

    /**
     * Synchronized, so only one new-tab request at a time can take the pending slot.
     */
    @Override
    public synchronized TabSession openNewTab(@NonNull WebExtension.CreateTabDetails details, @NonNull GeckoResult<GeckoSession> resultcb, @NonNull WebExtension source) {
        // Without a current web view the request is cancelled and null is returned.
        if (mCurrentWebView == null) {
            resultcb.cancel();
            return null;
        }
        String cookieStoreId = details.cookieStoreId;
        String url = "newyjpage://url=" + details.url;
        if (!TextUtils.isEmpty(cookieStoreId)) {
            url += "#cookieStoreId" + cookieStoreId;
        }

        // A visible extension popup is dismissed, and the tab then opens directly without the
        // confirm step.
        if (popPlugWeb != null && popPlugWeb.isResideShow()) {
            popPlugWeb.dismiss();
        } else if (isHome() && UserPreference.read("WEBEXTENSIONPB", true) && !AppAllUseUtil.getInstance().isPlugClicked()) {
            // On the home page with WEBEXTENSIONPB on and no recent plugin click, the tab waits
            // behind a snackbar. null is returned while the result stays pending, and a newer
            // request cancels the older one.
            try {
                if (mResultcb != null) {
                    mResultcb.cancel();
                }
                mResultcb = resultcb;
                String finalS = url;
                SnackUtil.getInstance().setSnackBar(mContext, mCurrenturl
                        , source.metaData.name + getString(R.string.webextension_request_go)
                        , getResources().getString(com.norvanex.modulemain.R.string.open), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The tab is created only on tap, and the pending result is then
                                // completed with its session.
                                TabSession tabSession = (TabSession) mCurrentWebView.addCallBackWeb(finalS, null, false);
                                if (mResultcb != null) {
                                    mResultcb.complete(tabSession);
                                    mResultcb = null;
                                }
                            }
                        });
                SnackUtil.getInstance().setOnMissListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mResultcb != null) {
                            mResultcb.cancel();
                            mResultcb = null;
                        }
                    }
                });
            } catch (Exception e) {
                mResultcb.cancel();
                mResultcb = null;
            }
            return null;

        }

        // addCallBackWeb creates the tab, and its session both completes the request and is
        // returned.
        TabSession tabSession = (TabSession) mCurrentWebView.addCallBackWeb(url, null, false);
        resultcb.complete(tabSession);
        return tabSession;
    }

    /**
     * Re-reads the installed extensions: it refreshes cached counts, chooses the home page, syncs
     * bundled extensions with preferences, and attaches delegates to every listed extension.
     */
    @Override
    public void sycWebExtensionCtrol() {
        Log.e("sycWebExtensionCtrol", "同步脚本设置");
        final GeckoRuntime geckoRuntime = (GeckoRuntime) BaseApplication.getAppContext().getGeckoRuntime();
        // The manager is created once against mTabsManager, while the delegate is set again on
        // every call.
        if (sExtensionManager == null) {
            sExtensionManager = new WebExtensionManager(geckoRuntime, mTabsManager);
        }

        sExtensionManager.setExtensionDelegate(this);
        geckoRuntime.getWebExtensionController().list().accept(new GeckoResult.Consumer<List<WebExtension>>() {
            @Override
            public void accept(final List<WebExtension> extensions) {
                try {
                    // Stores the fresh extension list in AppAllUseUtil's cache before anything
                    // else uses it.
                    com.norvanex.modulebase.utils.AppAllUseUtil.getInstance().setPlugListCache(extensions);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
                    @Override
                    public void run() {
                        // Counts enabled extensions outside PlugUtil.SYSTEMPLUG. Only a count of 0
                        // is written, resetting PLUGMSGCOUNT, which buildPlugMenu reads for its
                        // notice.
                        int PLUGMSGCOUNT = 0;
                        try {
                            for (WebExtension extension1 : extensions) {
                                if (extension1.metaData.enabled) {
                                    boolean issys = false;
                                    for (String sysid : PlugUtil.SYSTEMPLUG) {
                                        if (TextUtils.equals(sysid, extension1.id)) {
                                            issys = true;
                                            break;
                                        }
                                    }
                                    if (!issys)
                                        PLUGMSGCOUNT += 1;
                                }
                            }
                            if (PLUGMSGCOUNT == 0) {
                                UserPreference.save("PLUGMSGCOUNT", 0);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });


                // newtabkv maps an extension id to the page path it provides. An empty preference
                // means no extension provides one.
                String newtabkv = UserPreference.read("newtabkv", "");
                HashMap<String, String> map;
                if (TextUtils.isEmpty(newtabkv)) {
                    map = new HashMap<>();
                } else {
                    Gson gson = com.norvanex.modulebase.utils.AppAllUseUtil.getInstance().getGson();
                    map = gson.fromJson(newtabkv, new TypeToken<HashMap<String, String>>() {
                    }.getType());
                }
                HashMap<String, String> finalMap = map;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The first listed extension that is in the map and enabled sets the home
                        // page to its baseUrl plus its path. haveHome is true when any mapped
                        // extension is listed, even a disabled one.
                        boolean haveHome = false;
                        String aimHomePage = "file:///android_asset/pages/homepage.html";

                        String daohangUrl = AppAllUseUtil.getInstance().getDaohangUrl();
                        for (WebExtension extension1 : extensions) {
                            if (!finalMap.containsKey(extension1.id)) {
                                continue;
                            }
                            haveHome = true;
                            if (extension1.metaData.enabled) {
                                aimHomePage = extension1.metaData.baseUrl + finalMap.get(extension1.id);
                                break;
                            }
                        }

                        if (haveHome) {
                            Log.e("homecreate", aimHomePage + "::" + daohangUrl);

                            if (TextUtils.isEmpty(daohangUrl) || !daohangUrl.startsWith("http") || !TextUtils.equals(aimHomePage, "file:///android_asset/pages/homepage.html")) {
                                if (TextUtils.equals(aimHomePage, "file:///android_asset/pages/homepage.html")) {
                                    if (!TextUtils.equals(aimHomePage, daohangUrl)) {
                                        AppAllUseUtil.getInstance().setDaohangUrl(aimHomePage, true);
                                        EventBus.getDefault().post(new HomeActivityEvent(HomeActivityEvent.Type.DIFINEDFUC, "9"));
                                        EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.RELOADHOME));
                                    }
                                } else if (!TextUtils.equals(aimHomePage, daohangUrl)) {
                                    AppAllUseUtil.getInstance().setDaohangUrl(aimHomePage, true);
                                    EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.TOURL, aimHomePage));
                                }
                            }
                        } else {
                            // No mapped extension is listed, so a home page still on a
                            // moz-extension URL falls back to the built-in page. daohangUrl must
                            // not be null here.
                            if (daohangUrl.startsWith("moz-extension:")) {
                                //恢复官方主页
                                AppAllUseUtil.getInstance().setDaohangUrl(aimHomePage, true);
                                EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.RELOADHOME));
                            }
                        }

                        //按设置同步内置插件状态并设置代理
                        for (final WebExtension extension1 : extensions) {
                            // Each bundled refresh extension is brought in line with getNoFresh(),
                            // using the same rule as checkClient.
                            if (TextUtils.equals(extension1.id, "openfresh@norvanex.com")) {
                                int backnofresh = UserPreferenceDefault.getNoFresh();
                                if (backnofresh == 1) {
                                    if (!extension1.metaData.enabled) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                ((GeckoRuntime) getGeckoRuntime()).getWebExtensionController().enable(extension1, WebExtension.EnableSource.USER);

                                            }
                                        });
                                    }
                                } else {
                                    if (extension1.metaData.enabled) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                ((GeckoRuntime) getGeckoRuntime()).getWebExtensionController().disable(extension1, WebExtension.EnableSource.USER);
                                            }
                                        });
                                    }
                                }
                            } else if (TextUtils.equals(extension1.id, "openfreshpower@norvanex.com")) {
                                if (!(UserPreferenceDefault.getNoFresh() == 2)) {
                                    if (extension1.metaData.enabled) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                ((GeckoRuntime) getGeckoRuntime()).getWebExtensionController().disable(extension1, WebExtension.EnableSource.USER);
                                            }
                                        });
                                    }
                                } else {
                                    if (!extension1.metaData.enabled) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                ((GeckoRuntime) getGeckoRuntime()).getWebExtensionController().enable(extension1, WebExtension.EnableSource.USER);
                                            }
                                        });
                                    }
                                }
                            } else if (TextUtils.equals(extension1.id, "addon@darkreader.org")) {
                                //强制设置暗黑开关
                                boolean keepnight = UserPreference.read("KEEPNIGHT", false);
                                // Unless KEEPNIGHT is set, the night extension follows the app's
                                // night mode. This loop already runs on the UI thread, so the
                                // controller is called directly.
                                if (!keepnight) {
                                    try {
                                        if (com.norvanex.modulefunc.activitys.BaseApplication.getAppContext().isNightMode()) {
                                            if (!extension1.metaData.enabled) {
                                                ((GeckoRuntime) getGeckoRuntime()).getWebExtensionController().enable(extension1, WebExtension.EnableSource.USER);
                                            }
                                        } else {
                                            if (extension1.metaData.enabled) {
                                                ((GeckoRuntime) getGeckoRuntime()).getWebExtensionController().disable(extension1, WebExtension.EnableSource.USER);
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }

                            // Every listed extension, bundled or not, gets the manager as action
                            // and tab delegate and gets this download delegate.
                            extension1.setActionDelegate(sExtensionManager);
                            extension1.setDownloadDelegate(new WebExtension.DownloadDelegate() {
                                //这里为插件独立下载
                                @Override
                                public GeckoResult<WebExtension.DownloadInitData> onDownload
                                        (@NonNull WebExtension source, @NonNull WebExtension.DownloadRequest request) {
                                    Log.e("request.request.uri", request.request.uri + "::" + Md5Util.MD5(request.request.uri));
                                    // Each call makes a download handle with a fresh id and empty
                                    // info, and returns it at once. The real fetch continues
                                    // afterwards.
                                    int id = getDownloadId();
                                    Log.e("createDownload", "" + id);
                                    WebExtension.Download download = ((GeckoRuntime) getGeckoRuntime())
                                            .getWebExtensionController().createDownload(id);
                                    WebExtension.DownloadInitData data =
                                            new WebExtension.DownloadInitData(download, new WebExtension.Download.Info() {
                                            });
                                    // A repeat of the last URI returns the new handle without
                                    // fetching, so the same file is not queued twice in a row.
                                    if (TextUtils.equals(request.request.uri, lastDownload)) {
                                        return GeckoResult.fromValue(data);
                                    } else {
                                        lastDownload = request.request.uri;
                                    }


                                    try {
                                        new GeckoWebExecutor(((GeckoRuntime) getGeckoRuntime()))
                                                .fetch(request.request)
                                                .then(new GeckoResult.OnValueListener<WebResponse, Object>() {
                                                    @Nullable
                                                    @Override
                                                    public GeckoResult<Object> onValue(@Nullable WebResponse value) throws Throwable {
                                                        // Gathers file name inputs: a disposition built from
                                                        // request.filename when given, and Content-Type.
                                                        // Content-Length falls back to 0 when it is missing
                                                        // or not a number.
                                                        Map<String, String> heads = value.headers;
                                                        String dispo = "";
                                                        if (request.filename != null) {
                                                            dispo = "attachment;filename=" + request.filename;
                                                        }

                                                        String ct = heads.get("Content-Type");
                                                        long contentLength = 0;
                                                        try {
                                                            contentLength = Long.parseLong(heads.get("Content-Length"));
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                        // The body is cached under the response URI, the
                                                        // same key later passed to downloadNoAlert.
                                                        AppAllUseUtil.getInstance().addDownloadCache(value.uri, value.body);
                                                        // The UA comes from the response headers when
                                                        // present, and is empty otherwise.
                                                        String UA = "";
                                                        if (heads.containsKey("User-Agent")) {
                                                            UA = heads.get("User-Agent");
                                                        }
                                                        final long finalContentLength = contentLength;
                                                        final String finalUA = UA;
                                                        final String finalDispo = dispo;
                                                        runOnUiThread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                ToastUtil.showLongToast(mContext, R.string.HomeActivity_addtodownload);
                                                                String absolutePath = com.norvanex.modulefunc.utils.FileUtil.getDownload();
                                                                String fileName = FileUtil.getReallyFileName(value.uri, finalDispo, ct);
                                                                DownloadUtil.getInstance(mContext).downloadNoAlert(value.uri, finalUA, finalContentLength, absolutePath, fileName);

                                                            }
                                                        });
                                                        return null;
                                                    }
                                                }, new GeckoResult.OnExceptionListener<Object>() {
                                                    @Nullable
                                                    @Override
                                                    public GeckoResult<Object> onException(@NonNull Throwable exception) throws Throwable {
                                                        // When the fetch fails, only http and https URIs
                                                        // fall back to the inherited startDownload, with
                                                        // blank metadata and a length of -1.
                                                        if (request.request.uri.startsWith("http")) {

                                                            runOnUiThread(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    startDownload(request.request.uri, "", "", "", -1L, "", "");

                                                                }
                                                            });
                                                        }
                                                        return null;
                                                    }
                                                });
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        // A synchronous failure while starting the fetch returns
                                        // the interface's default result instead of the handle.
                                        return WebExtension.DownloadDelegate.super.onDownload(source, request);
                                    }
                                    return GeckoResult.fromValue(data);
                                }

                            });

                            extension1.setTabDelegate(sExtensionManager);
                        }
                    }
                });


            }
        });

        // Refreshes the id cache on a pool thread, in parallel with the asynchronous listing
        // above.
        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {

                PlugUtil.syncUuidCache();
            }
        });


    }

    /**
     * Synchronized, so overlapping download callbacks never receive the same id.
     */
    synchronized public int getDownloadId() {
        return ++lastId;
    }

    /**
     * Creates the popup web view asynchronously. On success its session is stored in mPopupSession
     * and PopPlugWeb is shown on the UI thread.
     */
    private void openPopupSession(WebExtension extension, WebExtension.Action action) {
        new CustWebView(mContext, null, new CustWebView.CallBack() {
            @Override
            public void success(CustWebView mweb) {
                mPopupSession = (TabSession) mweb.getObject();

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        popPlugWeb = new PopPlugWeb(mweb, mPopupSession, action, extension, MainBaseActivity.this);
                        popPlugWeb.show();
                    }
                });
            }

            @Override
            public Object newCustSession(Object newSession, String url) {
                // A new window from the popup closes the popup and opens a normal tab at position
                // -1, which is selected once added. That tab's session is returned to the popup's
                // engine.
                if (popPlugWeb != null) {
                    popPlugWeb.dismiss();
                }
                Log.e("onNewSession:start", "" + System.currentTimeMillis());
                String url2 = "newyjpage://url=" + url;
                YjWebViewImpls mWebView = getTabsManager().newTab(
                        ((Activity) mContext), url2, -1, new YjWebViewImpls.WebAddCallback() {
                            @Override
                            public void webadd(YjWebViewImpls mweb) {
                                int index = getTabsManager().indexOfTab(mweb);
                                notifyTabViewAdded(index);
                                EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.SELECTPAGE, "" + index));
                            }
                        }, false);

                return (TabSession) mWebView.getSession();
            }
        });


    }

    /**
     * Closes any previous popup session and starts a new one. The return value is whatever
     * mPopupSession holds when openPopupSession returns; CustWebView's success callback is what
     * replaces it.
     */
    @Override
    public GeckoSession toggleBrowserActionPopup(boolean response, WebExtension extension, WebExtension.Action action) {
        if (mPopupSession != null) {
            mPopupSession.close();
        }
        openPopupSession(extension, action);
        return mPopupSession;
    }

    /**
     * Guide state FIRSTCRXGUIDEv5: -1 means never shown, 0 means shown, and 1 means the side menu
     * has been opened since. On phones, the first action button moves it from -1 to 0 and shows
     * the guide.
     */
    @Override
    public void onActionButton(@NonNull WebExtension.Action button) {
        inActionButton = button;
        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {
                if (!com.norvanex.modulefunc.activitys.BaseApplication.getAppContext().isPad()) {
                    int state = UserPreference.read("FIRSTCRXGUIDEv5", -1);
                    if (state == -1) {
                        UserPreference.save("FIRSTCRXGUIDEv5", 0);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showPlugGuide();
                            }
                        });
                    }

                }
            }
        });

        // Runs the task built in onCreate, whose body refreshes the bottom icon and the top list
        // for the recorded action.
        if (mTask != null) {
            mTask.run();
        }
    }


    /**
     * Only TopViewOrignal bottom bars hold plugin views, and any other bar type ignores the call.
     */
    public void addPlugView(PlugStatusList item) {
        if (bottomView instanceof TopViewOrignal) {
            ((TopViewOrignal) bottomView).addPlugView(item, getTopViewClickCallBack());
        }
    }

    /**
     * Same bar-type rule as addPlugView; errors are printed.
     */
    public void removePlugView(PlugStatusList item) {
        try {
            if (bottomView instanceof TopViewOrignal) {
                ((TopViewOrignal) bottomView).removePlugView(item);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Wraps the script in an immediately invoked function and sends it as a javascript: URL, only
     * to a Gecko child. Example: "a()" becomes javascript:(function() {a()})().
     */
    @Override
    public void loadGeckoJS(String js) {
        try {
            YjInerWebview yjInerWebview = mCurrentWebView.getCurrentChild();
            if (yjInerWebview instanceof GeckoWebView) {
                ((GeckoWebView) yjInerWebview).loadUrl("javascript:(function() {" + js + "})()");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opening the side menu finishes the guide, moving state 0 to 1. State -1 stays, so a guide
     * that was never shown is not skipped.
     */
    @Override
    public void showResideMenu() {
        super.showResideMenu();
        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {
                int state = UserPreference.read("FIRSTCRXGUIDEv5", -1);
                if (state == 0) {
                    UserPreference.save("FIRSTCRXGUIDEv5", 1);
                }
            }
        });

        // After inflation, ViewStub.setVisibility applies to the inflated layout, so this hides
        // the guide.
        if (mVs_plug_guide != null) {
            mVs_plug_guide.setVisibility(View.GONE);
        }
    }

    private ViewStub mVs_plug_guide;

    /**
     * Runs once per activity: a stored stub means the guide was already inflated.
     */
    public void showPlugGuide() {
        if (mVs_plug_guide != null) return;
        try {
            mVs_plug_guide = findViewById(com.norvanex.modulemain.R.id.vs_plug_guide);
            mVs_plug_guide.inflate();
            View ib_menu = bottomView.getView().findViewById(com.norvanex.modulemain.R.id.ib_menu);
            int w = ib_menu.getWidth();
            int[] location = new int[2];
            ib_menu.getLocationOnScreen(location);
            // Points the guide's triangle at the centre of the menu button. With the button at
            // x=900 and width 120, aimpos is 960 and the left margin is 960 minus 38 dp in pixels.
            // A button that has not been laid out yet reports width 0.
            int x = location[0];
            int widthM = w / 2;
            int aimpos = x + widthM;
            View iv_triangle = findViewById(com.norvanex.modulemain.R.id.iv_triangle);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) iv_triangle.getLayoutParams();
            params.leftMargin = aimpos - ViewUtil.dp2px(38);
            iv_triangle.setLayoutParams(params);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Synchronized. It builds or refreshes the plugin panel inside the side menu, and a null
     * content view is ignored.
     */
    @Override
    synchronized public void buildPlugMenu(View MDrawercontentView) {
        if (MDrawercontentView == null) return;
        int sate = BaseMmkv.read("xiaoqiuposv2", 0);
        // Registers a callback that rebuilds this panel on the UI thread whenever the manager's
        // list changes while the side menu is showing.
        sExtensionManager.updateCallBack(new WebExtensionManager.CallBack() {
            @Override
            public void update() {
                ResideUtilImpl resideUtil = ResideUtil.getInstance((HomeActivity) mContext);
                if (resideUtil != null && resideUtil.isResideShow()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            buildPlugMenu(resideUtil.getRootView());
                        }
                    });
                }
            }
        });
        LinearLayout ll_plug = MDrawercontentView.findViewById(R.id.ll_plug);

        // An existing panel is removed when the manager reports an empty list.
        if (ll_plug.getChildCount() != 0) {
            ArrayList<WebExtensionManager.PlugMenu> plugMenuBeans = sExtensionManager.plugMenuBeans;
            if (plugMenuBeans != null && plugMenuBeans.size() == 0) {
                ll_plug.removeAllViews();
            }
        }
        boolean have_usic_need_notify = false;
        // A PLUGMSGCOUNT of 1 raises the notice only in night mode, while any value above 1 always
        // does.
        int mCountmsgplug = UserPreference.read("PLUGMSGCOUNT", 0);
        if (mCountmsgplug == 1) {
            if (com.norvanex.modulefunc.activitys.BaseApplication.getAppContext().isNightMode()) {
                have_usic_need_notify = true;
            } else {
                have_usic_need_notify = false;
            }
        } else if (mCountmsgplug > 1) {
            have_usic_need_notify = true;
        }
        // With no menu entries and no notice, there is nothing to build.
        boolean havaPlugList = true;
        if ((sExtensionManager.plugMenuBeans == null || sExtensionManager.plugMenuBeans.size() <= 0) && !have_usic_need_notify) {
            havaPlugList = false;
        }


        // Shown only when xiaoqiuposv2 is not 2, the device is not a pad, and there is something
        // to show.
        if (sate != 2 && !com.norvanex.modulefunc.activitys.BaseApplication.getAppContext().isPad() && sExtensionManager != null && havaPlugList) {
            if (ll_plug.getChildCount() == 0) {
                // The layout is inflated into ll_plug once, and later builds reuse mPlugView.
                mPlugView = View.inflate(this, R.layout.menu_inflate_plug_view, ll_plug);
            }

            ConstraintLayout cl_plug = mPlugView.findViewById(R.id.cl_plug);
            boolean night = com.norvanex.modulefunc.activitys.BaseApplication.getAppContext().isNightMode();
            // Background, text and arrow colors follow night mode on every build, so a theme
            // change shows up the next time the panel is built.
            cl_plug.setBackgroundResource(!night ? R.drawable.ignore_alertdialog : R.drawable.ignore_alertdialog_night);
            TextView cl_plug_title = mPlugView.findViewById(R.id.cl_plug_title);
            cl_plug_title.setTextColor(night ? Color.WHITE : Color.BLACK);
            TextView cl_plug_more = mPlugView.findViewById(R.id.cl_plug_more);
            cl_plug_more.setTextColor(!night ? Color.BLACK : Color.WHITE);
            ImageView cl_plug_title_right = mPlugView.findViewById(R.id.cl_plug_title_right);
            cl_plug_title_right.setImageResource(night ? R.drawable.reside_right_arr_new_white : R.drawable.reside_right_arr_new);
            // A long press opens plugin settings.
            cl_plug_more.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    mContext.startActivity(new Intent(mContext, PlugSettleActivity.class));
                    return true;
                }
            });
            // A tap dismisses the side menu and opens the floating window with a copy of the list.
            // It also registers a callback that refreshes both the window and the side menu.
            cl_plug_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    ResideUtil.getInstance((HomeActivity) mContext).dismiss();
                    instance = PlugWindowUtil.getInstance(MainBaseActivity.this);
                    sExtensionManager.updateCallBack(new WebExtensionManager.CallBack() {
                        @Override
                        public void update() {
                            if (instance != null && instance.isResideShow()) {
                                instance.updateList(sExtensionManager.plugMenuBeans, null);
                            }
                            ResideUtilImpl resideUtil = ResideUtil.getInstance((HomeActivity) mContext);
                            if (resideUtil != null && resideUtil.isResideShow()) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ((HomeActivityImpl) mContext).buildPlugMenu(resideUtil.getRootView());
                                    }
                                });
                            }
                        }
                    });
                    instance.show(new ArrayList<>(sExtensionManager.plugMenuBeans));
                }
            });
            // Tells the plugin list whether the current page is the built-in home page; errors are
            // printed.
            PlugRecycleView plugmenu = mPlugView.findViewById(R.id.plugmenu);
            try {
                plugmenu.setHomePage(TextUtils.equals(mCurrenturl, "file:///android_asset/pages/homepage.html"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            View tv_loading = mPlugView.findViewById(R.id.tv_loading);

            // Height before filling, used as the start of the animation.
            int height = mPlugView.getHeight();

            // When entries arrive while the loading text is showing, the panel is pinned at its
            // old height and filled. 80 ms later it animates to its full height if the side menu
            // still shows, or goes to WRAP_CONTENT otherwise. With no entries the loading text
            // shows.
            if (sExtensionManager.plugMenuBeans != null && sExtensionManager.plugMenuBeans.size() > 0) {
                if (tv_loading.getVisibility() == View.VISIBLE) {
                    mPlugView.getLayoutParams().height = height;
                    mPlugView.requestLayout();
                }
                PlugWindowUtil.getInstance(this);
                plugmenu.initData(sExtensionManager.plugMenuBeans);
                if (tv_loading.getVisibility() == View.VISIBLE) {
                    tv_loading.setVisibility(View.GONE);
                    if (ResideUtil.getInstance((HomeActivity) mContext).isResideShow()) {
                        BaseApplication.getAppContext().getHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (ResideUtil.getInstance((HomeActivity) mContext).isResideShow()) {
                                        showPlugViewAnim(height);
                                    } else {
                                        mPlugView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                                        mPlugView.requestLayout();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }, 80);
                    }
                }
                tv_loading.setVisibility(View.GONE);
            } else {
                tv_loading.setVisibility(View.VISIBLE);
            }

        }
    }


    /**
     * UNSPECIFIED specs measure the panel at its natural height, and the height then animates over
     * 500 ms, for example from 48 to 320 px. It ends at WRAP_CONTENT so later content changes
     * resize it. Nothing runs unless the side menu is showing.
     */
    private void showPlugViewAnim(int startHeight) {
        if (ResideUtil.getInstance((HomeActivity) mContext).isResideShow()) {
            int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            mPlugView.measure(w, h);
            int targetHeight = mPlugView.getMeasuredHeight();
            ValueAnimator animator = ValueAnimator.ofInt(startHeight, targetHeight);
            animator.setDuration(500);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int currentValue = (int) animation.getAnimatedValue();
                    mPlugView.getLayoutParams().height = currentValue;
                    mPlugView.requestLayout();
                }
            });
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    mPlugView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    mPlugView.requestLayout();
                }
            });
            animator.start();
        }
    }

    /**
     * Goes through getInstance, so a window that stopped running is recreated before the click is
     * handled.
     */
    private TopViewOrignal.CallBack getTopViewClickCallBack() {
        return new TopViewOrignal.CallBack() {
            @Override
            public void clickOne(String id) {
                MainBaseActivity.this.getInstance().clickOne(id);
            }
        };
    }

    /**
     * Only TopView bottom bars show the list. PlugWindowUtil builds it from the manager's entries
     * and returns it through the callback, which checks the bar type again.
     */
    private void updateTopPlug() {
        PlugWindowUtil instance = PlugWindowUtil.getInstance(MainBaseActivity.this);
        if (bottomView != null && bottomView instanceof TopView) {
            PlugWindowUtil.CallBack callBack = new PlugWindowUtil.CallBack() {
                @Override
                public void sendList(ArrayList<PlugStatusList> data) {
                    try {
                        if (bottomView instanceof TopView) {
                            ((TopView) bottomView).updateList(data, getTopViewClickCallBack());
                        }
                    } catch (Exception e) {
                    }
                }
            };
            instance.getTopList(sExtensionManager.plugMenuBeans, callBack);
        }
    }

    /**
     * Removes every top-level menu item and every plugin entry of the extension; nested children
     * are not searched. Iterator.remove allows removal during the loop. The floating window
     * refreshes if it is shown, and errors are swallowed.
     */
    @Override
    protected void removePlug(String id) {
        try {
            if (mGeckoPlugArray != null) {
                for (Iterator<FruitVegetableBean> iterator = mGeckoPlugArray.iterator(); iterator.hasNext(); ) {
                    FruitVegetableBean x = iterator.next();
                    if (TextUtils.equals(x.getExtId(), id)) {
                        iterator.remove();
                    }
                }
            }
        } catch (Exception e) {
        }

        try {
            ArrayList<WebExtensionManager.PlugMenu> plugMenuBeans = sExtensionManager.plugMenuBeans;
            if (plugMenuBeans != null) {
                for (Iterator<WebExtensionManager.PlugMenu> iterator = plugMenuBeans.iterator(); iterator.hasNext(); ) {
                    WebExtensionManager.PlugMenu x = iterator.next();
                    if (TextUtils.equals(x.getExtension().id, id)) {
                        iterator.remove();
                    }
                }
            }
            if (instance != null && instance.isResideShow()) {
                instance.updateList(sExtensionManager.plugMenuBeans, null);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Pads open the floating window. Phones act only once the guide is finished (state 1): the
     * side menu when xiaoqiuposv2 is 0 or 1, and the floating window otherwise.
     */
    @Override
    protected void showPlugAfterInstall() {
        if (com.norvanex.modulefunc.activitys.BaseApplication.getAppContext().isPad()) {
            showPlug();
        } else {
            int record = UserPreference.read("FIRSTCRXGUIDEv5", -1);
            if (record == 1) {
                int pos = BaseMmkv.read("xiaoqiuposv2", 0);
                if (pos == 0 || pos == 1) {
                    showResideMenu();
                } else {
                    showPlug();
                }
            }
        }
    }

    /**
     * Shows a copy of the entries, so later changes to the manager's list reach the window only
     * through the update callback.
     */
    @Override
    public void showPlug() {
        PlugWindowUtil instance = PlugWindowUtil.getInstance(MainBaseActivity.this);
        sExtensionManager.updateCallBack(new WebExtensionManager.CallBack() {
            @Override
            public void update() {
                if (instance != null && instance.isResideShow()) {
                    instance.updateList(sExtensionManager.plugMenuBeans, null);
                }
            }
        });
        instance.show(new ArrayList<>(sExtensionManager.plugMenuBeans));
    }

    /**
     * If xiaoqiuposv2 is 1, or the manager holds an empty plugin list, the inherited view is used;
     * otherwise the floating plugin window opens.
     */
    @Override
    public void doSafeView() {
        if (BaseMmkv.read("xiaoqiuposv2", 0) == 1) {
            super.doSafeView();
        } else {
            if (sExtensionManager != null && sExtensionManager.plugMenuBeans != null && sExtensionManager.plugMenuBeans.size() == 0) {
                {
                    super.doSafeView();
                    return;
                }
            }
            showPlug();
        }
    }

    /**
     * Lets callers reach the inherited view, skipping this class's redirect to the plugin window.
     */
    public void doNormalSafeView() {
        super.doSafeView();
    }

    /**
     * Skips when the callback is already set. Otherwise FOXOUT is read on a pool thread and,
     * unless it is empty or "[]", a callback is installed that pushes the list into the window's
     * out list.
     */
    public void initOutBall() {
        if (sExtensionManager != null && sExtensionManager.mOutCallBack != null) return;
        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {
                {
                    String foxoutjson = UserPreference.read("FOXOUT", "");
                    if (TextUtils.isEmpty(foxoutjson) || TextUtils.equals(foxoutjson, "[]")) {
                        return;
                    }
                    sExtensionManager.setFoxOutCallBack(new WebExtensionManager.CallBack() {
                        @Override
                        public void update() {
                            getInstance().updateOutList(sExtensionManager.plugMenuBeans);
                        }
                    });
                }
            }
        });
    }

    /**
     * Synchronized. Unless xiaoqiuposv2 is 1, the bottom bar shows the last action's icon for the
     * listed themes, and other themes keep their own icon.
     */
    @Override
    synchronized public void setPic() {
        int state = BaseMmkv.read("xiaoqiuposv2", 0);
        int bottomTheme = UserPreferenceDefault.getBottomTheme();
        initOutBall();
        if (state != 1) {
            if (bottomTheme == BottomTheme.OLD.getState()
                    || bottomTheme == BottomTheme.NEWMIMICRY.getState()
                    || bottomTheme == BottomTheme.LINE.getState()
                    || bottomTheme == BottomTheme.SMALL.getState()
                    || bottomTheme == BottomTheme.NEORDER.getState()
                    || bottomTheme == BottomTheme.OLDORDER.getState()
                    || bottomTheme == BottomTheme.CUSTOM.getState()
            ) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (bottomView != null && inActionButton != null && inActionButton.icon != null) {
                            // getBitmap(100) asks for a 100 px bitmap asynchronously. A null
                            // bitmap, or a bottom view gone by then, leaves the icon unchanged.
                            inActionButton.icon.getBitmap(100).accept(new GeckoResult.Consumer<Bitmap>() {
                                @Override
                                public void accept(Bitmap bitmap) {
                                    if (bitmap != null) {
                                        if (bottomView != null) {
                                            bottomView.setIconBitmap(bitmap);
                                        }
                                    }
                                }
                            });
                        }

                    }
                });
            }
        }
    }

    /**
     * Scan results post the original value as a sticky QRCODERESULT, a result without a scan
     * object shows a toast, and a null intent does nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == QrcodeUtil.REQUEST_CODE_SCAN_ONE) {
            if (data != null) {
                HmsScan obj = data.getParcelableExtra("SCAN_RESULT");
                if (obj != null) {
                    EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.QRCODERESULT, obj.originalValue));
                } else {
                    Toast.makeText(this, R.string.no_qr_code, Toast.LENGTH_SHORT).show();
                }
            }
        }
        // Every result is also passed to the current tab's prompt delegate as a file callback
        // result. Tabs that are not Gecko fail the cast, and that error is printed.
        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {
                try {
                    ((BasicGeckoViewPrompt) ((TabSession) getTabsManager().getCurrentTab().getSession()).getPromptDelegate())
                            .onFileCallbackResult(resultCode, data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


    }

    /**
     * After the inherited initialisation, the translation extension is uninstalled if it is
     * listed.
     */
    @Override
    protected void waitInit() {
        super.waitInit();
        installOrUNTransPlug(false, null);
    }

    /**
     * Null until checkClient creates the shared runtime.
     */
    @Override
    public Object getGeckoRuntime() {
        return (GeckoRuntime) BaseApplication.getAppContext().getGeckoRuntime();
    }


    /**
     * Fetches an image through Gecko, following up to a few redirects, and hands the result to the
     * inherited download.
     */
    @Override
    protected void downloadImg(String extra, int index) {
        // Only http and blob URLs go through Gecko, and any other scheme goes directly to the
        // inherited path.
        if (!extra.startsWith("http") && !extra.startsWith("blob")) {
            super.downloadImg(extra, 0);
            return;
        }
        if (mDownloadedImg == null) {
            mDownloadedImg = new HashSet<>();
        }
        // Each URL is fetched through Gecko at most once, and repeats use the inherited path.
        if (mDownloadedImg.contains(extra)) {
            super.downloadImg(extra, 0);
            return;
        }
        mDownloadedImg.add(extra);
        new GeckoWebExecutor((GeckoRuntime) getGeckoRuntime()).fetch(new WebRequest(extra))
                .accept(new GeckoResult.Consumer<WebResponse>() {
                    @Override
                    public void accept(@Nullable WebResponse webResponse) {
                        // index counts redirect hops. A null response or more than 5 hops passes
                        // the original URL to the inherited path. Example: a chain of 302s that
                        // reaches index 6 stops there.
                        if (webResponse == null || index > 5) {
                            MainBaseActivity.super.downloadImg(extra, 0);
                            return;
                        }
                        int statusCode = webResponse.statusCode;
                        // Only 302 is followed, using its Location header. Other 3xx codes fall
                        // into the success branch.
                        if (statusCode == HttpURLConnection.HTTP_MOVED_TEMP) {
                            String aimPath = webResponse.headers.get("Location");
                            downloadImg(aimPath, index + 1);
                        } else if (statusCode > 399) {
                            //请求失败
                            MainBaseActivity.super.downloadImg(extra, 0);
                        } else {
                            InputStream body = webResponse.body;
                            try {
                                Map<String, String> headers = webResponse.headers;

                                // The body is cached under the response URI, and the inherited
                                // download then starts with that URI.
                                AppAllUseUtil.getInstance().addDownloadCache(webResponse.uri, webResponse.body);
                                MainBaseActivity.super.downloadImg(webResponse.uri, 0);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, new GeckoResult.Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {

                        // On a fetch failure the inherited path gets the original URL.
                        MainBaseActivity.super.downloadImg(extra, 0);

                    }
                });
    }
}
