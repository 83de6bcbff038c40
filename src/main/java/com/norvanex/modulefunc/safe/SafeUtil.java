/*
 * Builds the page-tools bottom sheet for the browser's current tab as a lazily created singleton,
 * bound to the first Context passed to getInstance. init inflates the layout, fills a horizontal
 * search-engine strip and wires the voice tile; show then picks one of three panels (intro, engine
 * strip or tools list) from the current tab's state. gosafe builds the tools rows on a pool
 * thread, then sets the adapter and a click listener on the UI thread; a click dispatches on the
 * tapped row's pos code. Per-host "no fresh" and "no history" sets are kept as JSON in
 * UserPreference under NOFRESHLIST and NOHISTORY, and the Context is cast to Activity,
 * UIController and HomeActivityImpl.
 */
package com.norvanex.modulefunc.safe;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.aip.asrwakeup3.core.util.GuideViewUtil;
import com.example.moduledatabase.sp.UserPreference;
import com.example.moduledatabase.sql.BookmarksProviderWrapper;
import com.example.moduledatabase.sql.model.LauncherIconBean;
import com.example.moduledatabase.sql.model.LauncherIconTitleBean;
import com.example.modulewebExposed.utils.ShortUrlUtil;
import com.geek.thread.GeekThreadPools;
import com.google.gson.reflect.TypeToken;
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.norvanex.modulebase.adapters.SettleAdapter;
import com.norvanex.modulebase.beans.SettleActivityBean;
import com.norvanex.modulebase.events.HomeActivityEvent;
import com.norvanex.modulebase.utils.ApplicationUtils;
import com.norvanex.modulebase.utils.IntentUtil;
import com.norvanex.modulebase.utils.OsUtil;
import com.norvanex.modulebase.utils.ToastUtil;
import com.norvanex.modulebase.utils.UrlUtils;
import com.norvanex.modulebase.utils.ViewUtil;
import com.norvanex.modulebase.views.MimicryLinnerLayout;
import com.norvanex.modulebase.views.WrapContentLinearLayoutManager;
import com.norvanex.modulecommon.BaseBottomDialog;
import com.norvanex.modulecommon.BaseIncoBottomDialog;
import com.norvanex.modulecommon.beans.ComentBean;
import com.norvanex.modulecommon.views.IconPopupVipWindow;
import com.norvanex.modulefunc.R;
import com.norvanex.modulefunc.activitys.BaseApplication;
import com.norvanex.modulefunc.utils.AppAllUseUtil;
import com.norvanex.modulefunc.utils.FileUtil;
import com.norvanex.modulefunc.utils.SnackUtil;
import com.norvanex.modulenetrequest.model.SearchEnigneBean;
import com.norvanex.modulenetrequest.utils.GlideLoadUtils;
import com.norvanex.modulesearch.adapters.EngineAdapter;
import com.norvanex.modulewebbase.impls.HomeActivityImpl;
import com.norvanex.modulewebbase.impls.TabsManagerImpls;
import com.norvanex.modulewebbase.impls.YjWebViewImpls;
import com.norvanex.modulewebbase.utils.EnigineMsgUtil;
import com.norvanex.modulewebbase.utils.UIController;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashSet;

import org.greenrobot.eventbus.EventBus;

/**
 * The content view and Context come from the inherited mMDrawercontentView and mContext fields, so
 * initView must run before any panel method touches the views.
 */
public class SafeUtil extends BaseIncoBottomDialog {
    private ListView mLv_coment;
    private LinearLayout mLl_safe;
    private LinearLayout mLl_engine;
    private LinearLayout mLl_intro;
    private RecyclerView mRl_search;
    private CommentAdapter mCommentAdapter;

