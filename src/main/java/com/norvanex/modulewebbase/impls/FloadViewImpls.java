package com.norvanex.modulewebbase.impls;

/**
 * A tab that can be shown in the floating window (WebFloat).
 */
public interface FloadViewImpls {
    void loadUrl(String url);
}
