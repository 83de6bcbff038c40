package browser.ui.activities;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import browser.fragment.home.WebTheme;
import browser.utils.ResideUtil;
import browser.utils.YuYinUtil;
import browser.view.FindView;

import com.example.moduledatabase.R;
import com.example.moduledatabase.sp.UserPreference;
import com.example.moduledatabase.sp.UserPreferenceUa;
import com.example.moduledatabase.sql.BookmarksProviderWrapper;
import com.example.moduledatabase.sql.NewBookmarksProviderWrapper;
import com.example.moduledatabase.sql.UaCustomProviderWrapper;
import com.example.moduledatabase.sql.WhiteProviderWrapper;
import com.example.modulewebExposed.ctrollers.BrowserPresenter;
import com.example.modulewebExposed.ctrollers.TabsManager;
import com.geek.thread.GeekThreadPools;
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.interfaces.OnInputDialogButtonClickListener;
import com.kongzue.dialog.interfaces.OnMenuItemClickListener;
import com.kongzue.dialog.interfaces.OnShowListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.v3.BottomMenu;
import com.kongzue.dialog.v3.InputDialog;
import com.kongzue.dialog.v3.MessageDialog;
import com.kongzue.dialog.v3.TipDialog;
import com.kongzue.dialog.v3.WaitDialog;
import com.norvanex.moduleadblock.AdBlocker;
import com.norvanex.modulebase.beans.MsgBean;
import com.norvanex.modulebase.events.HomeActivityEvent;
import com.norvanex.modulebase.utils.AppAllUseUtil;
import com.norvanex.modulebase.utils.Md5Util;
import com.norvanex.modulebase.utils.OsUtil;
import com.norvanex.modulebase.utils.ToastUtil;
import com.norvanex.modulebase.utils.UrlUtils;
import com.norvanex.modulebase.utils.ViewUtil;
import com.norvanex.modulecommon.activitys.VipActivity;
import com.norvanex.modulefunc.activitys.BaseApplication;
import com.norvanex.modulefunc.safe.SafeUtil;
import com.norvanex.modulefunc.utils.AItxtWindowUtil;
import com.norvanex.modulefunc.utils.HlUtil;
import com.norvanex.modulefunc.utils.HlWindowUtil;
import com.norvanex.modulefunc.utils.ModelStorage;
import com.norvanex.modulefunc.utils.MutiUtil;
import com.norvanex.modulefunc.utils.NetRequestUtil;
import com.norvanex.modulefunc.views.photosort.PhotoSortrActivity;
import com.norvanex.moduleuser.ui.activitys.BookmarksHistoryActivity;
import com.norvanex.moduleuser.ui.activitys.PowerActivity;
import com.norvanex.moduleuser.ui.activitys.SupportJSActivity;
import com.norvanex.moduleuser.ui.view.CollectDialog;
import com.norvanex.moduleuser.ui.view.SearchInWindowView;
import com.norvanex.moduleuser.utils.IntentUtil;
import com.norvanex.modulewebbase.custom.CustWebViewChromeClient;
import com.norvanex.modulewebbase.emums.WebViewType;
import com.norvanex.modulewebbase.impls.HomeActivityImpl;
import com.norvanex.modulewebbase.impls.YjWebViewImpls;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 各种小功能实现
 */
public class MuctiFuncBaseActivity extends DownloadHomeBaseActivity {

    /**
     * Page that every web action in this class reads; many cases check it for null or call
     * checkIsWeb before using it.
     */
    public YjWebViewImpls mCurrentWebView;

    /**
     * Tab manager; case 54 reads the current tab index from it to build the DELETETAB event.
     */
    public TabsManager mTabsManager;

    /**
     * Set to true while case 58 has moved the current web view into the custom full-screen
     * container, and back to false when that view is hidden.
     */
    boolean isHandFull = false;

    /**
     * Guard for handleMode: while true, further calls do nothing, so a second tap can't start a
     * new animation before the current one reaches its target padding.
     */
    boolean handAiam = false;

    public boolean istrans = false;

    /**
     * Set to true by hulianServiceClose only when a message loop was running; onResume uses it to
     * decide whether to restart the sync. Case 27 clears it after closing, so an explicit close
     * stays closed across a resume.
     */
    boolean hulianOnLifeClose = false;

    /**
     * mHulianHandler schedules the periodic uploads from startHlMsg; mHulianHertBongHandler
     * schedules the five-second beat from startHlHert. A null handler means that loop is stopped.
     */
    Handler mHulianHandler, mHulianHertBongHandler;
    /**
     * While true, onResume skips the hulian restart check.
     */
    protected boolean firstResume=true;

