package com.norvanex.moduleuser.ui.view;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.norvanex.modulewebbase.utils.EnigineMsgUtil;
import com.norvanex.moduleuser.R;

/**
 * A window over the page that shows the search engine's results for a text (the page's title,
 * or its address), so the user can look something up without leaving the page. It is kept per
 * screen; destory() drops it, e.g. after the search engine changed.
 */
public class SearchInWindowView {
    private static SearchInWindowView sInstance;

    private final Activity mActivity;
    private final Dialog mDialog;
    private final WebView mWebView;
    private final TextView mTvTitle;

    public static synchronized SearchInWindowView getInstance(Activity activity) {
        if (sInstance == null || sInstance.mActivity != activity) {
            destory();
            sInstance = new SearchInWindowView(activity);
        }
        return sInstance;
    }

    public static synchronized void destory() {
        if (sInstance != null) {
            sInstance.mDialog.dismiss();
            sInstance.mWebView.destroy();
            sInstance = null;
        }
    }

    private SearchInWindowView(Activity activity) {
        mActivity = activity;
        mDialog = new Dialog(activity);
        mDialog.setContentView(R.layout.dialog_search_in_window);
        mTvTitle = mDialog.findViewById(R.id.tv_title);
        mWebView = mDialog.findViewById(R.id.wv_search);
        mWebView.setWebViewClient(new WebViewClient());
        mDialog.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
    }

    /**
     * Searches searchText, or the title when searchText is empty, or else the url.
     */
    public void show(String title, String url, String searchText) {
        String text = !TextUtils.isEmpty(searchText) ? searchText : !TextUtils.isEmpty(title) ? title : url;
        if (TextUtils.isEmpty(text)) {
            return;
        }
        mTvTitle.setText(text);
        mWebView.loadUrl(EnigineMsgUtil.getInstance(mActivity).getBaidu(text));
        mDialog.show();
    }
}
