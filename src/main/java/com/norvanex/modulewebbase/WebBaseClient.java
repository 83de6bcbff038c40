package com.norvanex.modulewebbase;

import android.content.Context;
import android.graphics.Bitmap;

import com.norvanex.modulewebbase.impls.HomeActivityImpl;
import com.norvanex.modulewebbase.impls.YjWebViewImpls;
import com.norvanex.modulewebbase.utils.UIController;

import java.util.ArrayList;

/**
 * Engine-independent page client of the tabs. Each engine's pool turns its own page events into
 * these calls; by default they keep the tab's loading state and tell the main screen
 * (UIController) about the current tab's pages.
 */
public class WebBaseClient {
    /**
     * The URLs the tab's pages were opened with, one per page, newest last. Going back out of a
     * page drops its entry.
     */
    public ArrayList<String> urlLists = new ArrayList<>();
    protected Context mContext;

    public WebBaseClient(Context context) {
        mContext = context;
    }

    /**
     * True when the client handles the URL itself and the page must not load it: a code home's
     * light-app link (norvanex:goLight#URL) opens URL as a light app.
     */
    public boolean shouldOverrideUrlLoading(YjWebViewImpls view, String url) {
        if (url != null && url.startsWith("norvanex:goLight#")) {
            com.norvanex.modulebase.utils.IntentUtil.goLight(mContext, url.substring("norvanex:goLight#".length()));
            return true;
        }
        return false;
    }

    public void onPageStarted(YjWebViewImpls view, String url, Bitmap favicon) {
        view.notifyPageStarted();
        if (isCurrentTab(view)) {
            UIController controller = (UIController) mContext;
            controller.setCurrenturl(url);
            controller.onPageStarted(url);
        }
    }

    public void onPageFinished(YjWebViewImpls view, String url) {
        view.notifyPageFinished(url);
        if (isCurrentTab(view)) {
            UIController controller = (UIController) mContext;
            controller.setCurrenturl(url);
            controller.onPageFinished(url);
        }
    }

    /**
     * A failed main page is remembered as the tab's error URL.
     */
    public void onReceivedError(YjWebViewImpls view, int errorCode, String description, String failingUrl) {
        view.setErrorUrl(failingUrl);
    }

    /**
     * A tab in the background does not drive the main screen. Before the main screen knows its
     * current tab, every tab does.
     */
    protected boolean isCurrentTab(YjWebViewImpls view) {
        if (mContext instanceof HomeActivityImpl) {
            YjWebViewImpls current = ((HomeActivityImpl) mContext).getCurrentWebView();
            return current == null || current == view;
        }
        return true;
    }
}
