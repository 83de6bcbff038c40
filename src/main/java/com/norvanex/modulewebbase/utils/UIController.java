package com.norvanex.modulewebbase.utils;

import com.norvanex.modulewebbase.impls.TabsManagerImpls;
import com.norvanex.modulewebbase.impls.YjWebViewImpls;

/**
 * The main screen's side of a tab: page progress and state, the address bar text and the tab
 * list. The context a tab is created with implements it.
 */
public interface UIController {
    void onPageStarted(String url);

    void onPageFinished(String url);

    void updateProgress(int progress);

    void setSmallBottomText(String text);

    void initHomepage(String url);

    String getCurrenturl();

    void setCurrenturl(String url);

    void tabChanged(YjWebViewImpls tab);

    TabsManagerImpls getTabModel();

    void share();

    void addTab(boolean foreground);

    void navigateToUrl(String url);

    void startHistoryUpdaterRunnable(String title, String url, String originalUrl);
}
