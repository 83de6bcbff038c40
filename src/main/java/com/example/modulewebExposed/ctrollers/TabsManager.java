package com.example.modulewebExposed.ctrollers;

import android.app.Activity;

import com.example.modulewebExposed.views.MyYjWebView;
import com.norvanex.modulewebbase.DownloadBaseListener;
import com.norvanex.modulewebbase.WebBaseClient;
import com.norvanex.modulewebbase.WebChromeBaseClient;
import com.norvanex.modulewebbase.impls.TabsManagerImpls;
import com.norvanex.modulewebbase.impls.YjWebViewImpls;

import custom.InJavaScriptLocalVellaNexObj;

import java.util.ArrayList;

/**
 * The open tabs of the main screen, in order, and which one is current. Every tab is made with
 * the screen's shared page clients.
 */
public class TabsManager implements TabsManagerImpls {

    private final ArrayList<YjWebViewImpls> mTabList = new ArrayList<>();
    private YjWebViewImpls mCurrentTab;

    private final WebChromeBaseClient mWebChromeClient;
    private final WebBaseClient mWebViewClient;
    private final DownloadBaseListener mDownloadListener;
    private final InJavaScriptLocalVellaNexObj mJsObj;

    public TabsManager(WebChromeBaseClient webChromeClient, WebBaseClient webViewClient,
                       DownloadBaseListener downloadListener, InJavaScriptLocalVellaNexObj jsObj) {
        mWebChromeClient = webChromeClient;
        mWebViewClient = webViewClient;
        mDownloadListener = downloadListener;
        mJsObj = jsObj;
    }

    /**
     * Opens url in a new last tab with the given core (-1 for the default one) and tells callBack
     * once the tab is in the list; a background tab does not become current.
     */
    public YjWebViewImpls newTab(Activity activity, String url, int core,
                                 YjWebViewImpls.WebAddCallback callBack, boolean background) {
        MyYjWebView tab = new MyYjWebView(activity, mWebChromeClient, mWebViewClient, mDownloadListener, mJsObj, core);
        mTabList.add(tab);
        if (!background || mCurrentTab == null) {
            mCurrentTab = tab;
        }
        tab.addCallBackWeb(url, null, !background);
        if (callBack != null) {
            callBack.webadd(tab);
        }
        return tab;
    }

    public ArrayList<YjWebViewImpls> getTabList() {
        return mTabList;
    }

    @Override
    public YjWebViewImpls getCurrentTab() {
        return mCurrentTab;
    }

    @Override
    public int size() {
        return mTabList.size();
    }

    @Override
    public int indexOfCurrentTab() {
        return mTabList.indexOf(mCurrentTab);
    }

    @Override
    public int indexOfTab(YjWebViewImpls tab) {
        return mTabList.indexOf(tab);
    }
}
