package com.norvanex.modulewebbase;

import android.content.Context;

import com.norvanex.modulewebbase.impls.HomeActivityImpl;
import com.norvanex.modulewebbase.impls.YjWebViewImpls;
import com.norvanex.modulewebbase.utils.UIController;

/**
 * Engine-independent chrome client of the tabs: progress and title of the current tab's page go
 * to the main screen.
 */
public class WebChromeBaseClient {
    protected Context mContext;

    public WebChromeBaseClient(Context context) {
        mContext = context;
    }

    public void onProgressChanged(YjWebViewImpls view, int newProgress) {
        if (isCurrentTab(view)) {
            ((UIController) mContext).updateProgress(newProgress);
        }
    }

    /**
     * The title and the URL shown by the main screen follow the page.
     */
    public void onReceivedTitle(YjWebViewImpls view, String title) {
        if (isCurrentTab(view) && mContext instanceof HomeActivityImpl) {
            ((HomeActivityImpl) mContext).updateUI(title, view.getUrl());
        }
    }

    protected boolean isCurrentTab(YjWebViewImpls view) {
        if (mContext instanceof HomeActivityImpl) {
            YjWebViewImpls current = ((HomeActivityImpl) mContext).getCurrentWebView();
            return current == null || current == view;
        }
        return true;
    }
}
