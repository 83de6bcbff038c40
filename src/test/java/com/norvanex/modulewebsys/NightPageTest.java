package com.norvanex.modulewebsys;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebSettings;

import com.norvanex.modulefunc.activitys.BaseApplication;
import com.norvanex.modulewebbase.WebBaseClient;
import com.norvanex.modulewebbase.WebChromeBaseClient;
import com.norvanex.modulewebbase.utils.YjWebViewBase;
import com.norvanex.modulewebsys.view.SysInerWebView;
import com.norvanex.modulewebsys.view.SysWebPool;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Night mode on a system page: a page that finishes loading while the browser is in night mode
 * is darkened (the system's own dark rendering from Android 10 on), and turns light again when
 * the tab is switched to day.
 */
@RunWith(RobolectricTestRunner.class)
public class NightPageTest {

    @After
    public void tearDown() {
        BaseApplication.getAppContext().setNightMode(false);
    }

    @Test
    public void finishedPageIsDarkenedInNightModeAndLightAgainByDay() {
        SystemTabPageTest.MainScreen screen = new SystemTabPageTest.MainScreen();
        YjWebViewBase tab = new YjWebViewBase(screen);
        SysWebPool pool = new SysWebPool(screen);
        pool.init(tab, new WebChromeBaseClient(screen), new WebBaseClient(screen), null, new Object());
        String url = "http://127.0.0.1:9/a.html";
        SysInerWebView web = pool.addweb(url, null);

        BaseApplication.getAppContext().setNightMode(true);
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        assertEquals(WebSettings.FORCE_DARK_ON, web.getSettings().getForceDark());

        tab.setDayOrNight(true);
        assertEquals(WebSettings.FORCE_DARK_OFF, web.getSettings().getForceDark());
    }
}
