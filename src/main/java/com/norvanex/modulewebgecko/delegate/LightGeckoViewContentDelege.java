package com.norvanex.modulewebgecko.delegate;

import android.app.Activity;

import com.norvanex.modulewebbase.custom.CustWebViewChromeClient;

import org.mozilla.geckoview.GeckoSession;
import org.mozilla.geckoview.GeckoView;

/**
 * Content delegate of a light app's Gecko page (CustInnerWebView): titles, downloads and crashes
 * as in a tab; a page that closes itself takes its full-screen view down through the light app's
 * chrome client.
 */
public class LightGeckoViewContentDelege extends BasicGeckoViewContentDelege {
    private final CustWebViewChromeClient mChromeClient;

    public LightGeckoViewContentDelege(Activity activity, CustWebViewChromeClient chromeClient, GeckoView geckoView) {
        super(activity);
        mChromeClient = chromeClient;
    }

    @Override
    public void onCloseRequest(GeckoSession session) {
        if (mChromeClient != null) {
            mChromeClient.onHideCustomView();
        }
    }
}
