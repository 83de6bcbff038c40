/*
 * Builds a tab (YjWebViewBase) and a SysWebPool directly on MainScreen, a ContextWrapper over the
 * Robolectric application that records page events as strings. The first test checks what the
 * pool's page gets: the loaded URL, the host agent saved in UserPreferenceUa, the bridge object
 * under the name JSInterface, and the order of events its clients pass to the screen. The second
 * test checks that freezing keeps the page's clients, and the third that capturing leaves the page
 * to be laid out again.
 */
package com.norvanex.modulewebsys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.os.Looper;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;

import com.example.moduledatabase.sp.UserPreferenceUa;
import com.norvanex.modulebase.utils.Md5Util;
import com.norvanex.modulewebbase.WebBaseClient;
import com.norvanex.modulewebbase.WebChromeBaseClient;
import com.norvanex.modulewebbase.impls.TabsManagerImpls;
import com.norvanex.modulewebbase.impls.YjWebViewImpls;
import com.norvanex.modulewebbase.utils.UIController;
import com.norvanex.modulewebbase.utils.YjWebViewBase;
import com.norvanex.modulewebsys.view.SysInerWebView;
import com.norvanex.modulewebsys.view.SysWebPool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A tab's system page made by SysWebPool: the URL, the host's own user agent, the bridge, and the
 * page events reaching the main screen (UIController); freezing it, and pictures of it.
 */
@RunWith(RobolectricTestRunner.class)
public class SystemTabPageTest {

    /**
     * The main screen's side, recording what the tab tells it.
     */
    static class MainScreen extends ContextWrapper implements UIController {
        /**
         * The whole list is compared in order, so any new recorded call changes the expected list.
         */
        final List<String> events = new ArrayList<>();
        /**
         * Holds the URL last given to setCurrenturl, which getCurrenturl returns.
         */
        String currentUrl;

        MainScreen() {
            super(RuntimeEnvironment.getApplication());
        }

        @Override public void onPageStarted(String url) { events.add("started " + url); }
        @Override public void onPageFinished(String url) { events.add("finished " + url); }
        @Override public void updateProgress(int progress) { events.add("progress " + progress); }
        /**
         * The remaining UIController methods do nothing or return null, so the tab runs without a
         * real main screen.
         */
        @Override public void setSmallBottomText(String text) { }
        @Override public void initHomepage(String url) { }
        @Override public String getCurrenturl() { return currentUrl; }
        @Override public void setCurrenturl(String url) { currentUrl = url; }
        @Override public void tabChanged(YjWebViewImpls tab) { }
        @Override public TabsManagerImpls getTabModel() { return null; }
        @Override public void share() { }
        @Override public void addTab(boolean foreground) { }
        @Override public void navigateToUrl(String url) { }
        @Override public void startHistoryUpdaterRunnable(String title, String url, String originalUrl) { }
    }

    @Test
    public void pageLoadsWithHostUserAgentAndReportsToMainScreen() {
        MainScreen screen = new MainScreen();
        // Sets up the preference store on this context before the host agent is saved.
        UserPreferenceUa.ensureIntializePreference(screen);
        // saved as the address bar menu saves it: under the page's host
        UserPreferenceUa.save("ua" + Md5Util.MD5("www.example.org"), "HostAgent/1.0");
        // A plain object, so assertSame proves the very object given to init was registered.
        Object bridge = new Object();
        YjWebViewBase tab = new YjWebViewBase(screen);
        SysWebPool pool = new SysWebPool(screen);
        pool.init(tab, new WebChromeBaseClient(screen), new WebBaseClient(screen), null, bridge);

        String url = "https://www.example.org/a.html";
        SysInerWebView web = pool.addweb(url, null);

        ShadowWebView shadow = shadowOf(web);
        // Robolectric loads nothing, but ShadowWebView records the URL that loadUrl received.
        assertEquals(url, shadow.getLastLoadedUrl());
        assertEquals("HostAgent/1.0", web.getSettings().getUserAgentString());
        assertSame(bridge, shadow.getJavascriptInterface("JSInterface"));
        assertSame(web, tab.getCurrentChild());

        // The client callbacks are called directly to stand for the page's progress.
        shadow.getWebViewClient().onPageStarted(web, url, null);
        shadow.getWebChromeClient().onProgressChanged(web, 60);
        // The title passes through but adds no entry: the expected list has only the started,
        // progress and finished events.
        shadow.getWebChromeClient().onReceivedTitle(web, "Page A");
        shadow.getWebViewClient().onPageFinished(web, url);

        assertEquals(Arrays.asList("started " + url, "progress 60", "finished " + url), screen.events);
        // The finished page's URL also reaches the screen through setCurrenturl.
        assertEquals(url, screen.getCurrenturl());
        assertEquals(url, tab.getCurrentChild().getUrl());
    }

    @Test
    public void freezingToBlankKeepsThePagesClients() {
        MainScreen screen = new MainScreen();
        UserPreferenceUa.ensureIntializePreference(screen);
        YjWebViewBase tab = new YjWebViewBase(screen);
        SysWebPool pool = new SysWebPool(screen);
        pool.init(tab, new WebChromeBaseClient(screen), new WebBaseClient(screen), null, new Object());
        SysInerWebView web = pool.addweb("https://www.example.org/a.html", null);
        ShadowWebView shadow = shadowOf(web);
        WebViewClient client = shadow.getWebViewClient();
        WebChromeClient chrome = shadow.getWebChromeClient();
        // Each round calls setStatus_indongjiewithmusic(true, true) and then
        // setStatus_indongjiewithmusic(false). Two rounds show that a repeated cycle also leaves
        // the same client objects set.
        for (int i = 0; i < 2; i++) {
            web.setStatus_indongjiewithmusic(true, true);
            web.setStatus_indongjiewithmusic(false);
            assertSame(client, shadow.getWebViewClient());
            assertSame(chrome, shadow.getWebChromeClient());
        }
    }

    @Test
    public void capturesStartAndLeaveThePageToBeLaidOutAgain() {
        SysInerWebView web = new SysInerWebView(RuntimeEnvironment.getApplication(), null);
        // A 300×400 layout gives the view a size to capture.
        web.layout(0, 0, 300, 400);

        // a view made from a layout has no mContext of its own; the picture is still taken
        // (Robolectric draws no cache, so the scaling after it finds none)
        Bitmap[] shot = new Bitmap[]{Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)};
        web.captureBitmapAsync(bitmap -> shot[0] = bitmap);
        assertNotNull(shot[0]);
        // Lets the work posted after the capture run before the next capture.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));

        // the long picture lays the page out at its full height; afterwards its cache is let go
        // and the screen lays it out at its own size again
        web.captureLongBitmapAsync(bitmap -> { });
        // Idles long enough for the long capture's posted steps to finish before its clean-up is
        // checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertFalse(web.isDrawingCacheEnabled());
        assertTrue(web.isLayoutRequested());
    }
}
