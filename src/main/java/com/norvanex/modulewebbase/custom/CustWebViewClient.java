package com.norvanex.modulewebbase.custom;

import android.graphics.Bitmap;

import com.norvanex.modulewebbase.impls.WebResourceRequestBase;

/**
 * Page client of a CustInnerWebViewImpl. By default every URL loads in the page and the page
 * events are ignored; users override what they need.
 */
public class CustWebViewClient {

    /**
     * True when the client handled the URL itself and the page must not load it.
     */
    public boolean shouldOverrideUrlLoading(CustInnerWebViewImpl view, WebResourceRequestBase request, boolean isMainFrame) {
        return false;
    }

    public void onPageStarted(CustInnerWebViewImpl view, String url, Bitmap favicon) {
    }

    public void onPageFinished(CustInnerWebViewImpl view, String url) {
    }
}