    /****
     * 定制化功能实现
     **/
    protected void difinedFunc(int i) {
        // Each case id stands for one user-facing function. The same ids arrive from onKeyDown as
        // strings in DIFINEDFUC events and from the bottom bar, which setActive marks by id (5,
        // 32, 52). Unknown ids match no case and do nothing.
        switch (i) {
            case 1://创建窗口
                floatMode();
                break;
            case 2://收藏夹
                startActivity(new Intent(mContext, BookmarksHistoryActivity.class));

                break;
            case 3://历史记录
                IntentUtil.openHistory(mContext);
                break;
            case 4://新的窗口
                showTabAddView();
                break;
            case 5://电脑模式
                surfMode();
                break;
            case 6://阅读模式
                readMode();
                break;
            case 7://夜间模式
                nightMode();
                break;
            case 8://下载页面
                browser.Customizedwebview.detect.util.IntentUtil.openDownloadsList(mContext);
                break;
            case 9:
                navigateToHome();
                break;
            case 10:
                share();
                break;
            case 11:
                fresh();
                break;
            case 12://设置页面
                com.norvanex.modulebase.utils.IntentUtil.goSetting(mContext);
                break;
            case 13://新加标签页
                addTab(true);
                break;
            case 14://下一页
                navigateNext();

                break;
            case 15://上一页
                goback();
                break;
            case 16://上一个标签
                try {
                    // Previous tab with wrap-around: with four tabs, position 2 posts "1" and
                    // position 0 posts "3", the last index. The sticky SELECTPAGE event carries
                    // the target index as a string.
                    int selectePosition = ((HomeActivityImpl) mContext).getTabsManager().indexOfCurrentTab();
                    if (selectePosition > 0)
                        EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.SELECTPAGE, "" + (selectePosition - 1)));
                    else
                        EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.SELECTPAGE, "" + (((HomeActivity) mContext).getTabsManager().getTabList().size() - 1)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 17://下一个标签
                try {
                    // Next tab with wrap-around: with four tabs, position 1 posts "2" and position
                    // 3, the last, posts "0".
                    int selectePosition = ((HomeActivityImpl) mContext).getTabsManager().indexOfCurrentTab();
                    if (selectePosition < ((HomeActivity) mContext).getTabsManager().getTabList().size() - 1)
                        EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.SELECTPAGE, "" + (selectePosition + 1)));
                    else
                        EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.SELECTPAGE, "" + 0));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 18://最近历史
                showLastesttenHistory();
                break;
            case 19://语音
                // Voice input is started only when OsUtil.checkIsRainsee reports false for this
                // context.
                if (!OsUtil.checkIsRainsee(mContext))
                    YuYinUtil.getInstance(mContext).onBoLangClick((Activity) mContext);
                break;
            case 20://查找
                startSearch();
                break;
            case 21://插件商店
                showPlug();
                break;
            case 22://扫码
                EventBus.getDefault().post(new HomeActivityEvent(HomeActivityEvent.Type.QRCODE));
                break;
            case 23://网页到顶
                // Case 23 scrolls to the origin; case 24 below passes a very large vertical offset
                // so the page lands at its bottom, and each shows a toast.
                if (mCurrentWebView != null) {
                    mCurrentWebView.scrollTo(0, 0);
                    ToastUtil.showShortToast(mContext, getString(R.string.web_to_top));

                }
                break;
            case 24://网页到底
                if (mCurrentWebView != null) {
                    mCurrentWebView.scrollTo(0, 99999999);
                    ToastUtil.showShortToast(mContext, getString(R.string.web_to_bottom));

                }
                break;
            case 25://快速查找
                // Defaults used when the web view can't be read: empty title, the bundled home
                // page URL and an empty search text.
                String title = "";
                String url = "file:///android_asset/pages/homepage.html";
                String searchText = "";
                String errorUrl = "";
                try {
                    title = mCurrentWebView.getTitle();
                    url = mCurrentWebView.getUrl();
                    String searchTitle = mCurrentWebView.getSearchTitle();
                    // A search title is used only when it isn't empty, about:blank or an inline
                    // base64 HTML data URL; otherwise the error URL of a failed load, if any,
                    // becomes the text handed to the in-window search.
                    if (!TextUtils.isEmpty(searchTitle)
                            && !TextUtils.equals(searchTitle, "about:blank")
                            && !searchTitle.startsWith("data:text/html;charset=utf-8;base64")) {
                        searchText = searchTitle;
                    } else {
                        errorUrl = mCurrentWebView.getErrorUrl();
                        if (!TextUtils.isEmpty(errorUrl)) {
                            searchText = errorUrl;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // On any failure while reading the page, the search text falls back to
                    // errorUrl, which is still empty unless it was read before the exception.
                    searchText = errorUrl;
                }
                SearchInWindowView.getInstance((HomeActivity) mContext).show(title, url, searchText);
                break;
            case 26://侧滑菜单
                showResideMenu();
                break;
            case 27://关闭互联
                // Stops both hulian loops and tears down the hulian window. The flag is cleared
                // after the close, because hulianServiceClose sets it and onResume would otherwise
                // restart the loops.
                hulianServiceClose();
                hulianOnLifeClose = false;
                HlWindowUtil.getInstance((Activity) mContext).destory();
                break;
            case 28://打开互联
                // The float ball is hidden first; the floating window is built only when
                // HlWindowUtil reports a connection.
                HlWindowUtil.getInstance((Activity) mContext).hideFloatBall();
                if (HlWindowUtil.getInstance((Activity) mContext).isConnect())
                    HlWindowUtil.getInstance((Activity) mContext).initFloat();
                break;
            case 29://multi
                showTabAddView();
                // Opens the new-window view, then after 500 ms asks MutiUtil to show its PC tab,
                // giving the view time to appear first.
                BaseApplication.getAppContext().getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        MutiUtil.getInstance((Activity) mContext).showPcTab();
                    }
                }, 500);
                break;
            case 30://translate
                ResideUtil.getInstance((HomeActivity) mContext).translate();
                break;
            case 31://safe
                // Page safety check: needs a real web page, shows the SafeUtil view with an empty
                // title, then starts the check.
                if (mCurrentWebView.checkIsWeb()) {
                    SafeUtil.getInstance(mContext).show("");
                    SafeUtil.getInstance(mContext).gosafe();
                } else
                    ToastUtil.show(com.norvanex.modulemain.R.string.ad_please_go_web);

                break;
            case 32://单手模式
                handleMode();
                break;
            case 33://嗅探模式
                SniffVideoView(true, true);
                break;
            case 34://安全
                doSafeView();
                break;

            case 35:
                EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.DOINCOGIN, ""));
                break;
            case 36//大拇指
                    :
                ResideUtil.getInstance((HomeActivity) mContext).getGlobeCb().bigBong();
                break;
            case 37://打开扩展
                // On Gecko builds extensions open through the plugin page; otherwise the
                // SupportJSActivity screen opens.
                if (custom.OsUtil.checkIsGecko()) {
                    com.norvanex.modulebase.utils.IntentUtil.goPlug(mContext);
                } else {
                    mContext.startActivity(new Intent(mContext, SupportJSActivity.class));
                }
                break;
            case 38://更新中
                ResideUtil.getInstance((HomeActivity) mContext).getGlobeCb().update(true);
                break;
            case 39://退出
                quitApp();
                break;
            case 40://跳会员
                startActivity(new Intent(mContext, VipActivity.class));

                break;
            case 41://显示源码
                ResideUtil.getInstance((HomeActivity) mContext).getGlobeCb().viewSource();

                break;
            case 42://自动美化
                ResideUtil.getInstance((HomeActivity) mContext).getGlobeCb().autoMode();

                break;
            case 43://网页朗读
                ResideUtil.getInstance((HomeActivity) mContext).getGlobeCb().webread();
                break;
            case 44:
                getPresenter().alwayLightMode(mContext);
                break;
            case 45://网页属性
                powerSettle();
                break;
            case 46://网页内搜索
                if (mCurrentWebView != null && mCurrentWebView.checkIsWeb())
                    showFindDialog();
                else
                    ToastUtil.show(com.norvanex.modulemain.R.string.ad_please_go_web);
                break;
            case 47://收藏
                collectClick();
                break;
            case 48://单独设置UA
                ResideUtil.getInstance((HomeActivity) mContext).getGlobeCb().startChangeSingleUa();
                break;
            case 49://表单记录
                ResideUtil.getInstance((HomeActivity) mContext).getGlobeCb().saveInput();
                break;
            case 50://广告设置
                onAdSettle();
                break;
            case 51://长截图
                if (mCurrentWebView != null && mCurrentWebView.checkIsWeb()) {
                    captureLongPic();
                } else
                    ToastUtil.show(com.norvanex.modulemain.R.string.ad_please_go_web);
                break;
            case 52://大字体
                if (mCurrentWebView != null && mCurrentWebView.checkIsWeb()) {

                    // Large text is a toggle kept in AppAllUseUtil. When it is already on, a
                    // reload restores the page's own sizes; when it is off, the script adds 3 px
                    // to every element's computed size, so 16px text becomes 19px.
                    if (AppAllUseUtil.getInstance().isBigTxt()) {
                        mCurrentWebView.reload();
                    } else {
                        mCurrentWebView.loadJs("(function() {" +
                                "var elements = document.getElementsByTagName('*');" +
                                "for (var i = 0; i < elements.length; i++) {" +
                                "var element = elements[i];" +
                                "var fontSize = parseInt(window.getComputedStyle(element).fontSize); " +
                                "element.style.fontSize = (fontSize + 3) + 'px';" +
                                "}" +
                                "})();");

                    }
                    // The stored flag flips after the page is changed, and bottom-bar button 52
                    // then mirrors the new state.
                    AppAllUseUtil.getInstance().bigTxt(!AppAllUseUtil.getInstance().isBigTxt());
                    if (bottomView != null) {
                        bottomView.setActive(52, AppAllUseUtil.getInstance().isBigTxt());
                    }
                } else
                    ToastUtil.show(com.norvanex.modulemain.R.string.ad_please_go_web);
                break;
            case 53://互联窗口
                if (HlWindowUtil.getInstance((Activity) mContext).isConnect())
                    HlWindowUtil.getInstance((Activity) mContext).show();
                else
                    com.norvanex.modulebase.utils.IntentUtil.goHulianSettle((Activity) mContext);
                break;
            case 54://关闭当前标签
                EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.DELETETAB, "" + mTabsManager.indexOfCurrentTab()));
                break;
            case 55:
                ResideUtil.getInstance((HomeActivity) mContext).getGlobeCb().pdf();
                break;
            case 56://资源嗅探，首次需同意协议
                // RESORCEXIEYI defaults to true, so the agreement dialog shows until the user
                // accepts once. Accepting saves false, and later calls go straight to sniffMode.
                // Deny does nothing, so the prompt comes back next time.
                boolean read1 = UserPreference.read("RESORCEXIEYI", true);
                if (read1) {
                    MessageDialog.show((AppCompatActivity) mContext,
                            com.norvanex.modulemain.R.string.tip,
                            com.norvanex.modulemain.R.string.resource_xieyi, com.norvanex.modulemain.R.string.yunxu, com.norvanex.modulemain.R.string.deny)
                            .setOnOkButtonClickListener(new OnDialogButtonClickListener() {
                                @Override
                                public boolean onClick(BaseDialog baseDialog, View v) {
                                    sniffMode();
                                    // Sniffing needs a real page, so the user is told to open one
                                    // when there is no web view or it shows the bundled home page.
                                    if (mCurrentWebView == null || TextUtils.equals(mCurrentWebView.getUrl(), "file:///android_asset/pages/homepage.html"))
                                        ToastUtil.showLongToast(mContext, mContext.getString(com.norvanex.modulemain.R.string.please_go_web));
                                    UserPreference.save("RESORCEXIEYI", false);
                                    return false;
                                }
                            }).setOnCancelButtonClickListener(new OnDialogButtonClickListener() {
                                @Override
                                public boolean onClick(BaseDialog baseDialog, View v) {
                                    return false;
                                }
                            });


                } else {
                    sniffMode();
                    if (mCurrentWebView == null || TextUtils.equals(mCurrentWebView.getUrl(), "file:///android_asset/pages/homepage.html"))
                        ToastUtil.showLongToast(mContext, mContext.getString(com.norvanex.modulemain.R.string.please_go_web));
                }
                break;
            case 57://AI读取网页文本，首次需同意协议
                // Same accept-once pattern for the AI text reader, under AIXIEYI. Only the OK
                // button has a listener here, so declining leaves the flag true.
                boolean read = UserPreference.read("AIXIEYI", true);
                if (read) {
                    MessageDialog.show((AppCompatActivity) mContext,
                            com.norvanex.modulemain.R.string.service_xy, com.norvanex.modulemain.R.string.ai_xieyi, com.norvanex.modulemain.R.string.agree_this, com.norvanex.modulemain.R.string.cancel)
                            .setOnOkButtonClickListener(new OnDialogButtonClickListener() {
                                @Override
                                public boolean onClick(BaseDialog baseDialog, View v) {
                                    UserPreference.save("AIXIEYI", false);
                                    onAiTxt();
                                    return false;
                                }
                            });
                } else {
                    onAiTxt();
                }
                break;
            case 58://当前网页手动全屏
                try {
                    try {
                        // This return leaves difinedFunc entirely, not just the switch; the inner
                        // catch swallows errors from checkIsWeb and lets the full-screen code go
                        // on.
                        if (mCurrentWebView == null || !mCurrentWebView.checkIsWeb()) {
                            ToastUtil.show(com.norvanex.modulemain.R.string.ad_please_go_web);
                            return;
                        }
                    } catch (Exception e) {
                    }
                    HomeActivityImpl homes = (HomeActivityImpl) mContext;
                    // Gestures are switched off and stamped with the current time before the web
                    // view is moved.
                    com.norvanex.modulefunc.utils.AppAllUseUtil.getInstance().setCanGesture(false, System.currentTimeMillis());
                    // The tab index is captured now because the callback must put the view back at
                    // the same slot in the browser frame and reselect that tab.
                    int selectePosition = homes.getTabsManager().indexOfCurrentTab();
                    View currentChild = homes.getCurrentWebView().getView();
                    // The web view must be detached from the browser frame before showCustomView
                    // can hold it, since a view can have only one parent.
                    homes.getBrowserFrame().removeView(currentChild);
                    ToastUtil.showLongToast(mContext, mContext.getResources().getString(com.example.modulewebExposed.R.string.infull));
                    isHandFull = true;
                    // The callback reverses each step: it puts the view back at its old index,
                    // posts a sticky SELECTPAGE for that index, makes the view visible and clears
                    // isHandFull. A failed re-add is only logged, and the other steps still run.
                    homes.showCustomView(currentChild, new CustWebViewChromeClient.CustomViewCallback() {
                        @Override
                        public void onCustomViewHidden() {
                            try {
                                homes.getBrowserFrame().addView(currentChild, selectePosition);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            ToastUtil.showShortToast(mContext, mContext.getResources().getString(com.example.modulewebExposed.R.string.infullout));
                            EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.SELECTPAGE, "" + selectePosition));
                            currentChild.setVisibility(View.VISIBLE);
                            isHandFull = false;
                        }
                    }, "", false);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Empty in this class; case 56 calls it after the agreement check.
     */
    public void sniffMode() {

    }

    private void powerSettle() {
        try {
            // Only http or https pages get the per-site view. The host is the single type and the
            // full URL the single value passed to IntentUtil.showall, and that activity is started
            // from a pool thread.
            if (mCurrentWebView != null && mCurrentWebView.checkIsWeb() && mCurrentWebView.getUrl().startsWith("http")) {
                String host = UrlUtils.getHost(mCurrentWebView.getUrl());
                GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
                    @Override
                    public void run() {
                        List<String> typelist = new ArrayList<>();
                        List<String> valuelist = new ArrayList<>();
                        typelist.add(host);
                        try {
                            valuelist.add(mCurrentWebView.getUrl());
                            mContext.startActivity(IntentUtil.showall(mContext, typelist, valuelist));
                        } catch (Exception e) {

                        }
                    }
                });
                return;
            }
        } catch (Exception e) {
        }
        // Reached for non-web pages, a null view or any exception in the check: opens the general
        // PowerActivity.
        startActivity(new Intent(mContext, PowerActivity.class));


    }

    public void loadGeckoJS(String js) {

    }

    private void onAiTxt() {

        try {
            // Needs an http or https page. The AI window is shown before the script is sent, and
            // the script returns the text through JSInterface.addhtml.
            if (mCurrentWebView != null && mCurrentWebView.checkIsWeb() && mCurrentWebView.getUrl().startsWith("http")) {
                AItxtWindowUtil instance = AItxtWindowUtil.getInstance((Activity) mContext);
                instance.show();
                // The extraction script comes from the AITXTRULE preference. By default it reads
                // the body's innerText and hands it to JSInterface.addhtml.
                String read = UserPreference.read("AITXTRULE",
                        "var article = document.querySelector(\"body\");\n" +
                                "var text = article.innerText;\n" +
                                "console.log(text);\n" +
                                "JSInterface.addhtml(text);");
                mCurrentWebView.evaluateJavascript(read, null);
                return;
            }
        } catch (Exception e) {

        }
        // Reached when the page check fails or throws, since the success path returns early.
        ToastUtil.show(com.norvanex.modulemain.R.string.ad_please_go_web);
    }

    private void onAdSettle() {
        try {
            // Host stays empty when there is no page or the URL can't be parsed; the second menu
            // label then reads "add to whitelist".
            String host = "";
            try {
                host = UrlUtils.getHost(mCurrentWebView.getUrl());
            } catch (Exception e) {

            }
            String[] normal = new String[]{this.mContext.getString(com.norvanex.modulemain.R.string.ad_settle), this.mContext.getString(com.norvanex.modulemain.R.string.addwhite)};
            // The label turns into "cancel whitelist" only when blocking is on and the host is
            // already whitelisted, matching the test in the click handler.
            if (!TextUtils.isEmpty(host) && AdBlocker.getInstance().isOpne() && AdBlocker.getInstance().isWhite(host)) {
                normal = new String[]{this.mContext.getString(com.norvanex.modulemain.R.string.ad_settle), this.mContext.getString(com.norvanex.modulemain.R.string.cancel_white)};
            }
            BottomMenu.show((AppCompatActivity) mContext, normal, new OnMenuItemClickListener() {
                @Override
                public void onClick(String text, int index) {
                    // Index 0 is ad settings; any other index toggles the whitelist for the
                    // current host, which is read again at click time.
                    if (index == 0) {
                        IntentUtil.goAd(mContext, 0, "");
                    } else {
                        try {
                            String host = UrlUtils.getHost(mCurrentWebView.getUrl());
                            if (TextUtils.isEmpty(host)) {
                                ToastUtil.show(com.norvanex.modulemain.R.string.ad_please_go_web);
                                return;
                            }
                            AdBlocker instance = AdBlocker.getInstance();
                            // A host that is whitelisted while blocking is off counts as not
                            // whitelisted, so it is added again. Adding writes both the in-memory
                            // blocker and the WhiteProviderWrapper table.
                            if (!instance.isOpne() || !instance.isWhite(host)) {
                                AdBlocker.getInstance().addWhite(host);
                                new WhiteProviderWrapper(mContext).set(host);
                                ToastUtil.show(com.norvanex.modulemain.R.string.addsuccess);
                            } else {
                                // Hosts on the force-white list can't be removed; the user gets a
                                // toast and nothing changes.
                                if (instance.isForceWhite(host)) {
                                    ToastUtil.show(getString(com.norvanex.modulemain.R.string.no_can_white));
                                    return;
                                }
                                // Removal deletes the stored row first and then the in-memory
                                // entry.
                                WhiteProviderWrapper.deleteByHost(host);
                                AdBlocker.getInstance().deleteWhite(host);
                                ToastUtil.show(com.norvanex.modulemain.R.string.delete_success);
                            }
                        } catch (Exception e) {
                            ToastUtil.show(com.norvanex.modulemain.R.string.ad_please_go_web);
                        }
                    }
                }
            });
        }catch (Exception e){
            ToastUtil.show(com.norvanex.modulemain.R.string.ad_please_go_web);
        }
    }

    public void quitApp() {

    }

    private void handleMode() {
        // A non-zero top padding means one-hand mode is on, so the call switches it off; zero
        // padding means it is off, so the call switches it on.
        if (!handAiam) {
            handAiam = true;
            int paddingTop = activityRootView.getPaddingTop();
            int height = activityRootView.getHeight();
            activityRootView.setOnClickListener(null);
            // Target padding when turning on: half the root height less 80 dp. For example, a 2000
            // px root at density 3 gives 1000 − 240 = 760 px, so the page shifts down within reach
            // of the thumb.
            int aimPadding = paddingTop > 0 ? 0 : height / 2 - ViewUtil.dp2px(80);
            // Turning off resets padding and background at once without animation, clears the
            // guard, restores the status bar spacer and bottom button 32, and removes the hint
            // view added on entry.
            if (paddingTop != 0) {
                activityRootView.setPadding(0, 0, 0, 0);
                activityRootView.setBackgroundColor(Color.TRANSPARENT);
                handAiam = false;
                mViewStatusBarPlace.setVisibility(View.VISIBLE);
                bottomView.setActive(32, false);
                ResideUtil.getInstance((HomeActivity) mContext).setHandActive(false);
                LinearLayout mainView = (LinearLayout) findViewById(com.norvanex.modulemain.R.id.ll_head);
                View handleview = mainView.findViewById(com.norvanex.modulemain.R.id.handleview);
                mainView.removeView(handleview);
            } else {
                mViewStatusBarPlace.setVisibility(View.GONE);
                // In one-hand mode a tap on the root posts function 32 again, which runs
                // handleMode and turns the mode off.
                activityRootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EventBus.getDefault().post(new HomeActivityEvent(HomeActivityEvent.Type.DIFINEDFUC, "32"));

                    }
                });
                // Animates the top padding from its current value to aimPadding over 100 ms,
                // painting the uncovered area black on each frame.
                ValueAnimator animator = ValueAnimator.ofInt(activityRootView.getPaddingTop(), aimPadding).setDuration(100);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int value = (int) animation.getAnimatedValue();
                        activityRootView.setBackgroundColor(Color.BLACK);
                        activityRootView.setPadding(0, value, 0, 0);
                        // The guard is released only on the frame that reaches exactly aimPadding,
                        // the final animated value.
                        if (value == aimPadding) {
                            handAiam = false;
                        }
                    }
                });
                animator.start();
                bottomView.setActive(32, true);
                ResideUtil.getInstance((HomeActivity) mContext).setHandActive(true);
                // A black hint label is put at index 0 of the head layout, with the id handleview
                // so the off branch can find and remove it. A tap on it also posts function 32.
                LinearLayout mainView = (LinearLayout) findViewById(com.norvanex.modulemain.R.id.ll_head);
                TextView handleview = new TextView(mContext);
                handleview.setText(com.norvanex.modulemain.R.string.click_close_hand);
                handleview.setPadding(0, 100, 0, 10);
                handleview.setGravity(Gravity.CENTER_HORIZONTAL);
                handleview.setBackgroundColor(Color.BLACK);
                handleview.setTextColor(mContext.getResources().getColor(com.norvanex.modulemain.R.color.left_fonts_color));
                handleview.setId(com.norvanex.modulemain.R.id.handleview);
                mainView.addView(handleview, 0);
                handleview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EventBus.getDefault().post(new HomeActivityEvent(HomeActivityEvent.Type.DIFINEDFUC, "32"));
                    }
                });
            }
        }
    }


    /**
     * Runs on the UI thread, shows a waiting dialog, then asks the web view for a long bitmap. On
     * success the bitmap is copied and handed to PhotoSortrActivity through ModelStorage, not
     * through the Intent.
     */
    protected void captureLongPic() {
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WaitDialog.show((AppCompatActivity) mContext, getString(com.norvanex.modulemain.R.string.capture));
                // Sets the waiting dialog to close after 2000 ms.
                TipDialog.dismiss(2000);
                mCurrentWebView.captureLongBitmapAsync(new YjWebViewImpls.Callbackinterface() {
                    @Override
                    public void callbackfun(Bitmap bitmap) {
                        // Closes the waiting dialog once the capture returns, whatever the result.
                        TipDialog.dismiss();
                        // A null bitmap means capture failed; the user gets a message dialog, and
                        // the editor is not opened.
                        if (bitmap == null) {
                            MessageDialog.show((AppCompatActivity) mContext,
                                    com.norvanex.modulemain.R.string.tip, com.norvanex.modulemain.R.string.capture_fail)
                                    .setOkButton(com.norvanex.modulemain.R.string.go).setCancelButton(com.norvanex.modulemain.R.string.cancel)
                                    .setOnOkButtonClickListener(new OnDialogButtonClickListener() {
                                        @Override
                                        public boolean onClick(BaseDialog baseDialog, View v) {
                                            return false;
                                        }
                                    });
                            return;
                        }
                        // The copy is mutable and uses RGB_565, two bytes per pixel instead of
                        // four for ARGB_8888, which halves the memory of a tall page image.
                        Bitmap alterBitmap = bitmap.copy(Bitmap.Config.RGB_565, true);
                        ModelStorage.getInstance().setBitmap(alterBitmap);
                        mContext.startActivity(new Intent(mContext, PhotoSortrActivity.class));
                    }
                });
            }
        });
    }


    public void SniffVideoView(boolean show, boolean hand) {

    }

    public void showResideMenu() {

    }

    public void doSafeView() {
        // The title stays empty if the web view is null or reading it throws, so the safety view
        // still opens.
        String title = "";
        try {
            title = mCurrentWebView.getTitle();
        } catch (Exception e) {
            e.printStackTrace();
        }
        SafeUtil.getInstance(mContext).show(title);
    }

    public void showPlug() {

    }

    //查找
    public void startSearch() {

    }

    public void collectClick() {
        // With no page, an empty URL or the bundled home page there is nothing to bookmark, so the
        // user types a URL instead.
        if (mCurrentWebView == null || TextUtils.isEmpty(mCurrentWebView.getUrl()) || mCurrentWebView.getUrl().equals("file:///android_asset/pages/homepage.html")) {
            InputDialog.build((AppCompatActivity) mContext)
                    .setTitle(com.norvanex.modulemain.R.string.inpt_line)
                    .setMessage(null)
                    .setOkButton(com.norvanex.modulewebbase.R.string.sure, new OnInputDialogButtonClickListener() {
                        @Override
                        public boolean onClick(BaseDialog baseDialog, View v, String inputStr) {
                            // Empty input ends the handler without fetching anything.
                            if (TextUtils.isEmpty(inputStr))
                                return true;
                            TipDialog build = TipDialog.build((AppCompatActivity) mContext);
                            build.setMessage("loading...").showNoAutoDismiss();
                            // Looks up the page title on a pool thread behind a loading tip. The
                            // bookmark dialog is built on the UI thread with the typed URL, the
                            // fetched title and folder "0".
                            GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
                                @Override
                                public void run() {
                                    String webTitle = NetRequestUtil.getInstance().getWebTitle(inputStr);
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            build.doDismiss();
                                            CollectDialog collectDialog = new CollectDialog((Activity) mContext, inputStr, webTitle, "0");
                                            collectDialog.show();
                                        }
                                    });
                                }
                            });
                            return false;
                        }
                    }).setCancelButton(com.norvanex.modulewebbase.R.string.cancel)
                    .setHintText(com.norvanex.modulewebbase.R.string.please_input)
                    .setCancelable(true)
                    .setOnShowListener(new OnShowListener() {
                        @Override
                        public void onShow(BaseDialog dialog) {
                            if (dialog instanceof InputDialog) {
                                InputDialog dialog1 = (InputDialog) dialog;
                                // The soft keyboard is requested 500 ms after the input dialog
                                // shows, so the input field exists by then.
                                BaseApplication.getAppContext().getHandler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        dialog1.showKeyBord((AppCompatActivity) mContext);
                                    }
                                }, 500);
                            }
                        }
                    }).show();
            return;
        }
        // An already bookmarked URL toggles to removal. The delete runs on a pool thread, and the
        // result toast is shown once it finishes.
        boolean containUrl = NewBookmarksProviderWrapper.getByHUrl(mCurrentWebView.getUrl());
        if (containUrl) {
            try {
                String url = mCurrentWebView.getUrl();
                GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            NewBookmarksProviderWrapper.deleteStockBookmarkByUrl(url);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.showLongToast(mContext, mContext.getResources().getString(com.norvanex.modulemain.R.string.cancleSuccess));
                                    try {
                                        setSmallBottomText(mCurrentWebView.getTitle());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.showLongToast(mContext, mContext.getResources().getString(com.norvanex.modulemain.R.string.cancleFail));
                                }
                            });
                        }
                    }
                });
            } catch (Exception e) {
                ToastUtil.showLongToast(mContext, mContext.getResources().getString(com.norvanex.modulemain.R.string.cancleFail));
            }
            ResideUtil.getInstance((HomeActivity) mContext).dismiss();
        } else {
            // URL and title are read now, before the 100 ms delay, so the dialog gets the page
            // that was showing when the user tapped.
            String url = mCurrentWebView.getUrl();
            String title = mCurrentWebView.getTitle();
            ResideUtil.getInstance((HomeActivity) mContext).dismiss();
            //延时显示收藏对话框
            BaseApplication.getAppContext().getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    CollectDialog collectDialog = new CollectDialog((Activity) mContext, url, title, "0");
                    collectDialog.show();
                    // When the bookmark dialog finishes, the small bottom text is refreshed on the
                    // UI thread from the current title.
                    collectDialog.setMcb(new CollectDialog.CallBack() {
                        @Override
                        public void finish() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        setSmallBottomText(mCurrentWebView.getTitle());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    });
                }
            }, 100);
        }

    }

    public void setSmallBottomText(String name) {

    }

    public void showLastesttenHistory() {
        // The cursor is opened inside try and closed in finally, so it is released even when
        // reading a row or showing the menu throws.
        Cursor c = null;
        try {
            c = BookmarksProviderWrapper.getStockHistory();
            List<String> stringlist = new ArrayList<>();
            List<String> urllist = new ArrayList<>();
            int i = 0;
            // Up to ten history rows are read; each yields a display title and a URL at the same
            // index in the two lists.
            while (c.moveToNext() && i < 10) {
                MsgBean idbean = new MsgBean();
                String replace = c.getString(c.getColumnIndex("TITLE"))
                        .replace("yjsearch://go?q=", "");
                stringlist.add(replace);
                urllist.add(c.getString(c.getColumnIndex("URL")));
                i++;

            }
            // An "all history" entry is appended to both lists as the last item. With three rows
            // the menu has four items, and tapping index 3 opens the full history.
            stringlist.add(getResources().getString(com.norvanex.modulemain.R.string.HomeActivity_all_history));
            urllist.add(getResources().getString(com.norvanex.modulemain.R.string.HomeActivity_all_history));
            String[] stringItems = new String[stringlist.size()];
            stringlist.toArray(stringItems);
            String[] urlitems = new String[urllist.size()];
            urllist.toArray(urlitems);
            BottomMenu.show((AppCompatActivity) mContext, stringItems, new OnMenuItemClickListener() {
                @Override
                public void onClick(String text, int index) {
                    try {
                        // The last index opens the full history screen; any other index loads the
                        // matching URL through navigateToUrl with addweb false.
                        if (stringItems.length == index + 1)
                            IntentUtil.openHistory(mContext);
                        else {
                            navigateToUrl(urlitems[index], false);
                        }
                    } catch (Exception e) {

                    }
                }
            }).setCancelButtonText(com.norvanex.modulemain.R.string.cancel);
        } catch (Exception e) {

        } finally {
            if (c != null)
                c.close();
        }
    }

    /**
     * Returns null in this class; showLastesttenHistory ignores the result.
     */
    public String navigateToUrl(String url, boolean addweb) {
        return null;
    }

    public void navigateNext() {

    }

    public void goback() {

    }

    public void addTab(boolean b) {

    }

    /**
     * 刷新网页
     */
    public void fresh() {


    }

    public void share() {


    }

    public void navigateToHome() {

    }

    /**
     * 手机夜间模式
     */
    public void nightMode() {

    }

    /**
     * 阅读模式
     */
    public void readMode() {

    }

    /**
     * 切换为悬浮窗模式，切换开启状态
     */
    public void floatMode() {

        try {
            // needhintchuangkouhua defaults to true. While it holds, the overlay permission is
            // checked first; once it is false, tiny-screen mode starts right away.
            boolean needhint = UserPreference.read("needhintchuangkouhua", true);
            if (needhint) {
                // On API 23 and above, without overlay permission the system settings page opens
                // with request code 54. When needhint is true and the API is below 23, the call
                // does nothing.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!Settings.canDrawOverlays(mContext)) {
                        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                Uri.parse("package:" + getPackageName()));
                        startActivityForResult(intent, 54);
                    } else {
                        // Tiny-screen mode needs a web view; without one the user is told to try
                        // again later.
                        if (mCurrentWebView != null)
                            mCurrentWebView.startTinyScreen();
                        else
                            ToastUtil.showLongToast(mContext, getString(com.norvanex.modulemain.R.string.open_fail_later));
                    }
                }
            } else {
                if (mCurrentWebView != null)
                    mCurrentWebView.startTinyScreen();
                else
                    ToastUtil.showLongToast(mContext, getString(com.norvanex.modulemain.R.string.open_fail_later));
            }


        } catch (Exception e) {
            // Any exception while asking for permission or starting tiny-screen mode ends in the
            // float permission toast.
            ToastUtil.showShortToast(mContext, getString(com.norvanex.modulemain.R.string.float_requery));
            e.printStackTrace();
        }

    }


    /**
     * 显示新建窗
     */
    protected void showTabAddView() {
        // MutiUtil is a per-activity singleton; case 29 uses the same instance to show its PC tab
        // afterwards.
        MutiUtil.getInstance((Activity) mContext).show();
    }

    /**
     * 电脑模式与手机模式切换
     */
    public void surfMode() {
        try {
            // Clearing the redirect marker first lets getNetCode redirect the current URL again
            // after each toggle, even if it redirected this URL before.
            havePCChangePage = "";
            if (mCurrentWebView != null) {
                // isPc is the current mode: true means switch to mobile, false means switch to
                // desktop.
                if (UaCustomProviderWrapper.isPc()) {
                    String selectString = null;
                    try {
                        if (!OsUtil.isGecko()) {
                            String url = mCurrentWebView.getUrl();
                            String host = UrlUtils.getHost(url);
                            // On non-Gecko builds a per-host UA saved under "ua" plus the MD5 of
                            // the host comes first, so a site with its own UA gets it back on
                            // leaving desktop mode.
                            String value = UserPreferenceUa.read("ua" + Md5Util.MD5(host), "");
                            if (!TextUtils.isEmpty(value))
                                selectString = value;
                        }
                    } catch (Exception e) {

                    }
                    // Without a per-host UA, the last mobile UA selection is reapplied. On Gecko,
                    // when the current core is the system web view, the default user agent from
                    // AppAllUseUtil is used instead.
                    if (TextUtils.isEmpty(selectString)) {
                        selectString = UaCustomProviderWrapper.setSelectOne(UaCustomProviderWrapper.getLastMobileUa());
                        if (OsUtil.isGecko()) {
                            if (mCurrentWebView != null && mCurrentWebView.getCoreTag() == WebViewType.SYSWEBVIEW.getState()) {
                                selectString = com.norvanex.modulefunc.utils.AppAllUseUtil.getInstance().getUserAgentString();
                            }
                        }
                    }
                    // The selected UA row is reset to the last mobile one even when a per-host UA
                    // was chosen above, so the stored selection leaves PC.
                    int selectposition = UaCustomProviderWrapper.getLastMobileUa();
                    UaCustomProviderWrapper.setSelectOne(selectposition);
                    changeUA(selectString);
                    getNetCode(mCurrentWebView.getUrl(), false);
                } else {
                    // The current mobile selection is saved before PC is selected, so the next
                    // toggle can restore it; a fixed desktop Windows UA is then applied.
                    UaCustomProviderWrapper.setLastMobileUa();
                    UaCustomProviderWrapper.setSelectPc();
                    String url = mCurrentWebView.getUrl();
                    changeUA("Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/110.0.4844.51 Safari/537.36");
                    getNetCode(url, true);
                }
                // Reload so the page is requested again under the new UA; a redirect from
                // getNetCode may replace this load when its probe succeeds.
                mCurrentWebView.reload();
            }
            try {
                // The home fragment and bottom-bar button 5 read isPc again after the toggle, so
                // both show the new mode.
                if (mHomeFragment != null && mHomeFragment instanceof WebTheme) {
                    ((WebTheme) mHomeFragment).setPc(UaCustomProviderWrapper.isPc());
                }
            } catch (Exception e) {

            }
            if (bottomView != null) {
                bottomView.setActive(5, UaCustomProviderWrapper.isPc());
            }
        } catch (Exception e) {

        }
    }

    /**
     * Forwards the UA string to the presenter from getPresenter(); surfMode calls it once per
     * toggle.
     */
    protected void changeUA(String ua) {
        getPresenter().changeUA(ua);
    }

    public synchronized BrowserPresenter getPresenter() {

        return null;
    }

    /**
     * Last URL that getNetCode redirected, or the fixed desktop page of the special case; an equal
     * URL stops a second redirect.
     */
    protected String havePCChangePage;

    /**
     * 切换电脑/手机模式时，在 m. 与 www. 域名之间跳转对应页面
     */
    protected void getNetCode(String url, boolean pc) {
        try {
            String host = UrlUtils.getHost(url);
            // A host with a single dot, such as example.com, has no subdomain to swap, so nothing
            // happens.
            int firstDot = host.indexOf(".");
            int lastDot = host.lastIndexOf(".");
            if (firstDot == lastDot)
                return;
            // A URL that was already redirected is not redirected again until surfMode clears the
            // marker.
            if (TextUtils.equals(havePCChangePage, url)) {
                return;
            }
            if (pc) {
                // In desktop mode one wap URL prefix is stopped and sent to a fixed desktop
                // address after 500 ms. If that host's first label is not m, the code below then
                // returns without a further redirect.
                if (url.startsWith("https://pan.baidu.com/wap")) {
                    if (TextUtils.equals(havePCChangePage, "https://pan.baidu.com/"))
                        return;
                    havePCChangePage = "https://pan.baidu.com/";
                    mCurrentWebView.stopLoading();
                    BaseApplication.getAppContext().getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mCurrentWebView.loadUrl(havePCChangePage);
                        }
                    }, 500);
                }
            }
            // The first host label picks the rewrite: desktop mode needs m and mobile mode needs
            // www; any other label leaves the page alone.
            String top = host.substring(0, firstDot);
            String replacehost;
            if (pc) {
                if (!TextUtils.equals(top, "m"))
                    return;
                replacehost = host.replaceFirst("m.", "www.");
            } else {
                if (!TextUtils.equals(top, "www"))
                    return;
                replacehost = host.replaceFirst("www.", "m.");
            }
            // The original URL is recorded before the probe, so a later call for the same URL
            // stops early even if the probe fails.
            havePCChangePage = url;
            String replaceurl = url.replace(host, replacehost);
            // The rewritten URL is loaded only if the network probe succeeds, on the UI thread; on
            // failure the current page stays.
            NetRequestUtil.getInstance().getNetCode(replaceurl, new NetRequestUtil.RequestCallBack() {
                @Override
                public void onSucRequestFinish(Object obj) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mCurrentWebView.loadUrl(replaceurl);
                        }
                    });
                }

                @Override
                public void onFaiRequestFinish() {
                }
            });
        } catch (Exception e) {

        }
    }

    /**
     * The next beat is scheduled before this one is sent. That keeps a five-second rhythm whatever
     * the network does, and clearing the handler first leaves at most one beat pending.
     */
    public void startHlHert() {
        if (mHulianHertBongHandler == null) {
            mHulianHertBongHandler = new Handler();
        } else {
            mHulianHertBongHandler.removeCallbacksAndMessages(null);
        }
        mHulianHertBongHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startHlHert();
            }
        }, 5 * 1000);
        NetRequestUtil.getInstance().sendHlBong(HlUtil.token, new NetRequestUtil.RequestCallBack() {
            @Override
            public void onSucRequestFinish(Object obj) {
                try {
                    String data = (String) obj;
                    // The reply "reloadtoken" asks for a new admin token; it is stored in
                    // HlUtil.token for later beats, and this beat reports nothing to the window.
                    if (TextUtils.equals("reloadtoken", data)) {
                        NetRequestUtil.getInstance().freshAdminToken(new NetRequestUtil.RequestCallBack() {
                            @Override
                            public void onSucRequestFinish(Object obj) {
                                try {
                                    String token = (String) obj;
                                    HlUtil.token = token;
                                } catch (Exception e) {
                                }
                            }
                            @Override
                            public void onFaiRequestFinish() {
                            }
                        });
                        return;
                    }
                    // A null reply and a text reply both count as the peer being up; the window
                    // gets the data or null.
                    if (data == null) {
                        HlWindowUtil.getInstance((Activity) mContext).onPcUp(null);
                        return;
                    }
                    HlWindowUtil.getInstance((Activity) mContext).onPcUp(data);
                } catch (Exception e) {
                }
            }

            @Override
            public void onFaiRequestFinish() {
                // A failed request marks the peer as down in the hulian window.
                HlWindowUtil.getInstance((Activity) mContext).onPcDown();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Both handlers are stopped and the windows are destroyed after super.onDestroy, so no
        // scheduled beat or upload outlives the activity.
        super.onDestroy();
        hulianServiceClose();
        HlWindowUtil.getInstance((Activity) mContext).destory();
        AItxtWindowUtil.getInstance((Activity) mContext).destory();
    }

    /**
     * Each handler's pending work is removed and the reference is nulled, so the start methods
     * build new handlers. Calling this twice is harmless.
     */
    public void hulianServiceClose() {
        if (mHulianHandler != null) {
            // Only a running message loop marks the service as closed by the lifecycle; a
            // heartbeat alone does not.
            hulianOnLifeClose = true;
            mHulianHandler.removeCallbacksAndMessages(null);
            mHulianHandler = null;
        }
        if (mHulianHertBongHandler != null) {
            mHulianHertBongHandler.removeCallbacksAndMessages(null);
            mHulianHertBongHandler = null;
        }
    }

    /**
     * Pausing stops both loops, so no uploads or beats run while the activity is in the
     * background.
     */
    @Override
    protected void onPause() {
        super.onPause();
        hulianServiceClose();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The loops restart only after a pause that actually closed them. The message loop
        // restarts with fresh false, so it waits a full interval before uploading, while the
        // heartbeat sends a beat at once.
        if (!firstResume) {
            if (hulianOnLifeClose) {
                startHlMsg(false);
                startHlHert();
            }
        }

    }

    /**
     * Reschedules itself every HULIANSERVICE_FREQ minutes, default 5, which gives 5 × 60 × 1000 =
     * 300000 ms. Clearing the handler first leaves one pending run.
     */
    public void startHlMsg(boolean fresh) {
        if (mHulianHandler == null) {
            mHulianHandler = new Handler();
        } else {
            mHulianHandler.removeCallbacksAndMessages(null);
        }
        mHulianHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startHlMsg(true);
            }
        }, UserPreference.read("HULIANSERVICE_FREQ", 5) * 60 * 1000);
        // With fresh true, bookmarks, home icons, history and open tabs are uploaded; each
        // scheduled run passes true.
        if (fresh) {
            HlUtil.uploadBookMark(false);
            HlUtil.uploadHomeIcon(false);
            HlUtil.uploadHistory(false);
            HlUtil.uploadtabs(((HomeActivity) mContext).getTabsManager(), false);
        }
    }

    /**
     * Starts both loops only when HULIANSERVICE is on and a token is saved; the token is stored in
     * HlUtil.token before the first upload or beat uses it.
     */
    public void initHuLianService() {
        boolean open = UserPreference.read("HULIANSERVICE", false);
        if (open) {
            String token = UserPreference.read("HULIANTOKEN", "");
            if (!TextUtils.isEmpty(token)) {
                HlUtil.token = token;
                startHlMsg(true);
                startHlHert();
            }
        }
    }

    public void showFindDialog() {
        ResideUtil.getInstance((HomeActivity) mContext).dismiss();
        // The find bar attaches to the root view and drives the current web view: next and last
        // search forward and backward, and dismiss clears the highlights. Each call is wrapped so
        // a missing web view is only logged.
        FindView.getInstance(mContext).initView(activityRootView, new FindView.CallBack() {
            @Override
            public void next() {
                try {
                    mCurrentWebView.findNext(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void last() {
                try {
                    mCurrentWebView.findNext(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void dismiss() {
                try {
                    mCurrentWebView.clearMatches();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 监听快捷键
     *
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Ctrl shortcuts post the same ids difinedFunc handles: F find (46), N new tab (13), R
        // refresh (11), D bookmark (47), Page or D-pad up and down for previous and next tab (16,
        // 17), T plugins (21), W close tab (54).
        if (event.isCtrlPressed()) {
            if (keyCode == KeyEvent.KEYCODE_F) {
                EventBus.getDefault().post(new HomeActivityEvent(HomeActivityEvent.Type.DIFINEDFUC, "46"));
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_N) {
                EventBus.getDefault().post(new HomeActivityEvent(HomeActivityEvent.Type.DIFINEDFUC, "13"));
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_R) {
                EventBus.getDefault().post(new HomeActivityEvent(HomeActivityEvent.Type.DIFINEDFUC, "11"));
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_D) {
                EventBus.getDefault().post(new HomeActivityEvent(HomeActivityEvent.Type.DIFINEDFUC, "47"));
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_PAGE_UP || keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                EventBus.getDefault().post(new HomeActivityEvent(HomeActivityEvent.Type.DIFINEDFUC, "16"));
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_PAGE_DOWN || keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                EventBus.getDefault().post(new HomeActivityEvent(HomeActivityEvent.Type.DIFINEDFUC, "17"));
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_T) {
                EventBus.getDefault().post(new HomeActivityEvent(HomeActivityEvent.Type.DIFINEDFUC, "21"));
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_W) {
                EventBus.getDefault().post(new HomeActivityEvent(HomeActivityEvent.Type.DIFINEDFUC, "54"));
                return true;
            }
        } else if (event.isAltPressed()) {
            // Alt+D opens quick search (25), Alt+E the side menu (26), and Alt+F4 moves the task
            // to the back.
            if (keyCode == KeyEvent.KEYCODE_D) {
                EventBus.getDefault().post(new HomeActivityEvent(HomeActivityEvent.Type.DIFINEDFUC, "25"));
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_E) {
                EventBus.getDefault().post(new HomeActivityEvent(HomeActivityEvent.Type.DIFINEDFUC, "26"));
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_F4) {
                moveTaskToBack(true);
                return true;
            }
        }
        // Keys without a match, including Ctrl or Alt with other keys, go to the superclass.
        return super.onKeyDown(keyCode, event);
    }
}
