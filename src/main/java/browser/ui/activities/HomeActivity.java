package browser.ui.activities;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.ColorStateList;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import browser.fragment.home.WebTheme;
import browser.utils.DownloadUtil;
import browser.utils.HomeEditUtil;
import browser.utils.ResideHomeEditCallBack;
import browser.utils.ResideUtil;
import browser.utils.ResideUtilImpl;
import browser.utils.YuYinUtil;
import browser.view.CustomFullPlayerView;
import browser.view.HomeCtrolBall;
import browser.view.JsWindowUtil;

import com.baoyz.bigbang.core.BigBangLayout;
import com.example.moduledatabase.runnables.HistoryUpdater;
import com.example.moduledatabase.sp.BaseMmkv;
import com.example.moduledatabase.sp.UserPreference;
import com.example.moduledatabase.sp.UserPreferenceDefault;
import com.example.moduledatabase.sql.DownloadV3ProviderWrapper;
import com.example.moduledatabase.sql.model.JSFromNetBean;
import com.example.modulewebExposed.ctrollers.BrowserPresenter;
import com.example.modulewebExposed.ctrollers.TabsManager;
import com.example.modulewebExposed.views.YuLanWebviewWindow;
import com.geek.thread.GeekThreadPools;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.kongzue.dialog.interfaces.OnMenuItemClickListener;
import com.kongzue.dialog.v3.BottomMenu;
import com.kongzue.dialog.v3.WaitDialog;
import com.norvanex.modulebase.events.AddNewDownloadTaskEvent;
import com.norvanex.modulebase.events.DownloadEvent;
import com.norvanex.modulebase.events.HomeActivityEvent;
import com.norvanex.modulebase.events.SearchActivityEvent;
import com.norvanex.modulebase.events.SearchInputEvent;
import com.norvanex.modulebase.events.UpdateInputEvent;
import com.norvanex.modulebase.utils.ClipeBoardUtil;
import com.norvanex.modulebase.utils.ToastUtil;
import com.norvanex.modulebase.utils.UrlUtils;
import com.norvanex.modulebase.views.expandedMenu.FruitVegetableBean;
import com.norvanex.modulecolorful.MainCtrolView.BottomView.BaseBottom;
import com.norvanex.modulecolorful.MainCtrolView.BottomView.impls.BottomCallback;
import com.norvanex.modulecommon.DataApiUtil;
import com.norvanex.modulecommon.utils.DownloadViewUtil;
import com.norvanex.modulefunc.activitys.BaseApplication;
import com.norvanex.modulefunc.safe.SafeUtil;
import com.norvanex.modulefunc.utils.AppAllUseUtil;
import com.norvanex.modulefunc.utils.FileUtil;
import com.norvanex.modulemain.R;
import com.norvanex.moduleuser.ui.activitys.BookmarksHistoryActivity;
import com.norvanex.moduleuser.ui.activitys.LoginActivity;
import com.norvanex.moduleuser.ui.activitys.ReadShelfActivity;
import com.norvanex.moduleuser.ui.activitys.SearchActivity;
import com.norvanex.moduleuser.ui.activitys.SearchDingyueActivity;
import com.norvanex.moduleuser.utils.IntentUtil;
import com.norvanex.modulewebbase.DownloadBaseListener;
import com.norvanex.modulewebbase.WebBaseClient;
import com.norvanex.modulewebbase.WebChromeBaseClient;
import com.norvanex.modulewebbase.custom.CustWebViewChromeClient;
import com.norvanex.modulewebbase.emums.WebViewType;
import com.norvanex.modulewebbase.impls.HomeActivityImpl;
import com.norvanex.modulewebbase.impls.ScrollChangeCallBack;
import com.norvanex.modulewebbase.impls.TabsManagerImpls;
import com.norvanex.modulewebbase.impls.VideoCtrollerImpls;
import com.norvanex.modulewebbase.impls.YjWebViewImpls;
import com.norvanex.modulewebbase.utils.EnigineMsgUtil;
import com.norvanex.modulewebbase.utils.UIController;

import custom.InJavaScriptLocalVellaNexObj;
import custom.OsUtil;
import custom.QrcodeUtil;
import custom.VideoCtroller;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;
import per.goweii.anylayer.AnyLayer;
import per.goweii.anylayer.Layer;

/**
 * The main browser screen: the tabs in the browser frame, the home page over an empty tab, the
 * bottom bar, and the requests that the rest of the app posts as HomeActivityEvent. The engine
 * specific parts (Gecko extensions, sessions) are left to the subclass.
 */
