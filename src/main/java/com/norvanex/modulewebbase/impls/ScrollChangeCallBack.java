package com.norvanex.modulewebbase.impls;

/**
 * Receiver of a page's scroll changes, handed to CustInnerWebViewImpl.setOnScrollChangedCallback.
 */
public interface ScrollChangeCallBack {
}
