package com.example.modulewebExposed.views;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.moduledatabase.sp.UserPreference;
import com.example.modulewebExposed.R;
import com.example.modulewebExposed.utils.SourceEditUtil;
import com.norvanex.modulebase.events.HomeActivityEvent;
import com.norvanex.modulefunc.activitys.BaseApplication;
import com.norvanex.modulefunc.beans.NewsV2Bean;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

/**
 * A row of site tabs (news channels, short-video sites or search sources) over the page of the
 * chosen one. Each site's page is opened in its own web view the first time its tab is chosen and
 * kept while the view lives; with a keyword the sites' addresses get it in place of "%s".
 */
public class NewV2View {

    /**
     * What the view hands to its host.
     */
    public interface CallBack {
        /** The user's edited list of sites, to be kept. */
        void saveCache(ArrayList<NewsV2Bean> list);

        /** A tab was tapped; the host answers with selectOne(pos). */
        void selectOne(int pos);

        /** The settings button of the search variant was tapped. */
        void onSettle();

        /** Loading progress (0-100) of the shown page. */
        void onProgress(int pro);
    }

    private final Context mContext;
    private final ViewGroup mParent;
    private final CallBack mCb;
    private final View mRoot;
    private final View mBar;
    private final LinearLayout mLlTabs;
    private final FrameLayout mFlWebs;
    private final View mIvSettle;
    private final View mTvGpt;
    private boolean mIsSearch;
    private final HashMap<Integer, WebView> mWebs = new HashMap<>();
    private ArrayList<NewsV2Bean> mLocal = new ArrayList<>();
    private ArrayList<NewsV2Bean> mNet = new ArrayList<>();
    private String mKeyword;
    private int mCurrent = -1;
    private boolean mForceNight = false;