    /**
     * Backs CommentAdapter's rows and is emptied by the dismiss callback registered in init, so
     * each showing starts with no leftover entries.
     */
    ArrayList<ComentBean> commentlists = new ArrayList<>();
    private EngineAdapter mWebviewLeftAdapter;
    /**
     * Holds the add-to-launcher popup from the row with code 12; each tap of that row replaces it
     * with a new window.
     */
    public IconPopupVipWindow mIconPopupWindow;
    /**
     * Shared instance returned by getInstance; destory resets it to null so the next getInstance
     * builds a fresh sheet.
     */
    public static SafeUtil safeUtil = null;

    public SafeUtil(Context context) {
        this.mContext = context;
    }

    /**
     * Synchronized so two threads can't both see null and build two sheets; the context argument
     * only matters on the first call, e.g. a call with activity A then one with activity B both
     * return the sheet bound to A until destory runs.
     */
    public static synchronized SafeUtil getInstance(Context context) {
        if (safeUtil == null) {
            safeUtil = new SafeUtil(context);
        }
        return safeUtil;
    }


    @Override
    public void init() {
        // initView has to come first because it inflates mMDrawercontentView, which every panel
        // method and the tools list read later.
        initView();
        parepMenu();
        // The dismiss callback only empties commentlists, and any exception it throws is ignored
        // so closing the sheet can't fail.
        setDissmiss(new BaseBottomDialog.CallBack() {
            @Override
            public void dismiss() {
                try {
                    commentlists.clear();
                } catch (Exception ignored) {

                }
            }
        });

    }

    /**
     * Casts mContext to UIController, so a Context that doesn't implement it throws
     * ClassCastException here; a null tab model yields null, which callers treat as "no page".
     */
    public YjWebViewImpls getCurrentWeb() {
        TabsManagerImpls tabModel = ((UIController) mContext).getTabModel();
        if (tabModel != null) {
            return tabModel.getCurrentTab();
        }
        return null;
    }


    /**
     * Inflates the sheet with a null parent, sets up the engine strip and the voice tile; the
     * panels stay unset until show picks one.
     */
    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        mMDrawercontentView = inflater.inflate(R.layout.safe_layout, null);
        mRl_search = mMDrawercontentView.findViewById(R.id.rl_search);
        mLl_engine = mMDrawercontentView.findViewById(R.id.ll_engine);
        mLl_safe = mMDrawercontentView.findViewById(R.id.ll_safe);
        mLl_intro = mMDrawercontentView.findViewById(R.id.ll_intro);


        LinearLayoutManager ms = new WrapContentLinearLayoutManager(mContext);
        ms.setOrientation(LinearLayout.HORIZONTAL);
        mRl_search.setLayoutManager(ms);

        ArrayList<SearchEnigneBean> searchEnigneBeans = EnigineMsgUtil.getInstance(mContext).getEngineList();
        // The copy keeps the removal below from shrinking the list that EnigineMsgUtil handed
        // back; e.g. five engines give a strip of four.
        ArrayList<SearchEnigneBean> searchEnigneBeans1 = new ArrayList<>(searchEnigneBeans);
        //去掉列表最后一项
        searchEnigneBeans1.remove(searchEnigneBeans1.size() - 1);
        mWebviewLeftAdapter = new EngineAdapter(searchEnigneBeans1, mContext);
        mRl_search.setAdapter(mWebviewLeftAdapter);

        mCommentAdapter = new CommentAdapter();

        //语音
        View mll_yuyin = mMDrawercontentView.findViewById(R.id.mll_yuyin);

        // The voice tile is hidden when checkIsRainsee is true, and both listeners below repeat
        // the check so a stray event also does nothing.
        if (OsUtil.checkIsRainsee(mContext)) {
            mll_yuyin.setVisibility(View.GONE);
        }

        mll_yuyin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sheet closes before the voice guide opens, so the guide isn't drawn under
                // it; in the checkIsRainsee case the tap only closes the sheet.
                dismiss();

