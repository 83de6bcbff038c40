package com.norvanex.modulecommon.activitys;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.example.modulewebExposed.ctrollers.CustWebView;

/**
 * A light app: the page given as "url" (or the text given as "programstring") in the browser's own
 * engine, under the light-app bar.
 */
public class LightApp extends LightAppBaseActivity {

    private CustWebView mWeb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String url = getIntent().getStringExtra("url");
        final String program = getIntent().getStringExtra("programstring");
        if (!TextUtils.isEmpty(url)) {
            String host = Uri.parse(url).getHost();
            setTitle(host == null ? url : host);
        }
        new CustWebView(this, mFrameLayoutContent2, new CustWebView.CallBack() {
            @Override
            public void success(CustWebView custWebView) {
                mWeb = custWebView;
                if (!TextUtils.isEmpty(url)) {
                    mWeb.loadUrl(url);
                } else if (program != null) {
                    mWeb.loadDataWithBaseURL(null, TextUtils.htmlEncode(program), "text/html", "utf-8", null);
                }
            }
        });
    }

    /**
     * The place of the shown page among the app's pages; a light app holds one page.
     */
    public int getIndex() {
        return 0;
    }

    @Override
    public void onBackPressed() {
        if (mWeb != null && mWeb.canGoBack()) {
            mWeb.goBack();
        } else {
            mFinish();
        }
    }

    @Override
    protected void onPause() {
        if (mWeb != null) {
            mWeb.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mWeb != null) {
            mWeb.onResume();
        }
    }

    @Override
    protected void onDestroy() {
        if (mWeb != null) {
            mWeb.destroy();
        }
        super.onDestroy();
    }
}
