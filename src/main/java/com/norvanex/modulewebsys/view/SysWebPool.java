package com.norvanex.modulewebsys.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.example.moduledatabase.sp.UserPreferenceUa;
import com.example.moduledatabase.sql.UaCustomProviderWrapper;
import com.norvanex.modulebase.utils.Md5Util;
import com.norvanex.modulebase.utils.UrlUtils;
import com.norvanex.modulefunc.activitys.BaseApplication;
import com.norvanex.modulefunc.utils.AppAllUseUtil;
import com.norvanex.modulewebbase.DownloadBaseListener;
import com.norvanex.modulewebbase.WebBaseClient;
import com.norvanex.modulewebbase.WebChromeBaseClient;
import com.norvanex.modulewebbase.emums.WebViewType;
import com.norvanex.modulewebbase.impls.HomeActivityImpl;
import com.norvanex.modulewebbase.utils.YjWebViewBase;

import java.util.Map;

/**
 * Makes the system-engine pages of one tab: each page is a SysInerWebView put on top of the tab,
 * with the tab's clients, the JSInterface bridge and the user agent for its host.
 */
public class SysWebPool {
    private final Context mContext;
    private YjWebViewBase mTab;
    private WebChromeBaseClient mChromeClient;
    private WebBaseClient mClient;
    private DownloadBaseListener mDownloadListener;
    private Object mJsInterface;

    public SysWebPool(Context context) {
        mContext = context;
    }

    public void init(YjWebViewBase tab, WebChromeBaseClient chromeClient, WebBaseClient client,
                     DownloadBaseListener downloadListener, Object jsInterface) {
        mTab = tab;
        mChromeClient = chromeClient;
        mClient = client;
        mDownloadListener = downloadListener;
        mJsInterface = jsInterface;
    }

    /**
     * Puts a new page on top of the tab and loads url in it with the extra headers. An empty url
     * gives an empty page (one to restore a saved state into).
     */
    public SysInerWebView addweb(String url, Map<String, String> head) {
        SysInerWebView web = new SysInerWebView(mTab, mContext, null);
        web.setWebViewClient(new PageClient(web));
        web.setWebChromeClient(new PageChromeClient(web));
        web.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String durl, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                if (mDownloadListener != null) {
                    mDownloadListener.onDownloadStart(durl, userAgent, contentDisposition, mimetype, contentLength);
                }
            }
        });
        if (mJsInterface != null) {
            web.addJavascriptInterface(mJsInterface, "JSInterface");
        }
        applyUserAgent(web, url);
        mTab.addView(web);
        if (!TextUtils.isEmpty(url)) {
            if (mClient != null) {
                mClient.urlLists.add(url);
            }
            if (head != null && !head.isEmpty()) {
                web.loadUrl(url, head);
            } else {
                web.loadUrl(url);
            }
        }
        return web;
    }

    /**
     * Takes the page off the tab and destroys it.
     */
    public void removeWebView(YjWebViewBase tab, SysInerWebView web) {
        tab.removeView(web);
        web.destroy();
    }

    /**
     * A user agent saved for the page's host ("ua" + MD5 of the host) wins; otherwise the one
     * picked in the settings is used.
     */
    void applyUserAgent(SysInerWebView web, String url) {
        String ua = null;
        try {
            String host = UrlUtils.getHost(url);
            if (!TextUtils.isEmpty(host)) {
                UserPreferenceUa.ensureIntializePreference(mContext);
                ua = UserPreferenceUa.read("ua" + Md5Util.MD5(host), "");
                if (!TextUtils.isEmpty(ua)) {
                    web.setIsSingleUa(true);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(ua)) {
            try {
                ua = UaCustomProviderWrapper.getSelectString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (!TextUtils.isEmpty(ua)) {
            web.getSettings().setUserAgentString(ua);
        }
    }

    /**
     * System page events, handed to the tab's WebBaseClient with the tab as the view.
     */
    private class PageClient extends WebViewClient {
        private final SysInerWebView mWeb;

        PageClient(SysInerWebView web) {
            mWeb = web;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            if (mClient == null || !request.isForMainFrame()) {
                return false;
            }
            boolean handled = mClient.shouldOverrideUrlLoading(mTab, request.getUrl().toString());
            if (!handled && request.hasGesture() && AppAllUseUtil.getInstance().isBacknofresh()) {
                // "Do not reload when going back": a tapped link opens as a system page over this
                // one, so back shows this page as it was.
                mTab.setCore(WebViewType.SYSWEBVIEW.getState());
                mTab.addWeb(request.getUrl().toString());
                return true;
            }
            return handled;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            mWeb.setStarthost(UrlUtils.getSingledianHost(url));
            if (mClient != null) {
                mClient.onPageStarted(mTab, url, favicon);
            }
        }

        /**
         * In night mode the page gets the night style once it has loaded.
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (BaseApplication.getAppContext().isNightMode()) {
                mWeb.setDayOrNight(false);
            }
            if (mClient != null) {
                mClient.onPageFinished(mTab, url);
            }
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            if (mClient != null && request.isForMainFrame()) {
                mClient.onReceivedError(mTab, error.getErrorCode(), String.valueOf(error.getDescription()), request.getUrl().toString());
            }
        }
    }

    private class PageChromeClient extends WebChromeClient {
        private final SysInerWebView mWeb;

        PageChromeClient(SysInerWebView web) {
            mWeb = web;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            if (mChromeClient != null) {
                mChromeClient.onProgressChanged(mTab, newProgress);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            mWeb.setTitle(title);
            if (mChromeClient != null) {
                mChromeClient.onReceivedTitle(mTab, title);
            }
        }

        /**
         * The page's own full screen (a video) is shown by the main screen.
         */
        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            if (mContext instanceof HomeActivityImpl) {
                ((HomeActivityImpl) mContext).showCustomView(view, callback::onCustomViewHidden, mWeb.getUrl(), true);
            } else {
                callback.onCustomViewHidden();
            }
        }

        @Override
        public void onHideCustomView() {
            if (mContext instanceof HomeActivityImpl) {
                ((HomeActivityImpl) mContext).onHideCustomView();
            }
        }
    }
}