                if (OsUtil.checkIsRainsee(mContext)) {
                    return;
                }
                GuideViewUtil.getInstance((Activity) mContext).setGuideView();
            }
        });


        mll_yuyin.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Returning true consumes the long press, so the plain click handler doesn't also
                // fire and open the guide a second time.
                if (OsUtil.checkIsRainsee(mContext)) {
                    return true;
                }
                dismiss();
                GuideViewUtil.getInstance((Activity) mContext).setGuideView();
                return true;
            }
        });

    }


    /**
     * The panel is chosen in order: home page gives intro, a non-URL search title gives the engine
     * strip, a non-http URL gives intro, anything else gives the tools list. The title argument is
     * not read, and an exception leaves whichever panel was visible before.
     */
    public void show(String title) {
        super.show();

        YjWebViewImpls currentWeb = getCurrentWeb();
        if (currentWeb != null) {
            try {
                if (currentWeb.checkIsHomePage()) {
                    gointro();
                    return;
                }


                //唯一搜索页
                if (!TextUtils.isEmpty(currentWeb.getSearchTitle()) && !currentWeb.getSearchTitle().startsWith("http") && !currentWeb.getSearchTitle().startsWith("data:text/html")) {
                    goengi();
                    return;
                }

                if (!currentWeb.getUrl().startsWith("http")) {
                    gointro();
                    return;
                }

                gosafe();

            } catch (Exception e) {

            }
        } else {
            gointro();
        }

    }


    /**
     * Each of the three panel methods makes exactly one of mLl_safe, mLl_engine and mLl_intro
     * visible and hides the other two.
     */
    private void goengi() {
        mLl_safe.setVisibility(View.GONE);
        mLl_engine.setVisibility(View.VISIBLE);
        mLl_intro.setVisibility(View.GONE);
    }

    private void gointro() {
        mLl_safe.setVisibility(View.GONE);
        mLl_engine.setVisibility(View.GONE);

        // Night mode or an incognito value above zero recolors the voice tile and the two other
        // tiles to the night gray before the intro panel appears.
        if (BaseApplication.getAppContext().isNightMode() || BaseApplication.getAppContext().isOpenIncognitog() > 0) {
            ((MimicryLinnerLayout) mMDrawercontentView.findViewById(R.id.mll_yuyin)).setInnerColor(mContext.getResources().getColor(R.color.nightgray));
            ((MimicryLinnerLayout) mMDrawercontentView.findViewById(R.id.mll_1)).setInnerColor(mContext.getResources().getColor(R.color.nightgray));
            ((MimicryLinnerLayout) mMDrawercontentView.findViewById(R.id.mll_2)).setInnerColor(mContext.getResources().getColor(R.color.nightgray));

        }
        mLl_intro.setVisibility(View.VISIBLE);
    }

    /**
     * 检查是否已有数据
     */
    public static boolean checkFreshList(String data) {
        // Scans the stored list with TextUtils.equals, so the match is exact and case-sensitive;
        // an empty list returns false.
        ArrayList<String> stringArrayList = AppAllUseUtil.getInstance().getNoFreshList();
        for (String string : stringArrayList) {
            if (TextUtils.equals(string, data)) {

                return true;
            }
        }

        return false;
    }

    /**
     * 添加不清理名
     */
    public static void addNoFreshList(String data) {
        // A host already in the list only shows the contain_tip toast and returns, so the stored
        // JSON never holds duplicates added through this method.
        if (checkFreshList(data)) {
            ToastUtil.showEventBus(BaseApplication.getAppContext().getString(R.string.contain_tip));
            return;
        }
        ArrayList<String> stringArrayList = AppAllUseUtil.getInstance().getNoFreshList();
        stringArrayList.add(data);
        // The whole list is written back as a JSON array under NOFRESHLIST after each add.
        UserPreference.save("NOFRESHLIST", com.norvanex.modulebase.utils.AppAllUseUtil.getInstance().getGson().toJson(stringArrayList));
    }

    /**
     * 删除URL
     */
    public static void delete(String data) {
        // ArrayList.remove(Object) drops only the first equal entry; an absent host leaves the
        // list as it was, but it is still saved again.
        ArrayList<String> stringArrayList = AppAllUseUtil.getInstance().getNoFreshList();
        stringArrayList.remove(data);
        UserPreference.save("NOFRESHLIST", com.norvanex.modulebase.utils.AppAllUseUtil.getInstance().getGson().toJson(stringArrayList));
    }


    /**
     * Shows the tools panel and rebuilds its rows on every call, so labels such as the no-fresh
     * and no-history toggles follow the host's current state.
     */
    public void gosafe() {
        mLl_safe.setVisibility(View.VISIBLE);
        mLl_engine.setVisibility(View.GONE);
        mLl_intro.setVisibility(View.GONE);

        YjWebViewImpls currentWeb = getCurrentWeb();
        String url = "";
        if (currentWeb != null) {
            url = currentWeb.getUrl();
        }
        mLv_coment = mMDrawercontentView.findViewById(R.id.lv_coment);
        // The URL is copied into an effectively final local because the anonymous Runnable below
        // can only capture such variables.
        String finalUrl = url;
        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {
                // Each row carries a pos code, a label and a type; the MAINTITLE and SBLIT rows
                // use -1, which no case in the click switch handles, so tapping a heading does
                // nothing.
                ArrayList<SettleActivityBean> mDetails = new ArrayList<>();
                mDetails.add(new SettleActivityBean(-1, mContext.getString(R.string.reside_simple_0), SettleAdapter.Type.MAINTITLE, ""));
                mDetails.add(new SettleActivityBean(0, mContext.getString(R.string.copy_title), SettleAdapter.Type.BUTTOM, ""));
                mDetails.add(new SettleActivityBean(1, mContext.getString(R.string.copy_link), SettleAdapter.Type.BUTTOM, ""));
                mDetails.add(new SettleActivityBean(-1, mContext.getString(R.string.query), SettleAdapter.Type.SBLIT, ""));
                mDetails.add(new SettleActivityBean(5, mContext.getString(R.string.query_ip), SettleAdapter.Type.BUTTOM, ""));
                mDetails.add(new SettleActivityBean(4, mContext.getString(R.string.query_beian), SettleAdapter.Type.BUTTOM, ""));
                mDetails.add(new SettleActivityBean(3, "whois", SettleAdapter.Type.BUTTOM, ""));
                mDetails.add(new SettleActivityBean(2, mContext.getString(R.string.query_safe), SettleAdapter.Type.BUTTOM, ""));

                mDetails.add(new SettleActivityBean(-1, mContext.getString(R.string.action), SettleAdapter.Type.SBLIT, ""));
                mDetails.add(new SettleActivityBean(6, mContext.getString(R.string.clean_cookie_storage), SettleAdapter.Type.BUTTOM, ""));
                mDetails.add(new SettleActivityBean(8, mContext.getString(R.string.savepage), SettleAdapter.Type.BUTTOM, ""));
                // Rows 15 (cancel) and 14 (force) are alternatives picked by checkFreshList; e.g.
                // if getHost yields "a.b" and "a.b" is stored, the cancel row is shown. A URL
                // without a host adds neither.
                try {
                    if (!TextUtils.isEmpty(finalUrl) && finalUrl.startsWith("http")) {
                        String host = UrlUtils.getHost(finalUrl);
                        if (!TextUtils.isEmpty(host)) {
                            if (checkFreshList(host)) {
                                mDetails.add(new SettleActivityBean(15, mContext.getString(R.string.cancle_no_fresh), SettleAdapter.Type.BUTTOM, ""));
                            } else {
                                mDetails.add(new SettleActivityBean(14, mContext.getString(R.string.force_no_fresh), SettleAdapter.Type.BUTTOM, ""));
                            }
                        }
                    }
                } catch (Exception e) {

                }


                // The user-agent row is only added when OsUtil.isGecko is true; the power row
                // below is always added.
                if (OsUtil.isGecko())
                    mDetails.add(new SettleActivityBean(16, mContext.getString(R.string.setuseragent), SettleAdapter.Type.BUTTOM, ""));
                mDetails.add(new SettleActivityBean(13, mContext.getString(R.string.setpower), SettleAdapter.Type.BUTTOM, ""));

                mDetails.add(new SettleActivityBean(9, mContext.getString(R.string.tranlatepa), SettleAdapter.Type.BUTTOM, ""));
                try {
                    if (!TextUtils.isEmpty(finalUrl) && finalUrl.startsWith("http")) {
                        String host = UrlUtils.getHost(finalUrl);
                        if (!TextUtils.isEmpty(host)) {
                            // The raw NOHISTORY string is checked first so an empty preference
                            // skips the JSON parse; both labels use pos 7 because its click
                            // handler toggles either way.
                            String historys = UserPreference.read("NOHISTORY", "");

                            boolean isNoHistory = false;

                            if (!TextUtils.isEmpty(historys)) {
                                HashSet<String> mList = getNoHistoryList();
                                if (mList.contains(host)) {
                                    isNoHistory = true;
                                }
                            }

                            if (!isNoHistory) {
                                mDetails.add(new SettleActivityBean(7, mContext.getString(R.string.excel_this_url), SettleAdapter.Type.BUTTOM, ""));
                            } else {
                                mDetails.add(new SettleActivityBean(7, mContext.getString(R.string.forgive_history), SettleAdapter.Type.BUTTOM, ""));
                            }
                        }
                    }
                } catch (Exception e) {

                }


                mDetails.add(new SettleActivityBean(-1, mContext.getString(R.string.Shortcut), SettleAdapter.Type.SBLIT, ""));
                mDetails.add(new SettleActivityBean(12, mContext.getString(R.string.add_to_mine), SettleAdapter.Type.BUTTOM, ""));
                mDetails.add(new SettleActivityBean(10, mContext.getString(R.string.creatqrcod), SettleAdapter.Type.BUTTOM, ""));
                mDetails.add(new SettleActivityBean(11, mContext.getString(R.string.xinlangt_c), SettleAdapter.Type.BUTTOM, ""));

                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The adapter is built on the UI thread and gets the same mDetails list
                        // the click listener reads, so a position always indexes the row it was
                        // drawn from.
                        SettleAdapter mMAdapter = new SettleAdapter(mDetails, mContext, new SettleAdapter.SettleAdapterCtrol() {
                            @Override
                            public boolean isNight() {
                                // Night styling is on when night mode is set or the incognito
                                // value is nonzero.
                                return BaseApplication.getAppContext().isNightMode() || BaseApplication.getAppContext().isOpenIncognitog() != 0;
                            }
                        });
                        mLv_coment.setAdapter(mMAdapter);
                        mLv_coment.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                                // The tab is fetched at tap time rather than captured when the
                                // list was built, so the actions act on the tab that is current
                                // when tapped.
                                YjWebViewImpls currentWeb = getCurrentWeb();
                                if (currentWeb == null) {
                                    return;
                                }
                                // Dispatch is on the row's pos value, not on the list position.
                                // Inserting or reordering rows therefore needs no change here.
                                switch (mDetails.get(position).getPos()) {

                                    case 0:
                                        ApplicationUtils.copyTextToClipboard(mContext, currentWeb.getTitle(), mContext.getString(R.string.copysuccess));
                                        break;
                                    case 1:
                                        ApplicationUtils.copyTextToClipboard(mContext
                                                , currentWeb.getUrl(),
                                                mContext.getString(R.string.copysuccess));
                                        break;
                                    // Codes 2 to 5 each open an external query page through goWeb
                                    // with the page's host appended to a fixed prefix.
                                    case 2:
                                        goWeb("https://mtool.chinaz.com/Tool/WebScan?host=");
                                        break;
                                    case 3:
                                        goWeb("https://mwhois.chinaz.com/");
                                        break;
                                    case 4:
                                        goWeb("https://micp.chinaz.com/");
                                        break;
                                    case 5:
                                        goWeb("https://mip.chinaz.com/?query=");
                                        break;
                                    case 6:
                                        // Clearing runs only inside the confirm button's callback;
                                        // it reads the URL again and clears stored data for that
                                        // host, and any exception during the clear is swallowed.
                                        ApplicationUtils.showYesNoDialog(mContext, -1, R.string.tip, R.string.resure_clearn, new OnDialogButtonClickListener() {
                                            @Override
                                            public boolean onClick(BaseDialog baseDialog, View v) {
                                                String url = getCurrentWeb().getUrl();
                                                try {
                                                    String host = UrlUtils.getHost(url);
                                                    ((HomeActivityImpl) mContext).getCurrentWebView().clearDataFromHost(host);
                                                } catch (Exception e) {

                                                }
                                                return false;
                                            }
                                        });
                                        break;
                                    // Toggles the host in the no-history set: removing shows
                                    // cancleSuccess, adding shows wuhen_success followed by the
                                    // host and calls BookmarksProviderWrapper.deleteLike with the
                                    // host.
                                    case 7:
                                        try {

                                            String url = currentWeb.getUrl();
                                            if (url.startsWith("http")) {
                                                String host = UrlUtils.getHost(url);
                                                HashSet<String> noHistoryList = getNoHistoryList();
                                                if (!TextUtils.isEmpty(host)) {
                                                    if (noHistoryList.contains(host)) {
                                                        noHistoryList.remove(host);
                                                        ToastUtil.showEventBus(BaseApplication.getAppContext().getString(R.string.cancleSuccess));
                                                    } else {
                                                        noHistoryList.add(host);
                                                        ToastUtil.showEventBus(BaseApplication.getAppContext().getString(R.string.wuhen_success) + host);
                                                        BookmarksProviderWrapper.deleteLike(host);
                                                    }
                                                    // The set is saved back whole and the home activity,
                                                    // if it is the modulefunc HomeActivityImpl, rebuilds
                                                    // its copy; the sheet only closes when a host was
                                                    // found.
                                                    UserPreference.save("NOHISTORY", com.norvanex.modulebase.utils.AppAllUseUtil.getInstance().getGson().toJson(noHistoryList));

                                                    if (mContext instanceof com.norvanex.modulefunc.impls.HomeActivityImpl) {
                                                        ((com.norvanex.modulefunc.impls.HomeActivityImpl) mContext).rebuildNoHistoryList();
                                                    }
                                                    dismiss();
                                                }
                                            }
                                        } catch (Exception e) {
                                            ToastUtil.showEventBus(BaseApplication.getAppContext().getString(R.string.done_error));
                                        }
                                        break;
                                    case 8:
                                        try {
                                            // The sheet is dismissed before the save starts. On
                                            // Gecko a sticky YULAN event opens the page in the
                                            // preview window instead, whose save button saves it.
                                            dismiss();
                                            YjWebViewImpls mCurrentWebView = ((HomeActivityImpl) mContext).getCurrentWebView();
                                            if (OsUtil.isGecko()) {
                                                EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.YULAN, mCurrentWebView.getUrl(), "show"));
                                                break;
                                            }
                                            // Non-Gecko builds save straight away; savePage makes
                                            // its own download-permission check, so nothing is
                                            // saved when it fails.
                                            savePage(mCurrentWebView);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        break;

                                    case 9:
                                        try {
                                            YjWebViewImpls mCurrentWebView = ((HomeActivityImpl) mContext).getCurrentWebView();
                                            EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.TOURLADDTAB, "http://fanyi.baidu.com/transpage?query=" + URLEncoder.encode(mCurrentWebView.getUrl()) + "&source=url&ie=utf8&from=auto&to=zh&render=1"));
                                            dismiss();
                                        } catch (Exception e) {

                                        }

                                        break;
                                    case 10:
                                        try {
                                            YjWebViewImpls mCurrentWebView = ((HomeActivityImpl) mContext).getCurrentWebView();
                                            // Same pattern as translation: the encoded page URL is
                                            // passed as the text of a QR-code request, which opens
                                            // in a new tab.
                                            EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.TOURLADDTAB, "https://cli.im/api/qrcode/code?text=" + URLEncoder.encode(mCurrentWebView.getUrl())));
                                            dismiss();
                                        } catch (Exception e) {

                                        }

                                        break;
                                    case 11:
                                        try {
                                            YjWebViewImpls mCurrentWebView = ((HomeActivityImpl) mContext).getCurrentWebView();
                                            // Hands the page URL and Context to
                                            // ShortUrlUtil.getDuanLian, then closes the sheet;
                                            // failures are only printed.
                                            ShortUrlUtil.getDuanLian(mContext, mCurrentWebView.getUrl());
                                            dismiss();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        break;
                                    case 12:
                                        try {
                                            // Builds a launcher icon from the current tab's URL,
                                            // title and icon address with a white title color,
                                            // screenshots the activity through ViewUtil.onCut, and
                                            // passes both to the popup; any exception is
                                            // swallowed.
                                            LauncherIconBean appmap = new LauncherIconBean();
                                            appmap.setId(99999);
                                            appmap.setUrl(currentWeb.getUrl());
                                            LauncherIconTitleBean title = new LauncherIconTitleBean();
                                            title.setTitle(currentWeb.getTitle());
                                            title.setMode(1);
                                            title.setImg(UrlUtils.getIconByUrlNet(currentWeb.getUrl()));
                                            title.setColorbg(0);
                                            title.setColortitle(mContext.getResources().getColor(R.color.white));
                                            appmap.setTitle(title);
                                            Bitmap bitmap = ViewUtil.onCut((Activity) mContext);
                                            mIconPopupWindow = new IconPopupVipWindow((Activity) mContext, appmap, null, bitmap, 50);
                                            mIconPopupWindow.showPopupWindow();
                                        } catch (Exception e) {

                                        }

                                        break;
                                    case 13:
                                        // Posted with post rather than postSticky, so only
                                        // subscribers registered at this moment receive the
                                        // DIFINEDFUC request.
                                        EventBus.getDefault().post(new HomeActivityEvent(HomeActivityEvent.Type.DIFINEDFUC, "45"));
                                        break;

                                    case 14:
                                        // Adds the current page's host to the no-fresh list, then
                                        // shows addsuccess and closes the sheet.
                                        String host = UrlUtils.getHost(currentWeb.getUrl());
                                        addNoFreshList(host);
                                        ToastUtil.showEventBus(mContext.getString(R.string.addsuccess));
                                        dismiss();
                                        break;
                                    case 15:
                                        // Removes the current page's host from the no-fresh list,
                                        // which undoes code 14.
                                        String host1 = UrlUtils.getHost(currentWeb.getUrl());
                                        delete(host1);
                                        ToastUtil.showEventBus(mContext.getString(R.string.delete_success));


                                        dismiss();
                                        break;

                                    case 16:
                                        // The user-agent chooser only opens when the Context is
                                        // the modulefunc HomeActivityImpl; the sheet is closed
                                        // either way.
                                        if (mContext instanceof com.norvanex.modulefunc.impls.HomeActivityImpl) {
                                            ((com.norvanex.modulefunc.impls.HomeActivityImpl) mContext).installUserAgent();
                                        }
                                        dismiss();
                                        break;

                                }


                            }
                        });
                    }
                });

            }
        });


    }


    /**
     * Saves the page of mCurrentWebView as an MHT archive named after its title, and shows the
     * download bar (the tools sheet's "save page"; on Gecko the preview window's save button).
     */
    public void savePage(YjWebViewImpls mCurrentWebView) {
        // Spaces are removed from the title to build the file name, e.g. "My Page" gives
        // "MyPage.mht".
        String title2 = mCurrentWebView.getTitle().replace(" ", "");
        String url = mCurrentWebView.getUrl();
        String title = title2.replace(" ", "");
        // When downloading is not allowed, nothing is saved and no snackbar is shown.
        if (!FileUtil.checkCanDownload(mContext)) {
            return;
        }
        // The archive is written in the done callback, into the directory that callback reports,
        // as savePath + "/" + title + ".mht".
        FileUtil.withSafDownload(url, title + ".mht", new FileUtil.safTrueDownload() {
            @Override
            public void done(String savePath) {
                mCurrentWebView.saveWebArchive(savePath + "/" + title + ".mht"
                );
            }
        });
        // The download snackbar is shown as soon as the save is requested, without waiting for the
        // done callback.
        String mCurrenturl = ((HomeActivityImpl) mContext).getCurrenturl();
        SnackUtil.getInstance().downloadSnackBar(mCurrenturl, mContext);
    }

    /**
     * An empty NOHISTORY preference gives a new empty set; otherwise Gson parses the stored JSON
     * into a new HashSet each call, so changes only last if saved back as code 7 does.
     */
    public HashSet<String> getNoHistoryList() {
        String historys = UserPreference.read("NOHISTORY", "");
        if (TextUtils.isEmpty(historys)) {
            return new HashSet<>();
        } else {

            return com.norvanex.modulebase.utils.AppAllUseUtil.getInstance().getGson().fromJson(historys, new TypeToken<HashSet<String>>() {
            }.getType());
        }
    }

    /**
     * Reads the current tab's URL at call time and opens headurl followed directly by the host,
     * e.g. a prefix ending in "?query=" plus "a.b"; a failure to get the host or open the page is
     * swallowed.
     */
    private void goWeb(String headurl) {
        String url = getCurrentWeb().getUrl();

        try {
            String host = UrlUtils.getHost(url);
            IntentUtil.goSysLight(mContext, headurl + host);
        } catch (Exception e) {

        }
    }


    @Override
    public void destory() {
        // The singleton is cleared before the base teardown so a later getInstance never returns
        // this destroyed sheet.
        safeUtil = null;
        super.destory();
    }


    /**
     * ListView adapter over commentlists with one row per entry; rows reuse their ViewHolder
     * through the view tag.
     */
    public class CommentAdapter extends BaseAdapter {
        private final LayoutInflater mInflater;
        /**
         * Holds the holder of the row currently being bound; it is reassigned on every getView
         * call.
         */
        private ViewHolder vh;

        public CommentAdapter() {
            this.mInflater = LayoutInflater.from(mContext);
        }

        public int getCount() {
            return commentlists.size();
        }

        public Object getItem(int position) {
            return commentlists;
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * A new row is inflated and tagged only when convertView is null; a recycled row takes its
         * holder from the tag, then title, message and icon are filled from the entry at position.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.comment_item, null);
                vh = new ViewHolder();
                vh.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                vh.tv_msg = (TextView) convertView.findViewById(R.id.tv_msg);
                vh.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }

            vh.tv_name.setText(commentlists.get(position).getTitle());
            vh.tv_msg.setText(commentlists.get(position).getMsg());
            GlideLoadUtils.getInstance().glideLoad(mContext, commentlists.get(position).getIcon(), vh.iv_icon, 10);
            return convertView;
        }


    }

    /**
     * Caches the three child views of a comment row so recycled rows skip findViewById.
     */
    static class ViewHolder {
        TextView tv_name;
        TextView tv_msg;
        ImageView iv_icon;
    }

}
