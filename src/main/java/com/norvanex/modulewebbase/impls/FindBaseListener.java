package com.norvanex.modulewebbase.impls;

/**
 * Engine-independent form of WebView.FindListener: results of a find in page.
 */
public interface FindBaseListener {
    void onFindResultReceived(int activeMatchOrdinal, int numberOfMatches, boolean isDoneCounting);
}
