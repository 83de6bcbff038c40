package com.norvanex.modulewebbase.impls;

/**
 * Receiver of a page's scroll changes, handed to CustInnerWebViewImpl.setOnScrollChangedCallback;
 * the tabs' pages tell the screen they are in when it is one.
 */
public interface ScrollChangeCallBack {
    void onScrollChanged(int l, int t, int oldl, int oldt);
}
