package com.norvanex.modulewebbase.impls;

/**
 * The list of open tabs of the main screen.
 */
public interface TabsManagerImpls {
    YjWebViewImpls getCurrentTab();

    int size();

    int indexOfCurrentTab();

    int indexOfTab(YjWebViewImpls tab);
}