public class HomeActivity extends MuctiFuncBaseActivity implements HomeActivityImpl, UIController,
        com.norvanex.modulefunc.impls.HomeActivityImpl, BigBangLayout.ActionListener, ScrollChangeCallBack,
        browser.utils.LoginScreenUtil.CallBack {

    /**
     * Told when an asynchronous step (extension install, engine start) is done.
     */
    public interface CallBack {
        void finish();
    }

    /**
     * The home page URL that a tab shows as the home view.
     */
    public static final String HOME_URL = "file:///android_asset/pages/homepage.html";

    public String mCurrenturl = "";
    public String mCurrenthost = "";
    /**
     * The vertical scroll position that the auto scroll of the side menu drives.
     */
    public int mWebviewY;
    public int mBgColorTag;
    public ActionMode mMActionMode;
    public Layer mJsfloatLayer;

    protected boolean dontpause;
    protected boolean isPause;
    protected String inselectText;
    protected boolean actimeHideLopper;
    protected HashSet<String> mFlags = new HashSet<>();
    protected ArrayList<FruitVegetableBean> mGeckoPlugArray;
    protected PingbiMenu mPingbiMenu;
    protected YuLanWebviewWindow mJingXuanWindow;

    private ViewGroup mBrowserFrame;
    private FrameLayout mHomeFrame;
    private ProgressBar mProgressBar;
    private View mDimView;
    private final Handler mNightHandler = new Handler(Looper.getMainLooper());
    private final Map<String, ArrayList<UpdateInputEvent>> mVideoLists = new HashMap<>();
    private VideoCtroller mVideoCtroller;
    private HashSet<String> mNoHistoryList = new HashSet<>();
    private Gson mGson;
    private View mCustomView;
    private CustWebViewChromeClient.CustomViewCallback mCustomViewCallback;
    private BrowserPresenter mPresenter;
    /**
     * Setting 55 as applied by applyTouchHideBottom: a page's scrolling hides and shows the bar.
     */
    private boolean mTouchHideBottom;

    /**
     * For delayed work of the screen.
     */
    public Handler hp_myHandler = new Handler(Looper.getMainLooper());

    /**
     * The screen's messages: 7 a tab's page finished (obj 2), 49/50 hide/show the dimming behind
     * the side menu, 55 recolour the status bar (arg1 1 after a page changed mode), 59 the
     * long-press menu of an image or link (data x, y, type, link, extra), 69 run the script in obj.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case 7:
                    if (mCurrentWebView != null) {
                        updateUI(mCurrentWebView.getTitle(), mCurrentWebView.getUrl());
                    }
                    break;
                case 49:
                    if (mDimView != null) mDimView.setVisibility(View.GONE);
                    break;
                case 50:
                    if (mDimView != null) mDimView.setVisibility(View.VISIBLE);
                    break;
                case 55:
                    initBg();
                    break;
                case 59:
                    Bundle data = msg.getData();
                    showItemMenu(data.getString("link"), data.getString("extra"));
                    break;
                case 69:
                    if (mCurrentWebView != null && msg.obj != null) {
                        mCurrentWebView.loadJs((String) msg.obj);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // Draws into the display cutout on the short edges.
            WindowManager.LayoutParams attributes = getWindow().getAttributes();
            DisplayCutoutUtil.setLayoutInDisplayCutoutMode(attributes,
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES);
            getWindow().setAttributes(attributes);
        }
        super.onCreate(savedInstanceState);
        UserPreference.ensureIntializePreference(this);
        // The first-run guide, until leaving it saves SHOWGUIDE=false.
        if (BaseMmkv.read("SHOWGUIDE", true)) {
            startActivity(new Intent(this, GuideActivity.class));
        }
        setContentView(R.layout.home_main);
        activityRootView = findViewById(R.id.ll_root);
        mViewStatusBarPlace = findViewById(R.id.v_status_bar_place);
        mBrowserFrame = findViewById(R.id.fl_browser);
        mHomeFrame = findViewById(R.id.fl_home);
        mProgressBar = findViewById(R.id.pb_progress);
        applyProgressColor();
        mDimView = findViewById(R.id.v_dim);
        mDimView.setOnClickListener(v -> ResideUtil.getInstance(HomeActivity.this).dismiss());
        rebuildNoHistoryList();
        initBottom();
        applyTouchHideBottom();
        mHomeFragment = new WebTheme();
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_home, mHomeFragment).commitNow();
        mTabsManager = new Tabs(new WebChromeBaseClient(this), new WebBaseClient(this) {
            @Override
            public boolean shouldOverrideUrlLoading(YjWebViewImpls view, String url) {
                return super.shouldOverrideUrlLoading(view, url) || installUserJs(url) || openDuoLa(url);
            }
        }, new DownloadBaseListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                startDownload(url, userAgent, contentDisposition, mimetype, contentLength,
                        CookieManager.getInstance().getCookie(url), mCurrenturl);
            }
        }, new InJavaScriptLocalVellaNexObj(new HomeJavaBridge(this)));
        EventBus.getDefault().register(this);
        checkClient(new CallBack() {
            @Override
            public void finish() {
                waitInit();
            }
        });
    }

    /**
     * The engine is ready: the first tab opens on the navigation page, the start intent is acted
     * on and the side services start.
     */
    protected void waitInit() {
        String daohang = AppAllUseUtil.getInstance().getDaohangUrl();
        newTab(TextUtils.isEmpty(daohang) ? HOME_URL : daohang, true);
        chargeIntent(getIntent());
        initHuLianService();
        firstResume = false;
    }

    /**
     * Starts the web engine; the subclass that runs GeckoView creates its runtime here.
     */
    protected void checkClient(CallBack mCb) {
        if (mCb != null) {
            mCb.finish();
        }
    }

    private void initBottom() {
        bottomView = BaseBottom.create(this);
        ViewGroup bottomFrame = findViewById(R.id.fl_bottom);
        bottomFrame.removeAllViews();
        bottomFrame.addView(bottomView.getView(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        bottomView.setCallback(new BottomCallback() {
            @Override
            public void onBackButton() {
                goback();
            }

            @Override
            public void onIbMenu() {
                showResideMenu();
            }

            @Override
            public void onBookButton() {
                goRead(mCurrenturl);
            }

            @Override
            public void onIbVideoButton() {
                SniffVideoView(true, true);
            }

            @Override
            public void onForwardButton() {
                navigateNext();
            }

            @Override
            public void onmNewTabButton() {
                showTabAddView();
            }

            @Override
            public void onmSearchButtom() {
                navigateToHome();
            }
        });
        bottomView.getView().setOnClickListener(v -> goSearch());
    }

    /**
     * The page progress bar takes the colour chosen in the style settings.
     */
    private void applyProgressColor() {
        mProgressBar.setProgressTintList(ColorStateList.valueOf(
                BaseMmkv.read("PROGRESSCOLOR", getResources().getColor(R.color.colorAccent))));
    }

    /**
     * Opens the search screen for the current page; what it sends back comes as TOURLDECTIP.
     */
    public void goSearch() {
        EventBus.getDefault().postSticky(new SearchActivityEvent(mCurrenturl));
        startActivity(new Intent(mContext, SearchActivity.class));
    }

    /**
     * Function 20 (the bar's centre title, the function grid, the floating ball's down swipe).
     */
    @Override
    public void startSearch() {
        goSearch();
    }

    /**
     * Applies the auto-hide settings, at the start and when they change: with setting 55
     * (isTouchHideBottom) on, a page scrolled down hides the bottom bar and scrolled up shows it;
     * with 403 (USERFLOATSHOWBOTTOM) as well, the floating ball stands in for the hidden bar.
     * The bar shows (and the ball goes) here.
     */
    public void applyTouchHideBottom() {
        mTouchHideBottom = AppAllUseUtil.getInstance().isTouchHideBottom();
        showBottomBar(true);
    }

    private void showBottomBar(boolean show) {
        findViewById(R.id.fl_bottom).setVisibility(show ? View.VISIBLE : View.GONE);
        HomeCtrolBall ball = findViewById(R.id.hcb_ball);
        boolean showBall = !show && UserPreference.read("USERFLOATSHOWBOTTOM", true);
        if (showBall) {
            ball.firstShow();
        }
        ball.setVisibility(showBall ? View.VISIBLE : View.GONE);
    }

    /**
     * A tab's page scrolled: down hides the bottom bar, up shows it, while auto-hide is on.
     */
    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        if (!mTouchHideBottom || t == oldt) {
            return;
        }
        boolean shown = findViewById(R.id.fl_bottom).getVisibility() == View.VISIBLE;
        if ((t > oldt) == shown) {
            showBottomBar(!shown);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        chargeIntent(intent);
    }

    /**
     * Acts on what the screen was started with: text to search (SearchManager.QUERY from
     * TrampolineActivity, "query" from IntentUtil.goHome), a page to open, or a widget shortcut.
     */
    protected void chargeIntent(Intent intent) {
        if (intent == null || mTabsManager == null) {
            return;
        }
        String query = intent.getStringExtra(SearchManager.QUERY);
        if (TextUtils.isEmpty(query)) {
            query = intent.getStringExtra("query");
        }
        if (!TextUtils.isEmpty(query)) {
            search(query);
            return;
        }
        String action = intent.getAction();
        if (Intent.ACTION_VIEW.equals(action) && intent.getData() != null) {
            navigateToUrl(intent.getData().toString());
        } else if ("screen_search".equals(action)) {
            goSearch();
        } else if ("screen_yuyin".equals(action)) {
            difinedFunc(19);
        } else if ("screen_qrcode".equals(action)) {
            QrcodeUtil.start(this);
        } else if ("screen_history".equals(action)) {
            IntentUtil.openHistory(mContext);
        } else if ("screen_collect".equals(action)) {
            startActivity(new Intent(mContext, BookmarksHistoryActivity.class));
        } else if ("screen_news".equals(action)) {
            startActivity(new Intent(mContext, com.norvanex.modulenews.NewsV2Activity.class));
        } else if ("screen_shop".equals(action)) {
            com.norvanex.modulebase.utils.IntentUtil.goPlug(mContext, -1);
        }
    }

    /**
     * Opens text typed or sent to the browser: an address as it is (http:// added when it has no
     * scheme), other words with the chosen search engine.
     */
    public void search(String text) {
        String input = text.trim();
        String url;
        // A search-view address (yjsearch://go?q=WORDS) opens that view in the tab.
        if (UrlUtils.isUrl(input) || input.startsWith("yjsearch://")) {
            url = input.contains(":") && !input.matches("^[^/]+:\\d+.*") ? input : "http://" + input;
        } else {
            EnigineMsgUtil engines = EnigineMsgUtil.getInstance(mContext);
            url = engines.getEngineList().get(engines.getSelect()).getSearchUrl(input);
        }
        navigateToUrl(url);
    }

    /**
     * Opens url in a new tab, made current when foreground.
     */
    protected YjWebViewImpls newTab(String url, boolean foreground) {
        return mTabsManager.newTab(this, url, -1, new YjWebViewImpls.WebAddCallback() {
            @Override
            public void webadd(YjWebViewImpls webView) {
                View view = webView.getView();
                view.setVisibility(foreground ? View.VISIBLE : View.GONE);
                mBrowserFrame.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                if (foreground) {
                    selectTab(mTabsManager.indexOfTab(webView));
                }
                notifyTabViewAdded(mTabsManager.indexOfTab(webView));
            }
        }, !foreground);
    }

    /**
     * The tab count on the bottom bar follows the tab list.
     */
    protected void notifyTabViewAdded(int index) {
        if (bottomView != null) {
            bottomView.setNewTabButtonNumber(mTabsManager.size(), -1);
        }
    }

    /**
     * Shows the tab at index and makes it current; the other tabs are hidden and paused.
     */
    public void selectTab(int index) {
        ArrayList<YjWebViewImpls> tabs = mTabsManager.getTabList();
        if (index < 0 || index >= tabs.size()) {
            return;
        }
        YjWebViewImpls tab = tabs.get(index);
        for (YjWebViewImpls other : tabs) {
            if (other != tab) {
                other.getView().setVisibility(View.GONE);
                other.onPause();
            }
        }
        tab.getView().setVisibility(View.VISIBLE);
        tab.onResume();
        ((Tabs) mTabsManager).setCurrent(tab);
        tab.setForegroundTab(true);
        tabChanged(tab);
    }

    /**
     * Closes the tab at index; the one before it becomes current, and closing the last tab leaves
     * a new home tab.
     */
    public void deleteTab(int index) {
        ArrayList<YjWebViewImpls> tabs = mTabsManager.getTabList();
        if (index < 0 || index >= tabs.size()) {
            return;
        }
        YjWebViewImpls tab = tabs.get(index);
        boolean wasCurrent = tab == mTabsManager.getCurrentTab();
        tabs.remove(index);
        mBrowserFrame.removeView(tab.getView());
        tab.destroy();
        if (tabs.isEmpty()) {
            ((Tabs) mTabsManager).setCurrent(null);
            mCurrentWebView = null;
            newTab(HOME_URL, true);
        } else if (wasCurrent) {
            selectTab(Math.max(0, index - 1));
        }
        notifyTabViewAdded(-1);
    }

    @Override
    public void tabChanged(YjWebViewImpls tab) {
        mCurrentWebView = tab;
        updateUI(tab.getTitle(), tab.getUrl());
    }

    @Override
    public void addTab(boolean foreground) {
        newTab(HOME_URL, foreground);
    }

    @Override
    public void navigateToUrl(String url) {
        if (TextUtils.isEmpty(url) || installUserJs(url) || openDuoLa(url)) {
            return;
        }
        if (mCurrentWebView == null) {
            newTab(url, true);
            return;
        }
        mCurrentWebView.loadUrl(url);
    }

    /**
     * Opens url in the current tab, or in a new one when addweb.
     */
    @Override
    public String navigateToUrl(String url, boolean addweb) {
        if (addweb) {
            newTab(url, true);
        } else {
            navigateToUrl(url);
        }
        return url;
    }

    /**
     * The menu of a pressed link or image: open in a new tab, copy the address, save the image.
     */
    protected void webviewMenu(String url, String type) {
        if (TextUtils.equals(type, "new")) {
            newTab(url, true);
        }
    }

    private void showItemMenu(String link, String extra) {
        String address = !TextUtils.isEmpty(link) ? link : extra;
        if (TextUtils.isEmpty(address)) {
            return;
        }
        String[] items = new String[]{getString(R.string.open_front), getString(R.string.copy_link), getString(R.string.photo_save)};
        BottomMenu.show((AppCompatActivity) mContext, items, new OnMenuItemClickListener() {
            @Override
            public void onClick(String text, int index) {
                if (index == 0) {
                    newTab(address, true);
                } else if (index == 1) {
                    ClipeBoardUtil.setClipeBoardContent(mContext, address);
                } else if (!TextUtils.isEmpty(extra)) {
                    downloadImg(extra, 0);
                }
            }
        }).setCancelButtonText(R.string.cancel);
    }

    public void onImgSelected(int x, int y, int type, String extra, String link) {
        Message message = new Message();
        message.what = 59;
        Bundle bundle = new Bundle();
        bundle.putInt("x", x);
        bundle.putInt("y", y);
        bundle.putInt("type", type);
        bundle.putString("link", link);
        bundle.putString("extra", extra);
        message.setData(bundle);
        handler.sendMessage(message);
    }

    /**
     * Saves the image at extra to the download folder.
     */
    protected void downloadImg(String extra, int index) {
        String ua = "";
        try {
            ua = mCurrentWebView.getSettings().getUserAgentString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        String name = com.norvanex.modulebase.utils.FileUtil.getReallyFileName(extra, "", "image/*");
        DownloadUtil.getInstance(mContext).downloadNoAlert(extra, ua, 0, FileUtil.getDownload(), name);
    }

    /**
     * Hands a download of a page to the download manager.
     */
    public void startDownload(String url, String userAgent, String contentDisposition, String mimetype,
                              long contentLength, String cookie, String pageUrl) {
        DownloadUtil.getInstance(mContext).doDownloadStart(url, userAgent, contentDisposition, mimetype,
                contentLength, cookie, () -> {
                });
    }

    public void setDownloadV3ProviderWrapper(DownloadV3ProviderWrapper wrapper) {
        mDownloadV3ProviderWrapper = wrapper;
    }

    @Override
    public void navigateNext() {
        if (mCurrentWebView != null && mCurrentWebView.canGoForward()) {
            mCurrentWebView.goForward();
        }
    }

    @Override
    public void goback() {
        if (mCustomView != null) {
            onHideCustomView();
        } else if (mCurrentWebView != null && mCurrentWebView.canGoBack()) {
            mCurrentWebView.goBack();
        } else if (mTabsManager.size() > 1) {
            deleteTab(mTabsManager.indexOfCurrentTab());
        } else {
            moveTaskToBack(true);
        }
    }

    @Override
    public void onBackPressed() {
        goback();
    }

    @Override
    public void fresh() {
        if (mCurrentWebView != null) {
            mCurrentWebView.reload();
        }
    }

    @Override
    public void share() {
        if (mCurrentWebView == null || !mCurrentWebView.checkIsWeb()) {
            ToastUtil.show(R.string.ad_please_go_web);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, mCurrentWebView.getTitle());
        intent.putExtra(Intent.EXTRA_TEXT, mCurrentWebView.getUrl());
        startActivity(Intent.createChooser(intent, getString(R.string.share)));
    }

    @Override
    public void navigateToHome() {
        if (mCurrentWebView == null) {
            newTab(HOME_URL, true);
            return;
        }
        if (!mCurrentWebView.checkIsHomePage()) {
            mCurrentWebView.addHomeView();
        }
        initHomepage(HOME_URL);
    }

    /**
     * Opens the side menu; the drawer form finds its views in the screen on the first call.
     */
    @Override
    public void showResideMenu() {
        ResideUtilImpl reside = ResideUtil.getInstance(this);
        reside.initRoot();
        reside.show();
    }

    /**
     * The menu actions on the current page and the window (user agent, keep screen on).
     */
    @Override
    public synchronized BrowserPresenter getPresenter() {
        if (mPresenter == null) {
            mPresenter = new BrowserPresenter(this);
        }
        return mPresenter;
    }

    @Override
    public void nightMode() {
        boolean night = !BaseApplication.getAppContext().isNightMode();
        BaseApplication.getAppContext().setNightMode(night);
        if (night) {
            WebviewchangeTonight();
        } else {
            WebviewchangeTolight();
        }
    }

    public void WebviewchangeTonight() {
        for (YjWebViewImpls tab : mTabsManager.getTabList()) {
            tab.setDayOrNight(false);
        }
        if (mHomeFragment != null) mHomeFragment.changeToNight(true);
        initBg();
    }

    public void WebviewchangeTolight() {
        for (YjWebViewImpls tab : mTabsManager.getTabList()) {
            tab.setDayOrNight(true);
        }
        if (mHomeFragment != null) mHomeFragment.changeToNight(false);
        initBg();
    }

    @Override
    public void readMode() {
        goRead(mCurrenturl);
    }

    /**
     * Reads the page at url in the reader.
     */
    public void goRead(String url) {
        ResideUtil.getInstance(this).dismiss();
        String ua = "";
        try {
            ua = mCurrentWebView.getSettings().getUserAgentString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        com.norvanex.modulebase.utils.IntentUtil.openBook(mContext, url, ua, false);
    }

    /**
     * Opens the book shelf of the reader.
     */
    public void goBookShelf() {
        ResideUtil.getInstance(this).dismiss();
        startActivity(new Intent(mContext, ReadShelfActivity.class));
    }

    @Override
    public void quitApp() {
        finish();
    }

    // ---- the page side (UIController) ----

    @Override
    public void onPageStarted(String url) {
        setCurrenturl(url);
        updateProgress(5);
    }

    /**
     * The current tab's page finished: the page-finished work runs off the main thread and the
     * visit is recorded.
     */
    @Override
    public synchronized void onPageFinished(String url) {
        if (TextUtils.isEmpty(url) || mCurrentWebView == null) {
            return;
        }
        setCurrenturl(url);
        updateProgress(100);
        if (url.startsWith("http")) {
            GeekThreadPools.executeWithGeekThreadPool(new PageFinishedTask(this, url));
            startHistoryUpdaterRunnable(mCurrentWebView.getTitle(), url, mCurrentWebView.getOriginalUrl());
        }
    }

    @Override
    public void updateProgress(int progress) {
        if (mProgressBar == null) {
            return;
        }
        if (progress < 0 || progress >= 100) {
            mProgressBar.setVisibility(View.GONE);
        } else {
            mProgressBar.setVisibility(View.VISIBLE);
            mProgressBar.setProgress(progress);
        }
    }

    @Override
    public void setSmallBottomText(String text) {
        if (bottomView != null) {
            bottomView.setText(text);
        }
    }

    @Override
    public void initHomepage(String url) {
        setCurrenturl(url);
        mHomeFrame.setVisibility(View.VISIBLE);
        playHomeAnim();
        setSmallBottomText(getString(R.string.homepage));
        updateProgress(100);
    }

    /**
     * The home page comes in with the animation chosen in the home settings (isHomeInam): circle,
     * slide up, slide right, slide left, fade; none for close.
     */
    private void playHomeAnim() {
        int style = AppAllUseUtil.getInstance().isHomeInam();
        int w = mHomeFrame.getWidth(), h = mHomeFrame.getHeight();
        if (style == 0 && mHomeFrame.isAttachedToWindow()) {
            android.view.ViewAnimationUtils.createCircularReveal(mHomeFrame, w / 2, h, 0, (float) Math.hypot(w, h)).setDuration(300).start();
        } else if (style >= 1 && style <= 4) {
            android.view.animation.Animation anim = style == 4 ? new android.view.animation.AlphaAnimation(0f, 1f)
                    : new android.view.animation.TranslateAnimation(style == 2 ? -w : style == 3 ? w : 0, 0, style == 1 ? h : 0, 0);
            anim.setDuration(300);
            mHomeFrame.startAnimation(anim);
        }
    }

    @Override
    public String getCurrenturl() {
        return mCurrenturl;
    }

    public String getCurrenthost() {
        return mCurrenthost;
    }

    @Override
    public void setCurrenturl(String url) {
        mCurrenturl = url == null ? "" : url;
        mCurrenthost = UrlUtils.getHost(mCurrenturl);
        boolean home = TextUtils.equals(mCurrenturl, HOME_URL)
                || (mCurrentWebView != null && mCurrentWebView.checkIsHomePage());
        if (mHomeFrame != null) {
            mHomeFrame.setVisibility(home ? View.VISIBLE : View.GONE);
        }
        if (home && mTouchHideBottom) {
            // The home page does not scroll: a bar hidden by a page comes back.
            showBottomBar(true);
        }
    }

    @Override
    public TabsManagerImpls getTabModel() {
        return mTabsManager;
    }

    /**
     * Records a visit in the history, unless the browser is incognito or the host is kept out of
     * the history.
     */
    @Override
    public void startHistoryUpdaterRunnable(String title, String url, String originalUrl) {
        if (BaseApplication.getAppContext().isOpenIncognitog() != 0) {
            return;
        }
        if (mNoHistoryList.contains(UrlUtils.getHost(url))) {
            return;
        }
        GeekThreadPools.executeWithGeekThreadPool(new HistoryUpdater(mContext, title, url, originalUrl));
    }

    @Override
    public void rebuildNoHistoryList() {
        String json = UserPreference.read("NOHISTORY", "");
        HashSet<String> list = null;
        if (!TextUtils.isEmpty(json)) {
            try {
                list = getGson().fromJson(json, new TypeToken<HashSet<String>>() {
                }.getType());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        mNoHistoryList = list == null ? new HashSet<>() : list;
    }

    // ---- the main screen as the pages see it (HomeActivityImpl) ----

    @Override
    public TabsManager getTabsManager() {
        return mTabsManager;
    }

    @Override
    public Map<String, ArrayList<UpdateInputEvent>> getVideoLists() {
        return mVideoLists;
    }

    @Override
    public VideoCtrollerImpls getWebVideoCtrol() {
        if (mVideoCtroller == null) {
            mVideoCtroller = new VideoCtroller(this);
        }
        return mVideoCtroller;
    }

    @Override
    public Handler getNight_Handler() {
        return mNightHandler;
    }

    @Override
    public void updateUI(String title, String url) {
        setCurrenturl(url);
        if (!TextUtils.equals(url, HOME_URL)) {
            setSmallBottomText(title);
        }
    }

    @Override
    public boolean isVideoState() {
        return mCustomView != null;
    }

    @Override
    public void startScroll(int step) {
        ResideUtil.getInstance(this).getGlobeCb().startScroll(step);
    }

    @Override
    public void setWebviewY(int y) {
        mWebviewY = y;
    }

    @Override
    public int getWebviewY() {
        return mWebviewY;
    }

    @Override
    public YjWebViewImpls getCurrentWebView() {
        return mCurrentWebView;
    }

    @Override
    public ViewGroup getBrowserFrame() {
        return mBrowserFrame;
    }

    /**
     * Puts view full screen over the screen, a page's own (fromPage) in the player panel; callback
     * is told when it is taken away.
     */
    @Override
    public void showCustomView(View view, CustWebViewChromeClient.CustomViewCallback callback, String url, boolean fromPage) {
        if (mCustomView != null) {
            onHideCustomView();
        }
        if (fromPage) {
            view = pagePlayer(view, url);
            int orientation = getRequestedOrientation();
            CustWebViewChromeClient.CustomViewCallback pageCallback = callback;
            callback = () -> {
                setRequestedOrientation(orientation);
                pageCallback.onCustomViewHidden();
            };
        }
        mCustomView = view;
        mCustomViewCallback = callback;
        FrameLayout decor = (FrameLayout) getWindow().getDecorView();
        decor.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        view.setBackgroundColor(Color.BLACK);
    }

    public void onHideCustomView() {
        if (mCustomView == null) {
            return;
        }
        View view = mCustomView;
        mCustomView = null;
        ((ViewGroup) getWindow().getDecorView()).removeView(view);
        if (mCustomViewCallback != null) {
            CustWebViewChromeClient.CustomViewCallback callback = mCustomViewCallback;
            mCustomViewCallback = null;
            callback.onCustomViewHidden();
        }
    }

    /**
     * The player panel over a page's own full-screen view: speed, seek, mute and the check of
     * whether the page's video can be reached act on the current tab's videos.
     */
    private View pagePlayer(View view, String url) {
        CustomFullPlayerView player = new CustomFullPlayerView(this);
        player.addView(view, 0, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        player.setUrl(url);
        player.setCallBack(new CustomFullPlayerView.Callback() {
            @Override
            public void setPos(int pos) {
                mCurrentWebView.setPlayerPos(pos);
            }

            @Override
            public void quit() {
                onHideCustomView();
            }

            @Override
            public void setSpeed(float speed) {
                mCurrentWebView.setPlayerSpeed(speed);
            }

            @Override
            public void mute(boolean mute) {
                mCurrentWebView.mute(mute);
            }

            @Override
            public void rotation() {
                boolean landscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
                setRequestedOrientation(landscape ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                        : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }

            @Override
            public void checkCanCtrolVideo(CustomFullPlayerView.CanCtrolVideoCallBack callBack) {
                // A video in the page or in a same-origin frame, where the speed and seek scripts reach.
                mCurrentWebView.evaluateJavascript("(function(){if(document.getElementsByTagName('video').length)return true;"
                        + "var f=document.querySelectorAll('iframe');for(var i=0;i<f.length;i++){try{"
                        + "if(f[i].contentDocument.getElementsByTagName('video').length)return true;}catch(e){}}"
                        + "return false;})()", value -> callBack.result("true".equals(value)));
            }
        });
        return player;
    }

    @Override
    public ActionMode getActionMode() {
        return mMActionMode;
    }

    @Override
    public void onActionModeStarted(ActionMode mode) {
        mMActionMode = mode;
        super.onActionModeStarted(mode);
    }

    @Override
    public void onActionModeFinished(ActionMode mode) {
        mMActionMode = null;
        super.onActionModeFinished(mode);
    }

    /**
     * The extension menu of the side menu; the Gecko subclass fills it.
     */
    @Override
    public void buildPlugMenu(View rootView) {
    }

    @Override
    public void initYuLan() {
        if (mJingXuanWindow == null) {
            mJingXuanWindow = new YuLanWebviewWindow(this);
        }
    }

    @Override
    public void showPopupWindow(String url) {
        initYuLan();
        mJingXuanWindow.showPopupWindow(url);
    }

    /**
     * As showPopupWindow(url); with show "show" (save page on the Gecko engine) the window's save
     * button shows, and it saves the page as the tools sheet does on the system engine.
     */
    public void showPopupWindow(String url, String show) {
        showPopupWindow(url);
        if (TextUtils.equals(show, "show")) {
            TextView save = mJingXuanWindow.getTv_save();
            save.setVisibility(View.VISIBLE);
            save.setOnClickListener(v -> {
                mJingXuanWindow.dismissPopupWindow();
                SafeUtil.getInstance(this).savePage(mCurrentWebView);
            });
        }
    }

    @Override
    public void goPoster(Context context, String title, String introduction, String url) {
        IntentUtil.goToVideo(context, url, title);
    }

    @Override
    public void goPlayer(String url, int position) {
        IntentUtil.goToVideo(mContext, url, mCurrentWebView == null ? "" : mCurrentWebView.getTitle());
    }

    @Override
    public void SniffVideoView(boolean show, boolean fromUser) {
        if (show && fromUser && getMNotifyHasVideos().isEmpty()) {
            ToastUtil.show(R.string.please_go_web);
        }
    }

    @Override
    public void setInWaitting() {
        getWebVideoCtrol().reset();
    }

    @Override
    public ArrayList<UpdateInputEvent> getMNotifyHasVideos() {
        return getWebVideoCtrol().getMNotifyHasVideos();
    }

    @Override
    public void installUserAgent() {
    }

    // ---- BigBang words picked from a voice result ----

    @Override
    public void onSearch(String selectedText) {
        search(selectedText);
    }

    @Override
    public void onShare(String selectedText) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, selectedText);
        startActivity(Intent.createChooser(intent, getString(R.string.share)));
    }

    @Override
    public void onCopy(String selectedText) {
        ClipeBoardUtil.setClipeBoardContent(mContext, selectedText);
    }

    // ---- user scripts ----

    /**
     * Fetches the user script at url and fills the script editor with it; isStatic installs it,
     * showDialog also runs it on the page at once; otherwise the editor shows.
     */
    public void installJs(String url, boolean isStatic, boolean showDialog) {
        DataApiUtil.getInstance().getContent(url, new UserScriptCallback(this, url, isStatic, showDialog));
    }

    /**
     * A user script's address (ending in user.js, as the "address#user.js" of the script screen)
     * loaded in a tab is fetched into the script editor instead of being shown as a page.
     */
    private boolean installUserJs(String url) {
        if (url == null || !url.endsWith("user.js")) {
            return false;
        }
        WaitDialog.show(this, "loading...");
        installJs(url, false, false);
        return true;
    }

    /**
     * The forum's own address (its home icon and phone shortcut) opens the forum screen.
     */
    private boolean openDuoLa(String url) {
        if (!"yujianopen://duolaxiaoquan".equals(url)) {
            return false;
        }
        com.norvanex.modulebase.utils.IntentUtil.goDuoLa(this);
        return true;
    }

    /**
     * Looks for videos on the page of url; the engine's page client reports what it finds.
     */
    public void sniffByMateWeb(String url) {
    }

    /**
     * Runs the user scripts that match url on the current page (at page end when isEnd), none while
     * they are paused in their sheet (JSFROZZ false) and none switched off there for the site.
     */
    public void chargeYouHou(String url, boolean isStart, boolean isEnd) {
        if (mCurrentWebView == null || TextUtils.isEmpty(url) || !UserPreference.read("JSFROZZ", true)) {
            return;
        }
        ArrayList<JSFromNetBean> ran = scriptsFor(url);
        ran.removeIf(js -> !TextUtils.equals(js.getJsistesting(), "0"));
        for (JSFromNetBean js : ran) {
            // The page-finished work runs on a pool thread; the page takes scripts on the main one.
            runOnUiThread(() -> mCurrentWebView.loadJs(js.getJsconttent()));
        }
        if (!ran.isEmpty() && UserPreference.read("UserPreference_jswordmessagv2", true)) {
            runOnUiThread(() -> showJsFloat(ran));
        }
    }

    /**
     * The user scripts whose pages include url, each marked "0" (on) or "1" (off) as its switch in
     * the sheet was saved for url's host (on by default).
     */
    private ArrayList<JSFromNetBean> scriptsFor(String url) {
        ArrayList<JSFromNetBean> scripts = new ArrayList<>();
        for (JSFromNetBean js : new ArrayList<>(AppAllUseUtil.getInstance().getJScode_list())) {
            if (runsOn(js.getJseffective(), url)) {
                js.setJsistesting(UserPreference.read(com.norvanex.modulebase.utils.Md5Util.MD5(
                        "pageset:" + js.getJskey() + UrlUtils.getHost(url)), true) ? "0" : "1");
                scripts.add(js);
            }
        }
        return scripts;
    }

    /**
     * The note that user scripts ran on the page; tapping it opens their sheet (JsWindowUtil).
     */
    private void showJsFloat(ArrayList<JSFromNetBean> ran) {
        if (mJsfloatLayer != null) {
            mJsfloatLayer.dismiss(false);
        }
        TextView note = new TextView(this);
        note.setText(getString(R.string.runningplug) + " (" + ran.size() + ")");
        note.setOnClickListener(v -> JsWindowUtil.getInstance(this).show(ran));
        mJsfloatLayer = AnyLayer.dialog(this).contentView(note).gravity(Gravity.BOTTOM | Gravity.END)
                .backgroundColorInt(Color.TRANSPARENT).cancelableOnTouchOutside(true);
        mJsfloatLayer.show();
    }

    /**
     * A script's pages are its comma-joined @match/@include patterns, where * stands for any text.
     */
    private static boolean runsOn(String patterns, String url) {
        if (TextUtils.isEmpty(patterns)) {
            return false;
        }
        for (String pattern : patterns.split(",")) {
            if (url.matches(("\\Q" + pattern.trim() + "\\E").replace("*", "\\E.*\\Q"))) {
                return true;
            }
        }
        return false;
    }

    // ---- engine specific parts, filled by the Gecko subclass ----

    public void addCrxOn(String id) {
    }

    public void downloadYunPw() {
    }

    public void installOrUNTransPlug(boolean b, CallBack callBack) {
        if (callBack != null) {
            callBack.finish();
        }
    }

    public void removeTabView() {
    }

    protected void onPadModeChange() {
    }

    protected void addGeckoMenu(String id, JSONObject jsonObject) throws Exception {
    }

    public void activeHomeSeaasion(boolean active) {
    }

    protected void resetScale() {
    }

    protected void backWebLoadJs(String url) {
    }

    public void frozOnPause() {
    }

    public Object getsExtensionManager() {
        return null;
    }

    public void sycWebExtensionCtrol() {
    }

    protected void removePlug(String id) {
    }

    protected void showPlugAfterInstall() {
    }

    public void setPic() {
    }

    public Object getGeckoRuntime() {
        return null;
    }

    public Gson getGson() {
        if (mGson == null) {
            mGson = new Gson();
        }
        return mGson;
    }

    /**
     * True while the home page is shown.
     */
    public boolean isHome() {
        return mCurrentWebView == null || mCurrentWebView.checkIsHomePage();
    }

    public void setDontpause(boolean dontpause) {
        this.dontpause = dontpause;
    }

    /**
     * The version check of the side menu: the settings screen shows the app's version.
     */
    public void update(int type, boolean park, YjWebViewImpls web) {
        com.norvanex.modulebase.utils.IntentUtil.goSetting(mContext);
    }

    /**
     * Opens the account screen; tag as LoginActivity reads it.
     */
    public void saveLogin(String tag) {
        Intent intent = new Intent(mContext, LoginActivity.class);
        intent.putExtra("tag", tag);
        startActivity(intent);
    }

    /**
     * Starts signing in: the sign-in dialog, which reports back to this screen.
     */
    public void DoLogin() {
        browser.utils.LoginScreenUtil.getInstance(this).init((android.widget.RelativeLayout) findViewById(R.id.hcb_ball).getParent(), this);
    }

    /**
     * Checks the stored sign-in with the server (asked when the sign-in dialog closes); a refused
     * one is cleared.
     */
    @Override
    public void checkValidity() {
        com.norvanex.modulefunc.utils.NetRequestUtil.getInstance().CheckValidity(new com.norvanex.modulefunc.utils.NetRequestUtil.RequestCallBack() {
            @Override
            public void onSucRequestFinish(Object obj) {
            }

            @Override
            public void onFaiRequestFinish() {
                UserPreference.saveLoginMsg("");
            }
        });
    }

    /**
     * Colours the status bar place for the home page or the page, and shows the home page's
     * background.
     */
    public void initBg() {
        if (mHomeFragment != null) mHomeFragment.showBg();
        if (mViewStatusBarPlace == null) {
            return;
        }
        boolean night = BaseApplication.getAppContext().isNightMode();
        mViewStatusBarPlace.setBackgroundColor(getResources().getColor(night ? R.color.nightgray : R.color.daygray));
    }

    /**
     * The pictures edit mode asked for: 34 the background, 58 the logo.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || data == null) return;
        switch (requestCode) {
            case 34:
                HomeEditUtil.getInstance(this).back_bg(data.getData());
                break;
            case 58:
                HomeEditUtil.getInstance(this).back_logo(data);
                break;
            case DownloadViewUtil.REQUEST_PICK_FOLDER:
                DownloadViewUtil.folderPicked(this, data.getData());
                break;
            case 2422:
                // The picture for a new home icon, asked for by "add to home page"'s popup.
                try (InputStream in = getContentResolver().openInputStream(data.getData())) {
                    SafeUtil.getInstance(this).mIconPopupWindow.updateLogo(
                            BitmapFactory.decodeStream(in));
                } catch (Exception e) {
                    Log.e("Exception", e.getMessage(), e);
                }
                break;
        }
    }

    // ---- requests from the rest of the app ----

    /**
     * A download asked for elsewhere: a named task (the add-task dialog, the photo viewer) starts at
     * once in its folder; a file that a Gecko page answered with goes through the download dialog.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onAddNewDownloadTaskEvent(AddNewDownloadTaskEvent event) {
        EventBus.getDefault().removeStickyEvent(event);
        String url = event.getUrl().replace("newyjpage://url=", "");
        if (event.getFileName() != null) {
            DownloadUtil.getInstance(mContext).downloadNoAlert(url, event.getUserAgent(), event.getContentLength(),
                    event.getFilePath(), event.getFileName());
        } else {
            startDownload(url, event.getUserAgent(), event.getContentDisposition(), event.getMimetype(),
                    event.getContentLength(), CookieManager.getInstance().getCookie(url), mCurrenturl);
        }
    }

    /**
     * A download by name (the search view's app results) starts at once in the download folder.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadEvent(DownloadEvent event) {
        DownloadUtil.getInstance(mContext).downloadNoAlert(event.getUrl(), "", 0, FileUtil.getDownload(), event.getName());
    }

    /**
     * An address that another screen hands on (the account screen's pages) opens in the current tab.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onSearchInputEvent(SearchInputEvent event) {
        EventBus.getDefault().removeStickyEvent(event);
        navigateToUrl(event.getUrl());
    }

    /**
     * A changed image setting (tag 2 no images, tag 3 images again) reaches the pages of the open
     * tabs.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onSettleChangeEvent(com.norvanex.modulebase.events.SettleChangeEvent event) {
        if (event.getTag() == 2 || event.getTag() == 3) {
            for (YjWebViewImpls tab : mTabsManager.getTabList()) {
                tab.setLoadsImagesAutomatically(!AppAllUseUtil.getInstance().isNoimg());
            }
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onHomeActivityEvent(HomeActivityEvent event) {
        EventBus.getDefault().removeStickyEvent(event);
        if (mTabsManager == null) {
            return;
        }
        String msg = event.getMsg();
        try {
            switch (event.getTp()) {
                case DIFINEDFUC:
                    difinedFunc(Integer.parseInt(msg));
                    break;
                case TOURL:
                    search(msg);
                    break;
                case TOURLDECTIP:
                    // An extension's share code ("plug:" + Base64 of its id) opens it in the store.
                    if (msg.startsWith("plug:")) {
                        com.norvanex.modulebase.utils.IntentUtil.goPlugShop(this,
                                new String(android.util.Base64.decode(msg.substring(5), android.util.Base64.DEFAULT)));
                    } else {
                        search(msg);
                    }
                    break;
                case TOURLADDTAB:
                    newTab(msg, true);
                    break;
                case OPENINBACK:
                    newTab(msg, false);
                    break;
                case ADDTAB:
                    addTab(true);
                    break;
                case SELECTPAGE:
                    selectTab(Integer.parseInt(msg));
                    break;
                case DELETETAB:
                    deleteTab(Integer.parseInt(msg));
                    break;
                case CLEARTAB:
                    while (mTabsManager.size() > 1) {
                        deleteTab(mTabsManager.size() - 1);
                    }
                    deleteTab(0);
                    break;
                case RELOADHOME:
                    if (isHome()) {
                        navigateToHome();
                    }
                    break;
                case LOGIN:
                    if (com.example.moduledatabase.utils.UserUtil.getUserInfo() != null) {
                        saveLogin("");
                    } else {
                        DoLogin();
                    }
                    break;
                case DIRECTLOGIN:
                    DoLogin();
                    break;
                case QRCODE:
                    QrcodeUtil.start(this);
                    break;
                case QRCODERESULT:
                    search(msg);
                    break;
                case ADDCRXON:
                    addCrxOn(msg);
                    break;
                case REMOVEPLUG:
                    removePlug(msg);
                    break;
                case SHOWPLUG:
                    showPlugAfterInstall();
                    break;
                case setPic:
                    setPic();
                    break;
                case FROZZEN:
                    frozOnPause();
                    break;
                case CHANGEUA:
                    changeUA(msg);
                    fresh();
                    break;
                case YULAN:
                    showPopupWindow(msg, event.getMsg2());
                    break;
                case RELOAOTTOM:
                    // The bar is built again from the saved style and keys.
                    initBottom();
                    if (mCurrentWebView != null) {
                        updateUI(mCurrentWebView.getTitle(), mCurrentWebView.getUrl());
                    }
                    break;
                case CHANGERESIDEMENU:
                    // The next opening builds the side menu from the saved order and style.
                    ResideUtil.destory();
                    break;
                case SETTLENEWPAGE:
                    BaseMmkv.save("newpage", AppAllUseUtil.getInstance().getIsNewPageCan());
                    break;
                case FRESHFOX:
                    BaseMmkv.save("newpage", AppAllUseUtil.getInstance().getIsNewPageCan());
                    sycWebExtensionCtrol();
                    break;
                case CHANGECORE:
                    // The current page opens again, in its tab, on the other engine.
                    if (mCurrentWebView != null && mCurrentWebView.checkIsWeb()) {
                        mCurrentWebView.setCore(mCurrentWebView.getCoreTag() == WebViewType.SYSWEBVIEW.getState()
                                ? WebViewType.GECKOVIEW.getState() : WebViewType.SYSWEBVIEW.getState());
                        mCurrentWebView.loadUrl(mCurrentWebView.getUrl(), true);
                    }
                    break;
                case SHOWBOTTOM:
                    applyTouchHideBottom();
                    break;
                case PROGRESS:
                    applyProgressColor();
                    break;
                case PADMODE:
                    UserPreferenceDefault.setPad(!UserPreferenceDefault.isPad());
                    ResideUtil.destory();
                    onPadModeChange();
                    break;
                case CLEARCACHE2:
                    for (YjWebViewImpls tab : mTabsManager.getTabList()) {
                        tab.clearCache(true);
                    }
                    break;
                case CLEARCACHE:
                    for (YjWebViewImpls tab : mTabsManager.getTabList()) {
                        tab.clearCache(true);
                        tab.clearHistory();
                    }
                    break;
                case NEWINTENT:
                    if (TextUtils.equals(msg, "dingyue")) {
                        startActivity(new Intent(this, SearchDingyueActivity.class));
                    } else if (TextUtils.equals(msg, "LightApp")) {
                        com.norvanex.modulebase.utils.IntentUtil.goLight(this, event.getMsg2());
                    }
                    break;
                case JSBALL:
                    if (TextUtils.equals(msg, "hide") && mJsfloatLayer != null) {
                        mJsfloatLayer.dismiss(false);
                    }
                    break;
                case JSRUN:
                    // "Running scripts": the sheet of the scripts that run on the current page.
                    JsWindowUtil.getInstance(this).show(scriptsFor(mCurrenturl));
                    break;
                case EDITUIDIALOG:
                    navigateToHome();
                    ResideUtil.getInstance(this);
                    HomeEditUtil.getInstance(this).editUIViewInit(new ResideHomeEditCallBack(),
                            (ViewGroup) mHomeFrame.getParent(), mHomeFrame);
                    break;
                case WEBVIEW:
                    if (TextUtils.equals(msg, "resume") && mCurrentWebView != null) {
                        mCurrentWebView.onResume();
                    }
                    break;
                case SWITCHBOTTOMLEFT:
                    // After a step back ("9999") the key goes forward; on the home view it hides.
                    bottomView.setFirstButtonVisibility(msg != null ? BaseBottom.FirstBottomType.FORWARDS
                            : BaseBottom.FirstBottomType.NONE);
                    break;
                case SHOWGPTHELPER:
                    com.norvanex.modulebase.utils.IntentUtil.goChat(this);
                    break;
                case DOINCOGIN:
                    // Incognito on or off: while on, visits are kept out of the history.
                    BaseApplication app = BaseApplication.getAppContext();
                    app.openIncognito = app.isOpenIncognitog() == 0 ? 1 : 0;
                    if (bottomView != null) {
                        bottomView.setActive(35, app.isOpenIncognitog() != 0);
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isPause = false;
        dontpause = false;
        if (mCurrentWebView != null) {
            mCurrentWebView.onResume();
        }
        // The always-on voice assistant starts listening again.
        YuYinUtil.getInstance(this).resume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        isPause = true;
        if (mCurrentWebView != null && !dontpause) {
            mCurrentWebView.onPause();
        }
        YuYinUtil.getInstance(this).pause();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        handler.removeCallbacksAndMessages(null);
        hp_myHandler.removeCallbacksAndMessages(null);
        mNightHandler.removeCallbacksAndMessages(null);
        ResideUtil.destory();
        YuYinUtil.getInstance(this).destory();
        if (mTabsManager != null) {
            for (YjWebViewImpls tab : mTabsManager.getTabList()) {
                tab.destroy();
            }
            mTabsManager.getTabList().clear();
        }
        super.onDestroy();
    }

    /**
     * The extension menu shown over a page's long-press menu.
     */
    public interface PingbiMenu {
        void reloadPlug(ArrayList<FruitVegetableBean> plugs);
    }

    /**
     * The screen's tab list; the current tab follows the tab the user picks.
     */
    static class Tabs extends TabsManager {
        private YjWebViewImpls mCurrent;

        Tabs(WebChromeBaseClient webChromeClient, WebBaseClient webViewClient, DownloadBaseListener downloadListener,
             InJavaScriptLocalVellaNexObj jsObj) {
            super(webChromeClient, webViewClient, downloadListener, jsObj);
        }

        void setCurrent(YjWebViewImpls tab) {
            mCurrent = tab;
        }

        @Override
        public YjWebViewImpls getCurrentTab() {
            return mCurrent != null ? mCurrent : super.getCurrentTab();
        }

        @Override
        public int indexOfCurrentTab() {
            return getTabList().indexOf(getCurrentTab());
        }
    }
}
