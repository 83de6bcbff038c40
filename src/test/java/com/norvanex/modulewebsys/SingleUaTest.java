/*
 * Launches MainActivity and opens a system-core page on 127.0.0.1. It then sets a site agent
 * through menu function 48 and its confirm dialog, and adds pages for another host and for the
 * same host to compare agents. The site agent is stored under KEY, which is "ua" plus the MD5 of
 * the host. setUp and tearDown both clear that key and the tab-to-host map so no site agent
 * carries over between runs. tearDown also drops sticky EventBus events.
 */
package com.norvanex.modulewebsys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static testsupport.MainLooper.idleFor;

import android.app.AlertDialog;
import android.content.Intent;

import com.example.moduledatabase.sp.UserPreferenceUa;
import com.example.moduledatabase.sql.UaCustomProviderWrapper;
import com.norvanex.modulebase.events.HomeActivityEvent;
import com.norvanex.modulebase.utils.Md5Util;
import com.norvanex.modulefunc.utils.AppAllUseUtil;
import com.norvanex.modulewebbase.emums.WebViewType;
import com.norvanex.modulewebbase.utils.YjWebViewBase;
import com.norvanex.modulewebsys.view.SysInerWebView;

import cn.vellanex.MainActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * A site's own user agent, set from the main screen's menu (function 48) on a system page: the
 * system pages that the tab then adds for that host load with it, pages of other hosts keep the
 * one picked in the settings.
 */
@RunWith(RobolectricTestRunner.class)
public class SingleUaTest {
    private static final String KEY = "ua" + Md5Util.MD5("127.0.0.1");

    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() {
        com.norvanex.modulefunc.utils.AppAllUseUtil.getInstance().setDaohangUrl("file:///android_asset/pages/homepage.html", true);
        // Fixes the agent picked in the settings at index 0 before launch. The test reads it as
        // the global agent.
        UaCustomProviderWrapper.setSelectOne(0);
        controller = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        activity = controller.get();
        idleFor(300);
        // Cleared after launch so that only the menu action sets the site agent.
        UserPreferenceUa.save(KEY, "");
        AppAllUseUtil.getInstance().getUaBean().clear();
    }

    @After
    public void tearDown() {
        UserPreferenceUa.save(KEY, "");
        AppAllUseUtil.getInstance().getUaBean().clear();
        EventBus.getDefault().removeAllStickyEvents();
        controller.pause().stop().destroy();
    }

    /** Adds a system page for url to the current tab, as the tab does on the system core. */
    private SysInerWebView addSystemPage(String url) {
        // Each added page is made on the system core, so current() can cast the child to
        // SysInerWebView.
        activity.mCurrentWebView.setCore(WebViewType.SYSWEBVIEW.getState());
        activity.mCurrentWebView.loadUrl(url, true);
        idleFor(300);
        return current();
    }

    private SysInerWebView current() {
        return (SysInerWebView) ((YjWebViewBase) activity.mCurrentWebView).getCurrentChild();
    }

    private String setSiteAgentFromMenu() {
        // Posts the event the main screen's menu posts for function 48. Idling lets the confirm
        // dialog appear.
        EventBus.getDefault().post(new HomeActivityEvent(HomeActivityEvent.Type.DIFINEDFUC, "48"));
        idleFor(300);
        // Accepting the dialog saves the site agent under KEY. Reading it back returns an empty
        // string if nothing was saved.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleFor(300);
        return UserPreferenceUa.read(KEY, "");
    }

    @Test
    public void hostPagesLoadWithTheirOwnAgentAndOtherHostsWithTheGlobalOne() {
        String global = UaCustomProviderWrapper.getSelectString();
        addSystemPage("http://127.0.0.1:9/a.html");
        String own = setSiteAgentFromMenu();
        // The site agent must differ from the global one, or the later checks could not tell the
        // two apart.
        assertNotEquals(global, own);
        assertEquals(own, current().getSettings().getUserAgentString());
        // The agent map ties the tab's key to the host the agent was set for.
        assertEquals("127.0.0.1", AppAllUseUtil.getInstance().getUaBean().get(activity.mCurrentWebView.getKey()));

        // Same port but host "localhost", so the site agent is matched by host name, not by the
        // address it resolves to.
        SysInerWebView other = addSystemPage("http://localhost:9/b.html");
        assertEquals(global, other.getSettings().getUserAgentString());
        assertFalse(other.isSingleUa());

        // A new page for the first host in the same tab gets the site agent and is flagged as
        // single-agent.
        SysInerWebView same = addSystemPage("http://127.0.0.1:9/c.html");
        assertEquals(own, same.getSettings().getUserAgentString());
        assertTrue(same.isSingleUa());
    }
}
