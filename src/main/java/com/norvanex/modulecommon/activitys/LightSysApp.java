/*
 * Shows a light app in the system WebView with JavaScript and DOM storage on. The activity title
 * follows each page title the WebView reports. Back steps through the page history before closing.
 * Pause, resume and destroy are passed on to the WebView.
 */
package com.norvanex.modulecommon.activitys;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

/**
 * A light app in the system WebView: the page given as "url" (or the text given as
 * "programstring"), titled with the page's title.
 */
public class LightSysApp extends LightAppBaseActivity {

    private WebView mWeb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All lifecycle methods below use mWeb without a null check, so they depend on onCreate
        // having set it first.
        mWeb = new WebView(this);
        WebSettings settings = mWeb.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Setting a plain WebViewClient keeps link navigation inside this view instead of handing
        // it to another app.
        mWeb.setWebViewClient(new WebViewClient());
        mWeb.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // An empty title is skipped, so the last shown title stays.
                if (!TextUtils.isEmpty(title)) {
                    setTitle(title);
                }
            }
        });
        mFrameLayoutContent2.addView(mWeb, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        String url = getIntent().getStringExtra("url");
        String program = getIntent().getStringExtra("programstring");
        // A non-empty url wins; otherwise the program text is HTML-escaped, so it appears as
        // literal text rather than markup.
        if (!TextUtils.isEmpty(url)) {
            mWeb.loadUrl(url);
        } else if (program != null) {
            mWeb.loadDataWithBaseURL(null, TextUtils.htmlEncode(program), "text/html", "utf-8", null);
        }
    }

    @Override
    public void onBackPressed() {
        // mFinish is reached only when the WebView has no earlier page to go back to.
        if (mWeb.canGoBack()) {
            mWeb.goBack();
        } else {
            mFinish();
        }
    }

    @Override
    protected void onPause() {
        mWeb.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mWeb.onResume();
    }

    @Override
    protected void onDestroy() {
        mWeb.destroy();
        super.onDestroy();
    }
}
