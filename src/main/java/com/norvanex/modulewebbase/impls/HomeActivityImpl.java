/*
 * Lets tabs and page clients reach the main screen without depending on its activity class.
 * WebChromeBaseClient, for one, checks getCurrentWebView to drop events from background tabs, then
 * pushes the title and URL through updateUI.
 */
package com.norvanex.modulewebbase.impls;

import android.content.Context;
import android.os.Handler;
import android.view.ActionMode;
import android.view.View;
import android.view.ViewGroup;

import com.norvanex.modulebase.events.UpdateInputEvent;
import com.norvanex.modulewebbase.custom.CustWebViewChromeClient;

import java.util.ArrayList;
import java.util.Map;

/**
 * The main browser screen as the tabs and pages see it. Implemented by the main screen activity.
 */
public interface HomeActivityImpl {
    TabsManagerImpls getTabsManager();

    Map<String, ArrayList<UpdateInputEvent>> getVideoLists();

    VideoCtrollerImpls getWebVideoCtrol();

    Handler getNight_Handler();

    void updateProgress(int progress);

    void updateUI(String title, String url);

    boolean isVideoState();

    void startScroll(int step);

    void setWebviewY(int y);

    int getWebviewY();

    /**
     * May return null; WebChromeBaseClient then treats every tab as the current one.
     */
    YjWebViewImpls getCurrentWebView();

    String getCurrenturl();

    ViewGroup getBrowserFrame();

    /**
     * Once the shown view is closed, call the callback's onCustomViewHidden, as
     * CustWebViewChromeClient's default does when it shows nothing.
     */
    void showCustomView(View view, CustWebViewChromeClient.CustomViewCallback callback, String url, boolean fromPage);

    /**
     * Takes down the view that showCustomView put up (the page left its full screen).
     */
    default void onHideCustomView() {
    }

    ActionMode getActionMode();

    void buildPlugMenu(View rootView);

    void loadGeckoJS(String js);

    void initYuLan();

    void showPopupWindow(String url);

    void goPoster(Context context, String title, String introduction, String url);

    void goPlayer(String url, int position);

    void SniffVideoView(boolean show, boolean fromUser);

    void setInWaitting();

    ArrayList<UpdateInputEvent> getMNotifyHasVideos();

    /**
     * Has the same signature as Activity.runOnUiThread, so an activity implementing this interface
     * satisfies it with no extra code.
     */
    void runOnUiThread(Runnable runnable);
}
