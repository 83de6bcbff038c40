package com.example.modulewebExposed.ctrollers;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;

import com.norvanex.modulewebbase.custom.CustInnerWebViewImpl;
import com.norvanex.modulewebbase.custom.CustWebViewChromeClient;
import com.norvanex.modulewebbase.custom.CustWebViewClient;

import custom.CustInnerWebView;

/**
 * A web view outside the tabs (search page, players, VIP page, extension pop-ups). It holds an
 * engine view (CustInnerWebView) and hands itself to CallBack.success once that view is made; the
 * view is put into parent when one is given, else the caller adds getmInnerView() itself.
 */
public class CustWebView {

    private CustInnerWebViewImpl mInner;
    private View mInnerView;

    /**
     * success gets the ready view; newCustSession may give the engine session for a page that
     * opens a new window (null lets the view open it itself).
     */
    public interface CallBack {
        void success(CustWebView custWebView);

        default Object newCustSession(Object newSession, String url) {
            return null;
        }
    }

    public CustWebView(Context context, ViewGroup parent, CallBack callBack) {
        this(context, parent, callBack, true);
    }

    /**
     * isBackend makes the engine draw into a texture view.
     */
    public CustWebView(Context context, ViewGroup parent, CallBack callBack, boolean isBackend) {
        new CustInnerWebView(context, new CustInnerWebView.CallBack() {
            @Override
            public void success(CustInnerWebView custInnerWebView) {
                mInner = custInnerWebView;
                mInnerView = custInnerWebView.getView();
                if (parent != null) {
                    parent.addView(mInnerView, ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);
                }
                callBack.success(CustWebView.this);
            }

            @Override
            public Object newSession(Object o, String uri) {
                return callBack.newCustSession(o, uri);
            }
        }, null, isBackend);
    }

    public View getmInnerView() {
        return mInnerView;
    }

    /**
     * The engine's own object (the Gecko session).
     */
    public Object getObject() {
        return mInner.getObject();
    }

    public void setWebViewClient(CustWebViewClient client) {
        mInner.setWebViewClient(client);
    }

    public void setWebChromeClient(CustWebViewChromeClient client) {
        mInner.setWebChromeClient(client);
    }

    public void addJavascriptInterface(Object object, String name) {
        mInner.addJavascriptInterface(object, name);
    }

    public void loadUrl(String url) {
        mInner.loadUrl(url);
    }

    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        mInner.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
    }

    public void evaluateJavascript(String script, ValueCallback<String> callback) {
        mInner.evaluateJavascript(script, callback);
    }

    /**
     * Runs a script in the page, its result unused.
     */
    public void loadJs(String js) {
        mInner.evaluateJavascript(js, null);
    }

    public void setBackgroundColor(int color) {
        mInner.setBackgroundColor(color);
    }

    public void setVisibility(int visibility) {
        mInnerView.setVisibility(visibility);
    }

    public void scrollTo(int x, int y) {
        mInner.scrollTo(x, y);
    }

    public int getScrollY() {
        return mInner.getScrollY();
    }

    public boolean canGoBack() {
        return mInner.canGoBack();
    }

    public void goBack() {
        mInner.goBack();
    }

    public void reload() {
        mInner.reload();
    }

    public void onPause() {
        mInner.onPause();
    }

    public void onResume() {
        mInner.onResume();
    }

    /**
     * Takes the view out of its parent and closes the engine's sessions.
     */
    public void destroy() {
        if (mInnerView != null && mInnerView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mInnerView.getParent()).removeView(mInnerView);
        }
        if (mInner != null) {
            mInner.destroy();
        }
    }
}
