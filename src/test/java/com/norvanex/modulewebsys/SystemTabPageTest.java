package com.norvanex.modulewebsys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContextWrapper;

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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A tab's system page made by SysWebPool: the URL, the host's own user agent, the bridge, and the
 * page events reaching the main screen (UIController).
 */
@RunWith(RobolectricTestRunner.class)
public class SystemTabPageTest {

    /**
     * The main screen's side, recording what the tab tells it.
     */
    static class MainScreen extends ContextWrapper implements UIController {
        final List<String> events = new ArrayList<>();
        String currentUrl;

        MainScreen() {
            super(RuntimeEnvironment.getApplication());
        }

        @Override public void onPageStarted(String url) { events.add("started " + url); }
        @Override public void onPageFinished(String url) { events.add("finished " + url); }
        @Override public void updateProgress(int progress) { events.add("progress " + progress); }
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
        UserPreferenceUa.ensureIntializePreference(screen);
        // saved as the address bar menu saves it: under the page's host
        UserPreferenceUa.save("ua" + Md5Util.MD5("www.example.org"), "HostAgent/1.0");
        Object bridge = new Object();
        YjWebViewBase tab = new YjWebViewBase(screen);
        SysWebPool pool = new SysWebPool(screen);
        pool.init(tab, new WebChromeBaseClient(screen), new WebBaseClient(screen), null, bridge);

        String url = "https://www.example.org/a.html";
        SysInerWebView web = pool.addweb(url, null);

        ShadowWebView shadow = shadowOf(web);
        assertEquals(url, shadow.getLastLoadedUrl());
        assertEquals("HostAgent/1.0", web.getSettings().getUserAgentString());
        assertSame(bridge, shadow.getJavascriptInterface("JSInterface"));
        assertSame(web, tab.getCurrentChild());

        shadow.getWebViewClient().onPageStarted(web, url, null);
        shadow.getWebChromeClient().onProgressChanged(web, 60);
        shadow.getWebChromeClient().onReceivedTitle(web, "Page A");
        shadow.getWebViewClient().onPageFinished(web, url);

        assertEquals(Arrays.asList("started " + url, "progress 60", "finished " + url), screen.events);
        assertEquals(url, screen.getCurrenturl());
        assertEquals(url, tab.getCurrentChild().getUrl());
    }
}
