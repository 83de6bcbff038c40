package com.norvanex.modulewebbase.custom;

import android.view.View;

/**
 * Chrome client of a CustInnerWebViewImpl: a page's full-screen (video) view.
 */
public class CustWebViewChromeClient {

    /**
     * Told when the full-screen view has been closed.
     */
    public interface CustomViewCallback {
        void onCustomViewHidden();
    }

    /**
     * By default no full-screen view is shown, so it is closed again at once.
     */
    public void onShowCustomView(View view, CustomViewCallback callback) {
        callback.onCustomViewHidden();
    }

    public void onHideCustomView() {
    }
}