    public NewV2View(ViewGroup parent, Context context, CallBack cb) {
        mParent = parent;
        mContext = context;
        mCb = cb;
        mRoot = LayoutInflater.from(context).inflate(R.layout.view_newv2, parent, false);
        mBar = mRoot.findViewById(R.id.ll_newv2_bar);
        mLlTabs = mRoot.findViewById(R.id.ll_newv2_tabs);
        mFlWebs = mRoot.findViewById(R.id.fl_newv2_webs);
        mIvSettle = mRoot.findViewById(R.id.iv_newv2_settle);
        mTvGpt = mRoot.findViewById(R.id.tv_newv2_gpt);
        mTvGpt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.SHOWGPTHELPER, mKeyword));
            }
        });
        mRoot.findViewById(R.id.iv_newv2_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new SourceEditUtil(mContext, mLocal, mNet, mCb).show();
            }
        });
        mIvSettle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCb.onSettle();
            }
        });
        parent.addView(mRoot, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        setNight();
    }

    /**
     * The search variant shows its settings button, and the AI assistant while GPTOEPN is on.
     */
    public void setIsSearch(boolean isSearch) {
        mIsSearch = isSearch;
        mIvSettle.setVisibility(isSearch ? View.VISIBLE : View.GONE);
        mTvGpt.setVisibility(isSearch && UserPreference.read("GPTOEPN", true) ? View.VISIBLE : View.GONE);
    }

    public void setForceNight(boolean forceNight) {
        mForceNight = forceNight;
        setNight();
    }

    /**
     * Hides the row of tabs; the first site is shown.
     */
    public void setBarHide() {
        mBar.setVisibility(View.GONE);
    }

    public void setDataSource(ArrayList<NewsV2Bean> local, ArrayList<NewsV2Bean> net) {
        setDataSource(local, net, null);
    }

    /**
     * Shows the tabs of local (net is what the editor offers besides) and opens the first.
     */
    public void setDataSource(ArrayList<NewsV2Bean> local, ArrayList<NewsV2Bean> net, String keyword) {
        mLocal = local == null ? new ArrayList<NewsV2Bean>() : local;
        mNet = net == null ? new ArrayList<NewsV2Bean>() : net;
        mKeyword = keyword;
        clearWebs();
        mLlTabs.removeAllViews();
        for (int i = 0; i < mLocal.size(); i++) {
            final int pos = i;
            TextView tab = (TextView) LayoutInflater.from(mContext).inflate(R.layout.item_newv2_tab, mLlTabs, false);
            tab.setText(mLocal.get(i).getTitle());
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCb.selectOne(pos);
                }
            });
            mLlTabs.addView(tab);
        }
        mCurrent = -1;
        if (mLocal.size() > 0) {
            selectOne(0);
        }
    }

    /**
     * Shows the site at pos, opening its page the first time.
     */
    public void selectOne(int pos) {
        if (pos < 0 || pos >= mLocal.size()) {
            return;
        }
        mCurrent = pos;
        WebView web = mWebs.get(pos);
        if (web == null) {
            web = newWeb();
            mWebs.put(pos, web);
            mFlWebs.addView(web, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));
            web.loadUrl(urlOf(mLocal.get(pos)));
        }
        for (WebView w : mWebs.values()) {
            w.setVisibility(w == web ? View.VISIBLE : View.GONE);
        }
        styleTabs();
    }

    private String urlOf(NewsV2Bean bean) {
        String url = bean.getUrl();
        if (mKeyword != null && url.contains("%s")) {
            try {
                url = url.replace("%s", URLEncoder.encode(mKeyword, "utf-8"));
            } catch (Exception e) {
                url = url.replace("%s", mKeyword);
            }
        }
        return url;
    }

    private WebView newWeb() {
        WebView web = new WebView(mContext);
        WebSettings settings = web.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        web.setWebViewClient(new WebViewClient());
        web.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (view == currentWeb()) {
                    mCb.onProgress(newProgress);
                }
            }
        });
        return web;
    }

    private WebView currentWeb() {
        return mWebs.get(mCurrent);
    }

    public boolean isFirstTab() {
        return mCurrent <= 0;
    }

    public boolean canCurrentWebGoBack() {
        WebView web = currentWeb();
        return web != null && web.canGoBack();
    }

    public void goMainWebBack() {
        WebView web = currentWeb();
        if (web != null) {
            web.goBack();
        }
    }

    /**
     * Goes back in the shown page, or to the first tab; false when neither is possible.
     */
    public boolean goBack() {
        if (canCurrentWebGoBack()) {
            goMainWebBack();
            return true;
        }
        if (!isFirstTab()) {
            selectOne(0);
            return true;
        }
        return false;
    }

    /**
     * Loads the shown page again (and shows or hides the AI assistant as GPTOEPN now says).
     */
    public void fresh() {
        setIsSearch(mIsSearch);
        WebView web = currentWeb();
        if (web != null) {
            web.reload();
        }
    }

    /**
     * Takes the day or night colours (night when forced or when the app is in night mode).
     */
    public void setNight() {
        boolean night = mForceNight || BaseApplication.getAppContext().isNightMode();
        mBar.setBackgroundColor(night ? 0xFF202124 : Color.WHITE);
        styleTabs();
    }

    private void styleTabs() {
        boolean night = mForceNight || BaseApplication.getAppContext().isNightMode();
        for (int i = 0; i < mLlTabs.getChildCount(); i++) {
            TextView tab = (TextView) mLlTabs.getChildAt(i);
            if (i == mCurrent) {
                tab.setTextColor(0xFF1DE7CF);
            } else {
                tab.setTextColor(night ? Color.LTGRAY : Color.DKGRAY);
            }
        }
    }

    public void pause() {
        for (WebView web : mWebs.values()) {
            web.onPause();
        }
    }

    public void resume() {
        for (WebView web : mWebs.values()) {
            web.onResume();
        }
    }

    private void clearWebs() {
        for (WebView web : mWebs.values()) {
            mFlWebs.removeView(web);
            web.destroy();
        }
        mWebs.clear();
    }

    /**
     * Destroys the pages and takes the view out of its parent.
     */
    public void detory() {
        clearWebs();
        mParent.removeView(mRoot);
    }
}
