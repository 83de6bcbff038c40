/*
 * Each test changes one saved setting, either through its settings screen or directly in the
 * store, and then checks that the running app obeys it. restart() nulls AppAllUseUtil's singleton
 * by reflection before each test and again in tearDown, so values it held in memory are read again
 * from BaseMmkv and UserPreference, as after a new process. tearDown also destroys any main
 * screen, drops sticky EventBus events and writes each changed key back to its default. Pages use
 * loopback URLs and the system WebView core so shadows can inspect them.
 */
package com.norvanex.modulefunc.utils;

import static browser.ui.activities.settle.SettleRows.click;
import static browser.ui.activities.settle.SettleRows.rowOf;
import static browser.ui.activities.settle.SettleRows.waitForRows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.MainLooper.idleFor;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.animation.TranslateAnimation;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.ListView;

import com.example.moduledatabase.sp.BaseMmkv;
import com.example.moduledatabase.sp.UserPreference;
import com.example.moduledatabase.sql.NewBookmarksProviderWrapper;
import com.norvanex.modulebase.events.HomeHistoryBean;
import com.norvanex.modulebase.events.SettleChangeEvent;
import com.norvanex.modulemain.R;
import com.norvanex.moduleuser.utils.KwThinkUtil;
import com.norvanex.modulewebbase.emums.WebViewType;

import browser.ui.activities.settle.VideoSettleActivity;
import browser.ui.activities.settle.WebSettleActivity;
import browser.widget.NetChangeReceiver;
import cn.vellanex.MainActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Map;

/**
 * Settings that are saved and obeyed: the player key the Gecko start reads, the
 * swipe switch, search suggestions, no images, the home page animation and no reload on back.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsObeyedTest {

    /**
     * Loopback port 9, so only the URL string matters.
     */
    private static final String PAGE = "http://127.0.0.1:9/first.html";

    /**
     * Set only by startOnPage, so it stays null in tests that never open the main screen, and
     * tearDown checks for that.
     */
    private ActivityController<MainActivity> main;

    @Before
    public void restart() throws Exception {
        // What a restart loses: the switches the util keeps in memory.
        java.lang.reflect.Field f = AppAllUseUtil.class.getDeclaredField("sInstance");
        f.setAccessible(true);
        // With the static field null, the next getInstance builds a new instance that reads its
        // switches from storage again.
        f.set(null, null);
        // Each fresh instance gets the bundled asset home page before any test uses it.
        AppAllUseUtil.getInstance().setDaohangUrl("file:///android_asset/pages/homepage.html", true);
    }

    @After
    public void tearDown() throws Exception {
        // Pause, stop and destroy run in lifecycle order so the activity is released before the
        // singleton is reset.
        if (main != null) main.pause().stop().destroy();
        // A sticky SettleChangeEvent left here would be delivered to whatever registers in the
        // next test.
        EventBus.getDefault().removeAllStickyEvents();
        // The settings these tests change go back to their defaults, and the kept search words are
        // forgotten, for the tests after them.
        UserPreference.delete("isUselishi");
        UserPreference.delete("openLx");
        KwThinkUtil.getInstance().clear();
        BaseMmkv.save("UserPreference_instead", true);
        BaseMmkv.save("GOBACKMODEv2", 0);
        BaseMmkv.save("noimg", 0);
        BaseMmkv.save("HOMEANIM", 0);
        BaseMmkv.save("BACKNOFRESH", false);
        // Resets the singleton again so the defaults just written are the values the next test
        // starts from.
        restart();
    }

    private MainActivity startOnPage() {
        main = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        MainActivity activity = main.get();
        shadowOf(Looper.getMainLooper()).idle();
        // Forcing SYSWEBVIEW makes getCurrentChild an android.webkit.WebView whose settings and
        // shadow the tests can read.
        activity.mCurrentWebView.setCore(WebViewType.SYSWEBVIEW.getState());
        activity.navigateToUrl(PAGE);
        idleFor(300);
        return activity;
    }

    @Test
    public void builtInPlayerSwitchChangesWhatTheGeckoStartReads() throws Exception {
        VideoSettleActivity a = Robolectric.buildActivity(VideoSettleActivity.class).setup().get();
        ListView lv = waitForRows(a, R.id.lv_main);
        // Row code 309 on the video settings screen is the built-in player switch. One click from
        // the default true must save false.
        click(lv, rowOf(lv, 309));
        assertFalse(BaseMmkv.read("UserPreference_instead", true));
    }

    @Test
    public void swipeSwitchTurnsOnAgain() throws Exception {
        // Starting from 0 means one click on row code 3 must save 1 and make isCanGoBack true.
        BaseMmkv.save("GOBACKMODEv2", 0);
        WebSettleActivity a = Robolectric.buildActivity(WebSettleActivity.class).setup().get();
        ListView lv = waitForRows(a, R.id.lv_main);
        click(lv, rowOf(lv, 3));
        assertEquals(1, BaseMmkv.read("GOBACKMODEv2", 0));
        assertTrue(AppAllUseUtil.getInstance().isCanGoBack());
    }

    @Test
    public void suggestionsFollowTheirSwitches() {
        NewBookmarksProviderWrapper.setAsBookmark("Tide tables", "https://tides.example/", "0");
        com.example.moduledatabase.sql.db.BrowserDao.insertSearchsInfo("tide times");
        // Both the bookmark and the searched words match "tide". Clearing KwThinkUtil first drops
        // any kept words, so the first query sees exactly these two.
        KwThinkUtil.getInstance().clear();
        // History words come first, then bookmarks. Turning isUselishi off removes the history
        // word, and also turning openLx off leaves no suggestions at all.
        assertEquals("[tide times, Tide tables]", names("tide"));
        UserPreference.save("isUselishi", false);
        assertEquals("[Tide tables]", names("tide"));
        UserPreference.save("openLx", false);
        assertEquals("[]", names("tide"));
    }

    /**
     * Joins the names handed to the search callback into a list string such as "[Tide tables]".
     */
    private static String names(String query) {
        ArrayList<String> names = new ArrayList<>();
        KwThinkUtil.getInstance().search(query, (q, list, count) -> {
            for (HomeHistoryBean bean : list) names.add(bean.name);
        });
        return names.toString();
    }

    @Test
    public void noImagesSurvivesARestartAndAppliesToTheOpenTab() throws Exception {
        MainActivity activity = startOnPage();
        WebView page = (WebView) activity.mCurrentWebView.getCurrentChild();
        assertTrue(page.getSettings().getLoadsImagesAutomatically());
        // Starting the main screen must register a NetChangeReceiver for connectivity changes.
        assertTrue(shadowOf(activity.getApplication()).getReceiversForIntent(new Intent(ConnectivityManager.CONNECTIVITY_ACTION))
                .stream().anyMatch(r -> r instanceof NetChangeReceiver));
        // "No images" as the image choice saves it (this build's screens show no such row), then a
        // restart and the change event the choice posts
        BaseMmkv.save("noimg", 2);
        // restart drops the in-memory switches, so the value 2 must be read back from storage.
        restart();
        SettleChangeEvent event = new SettleChangeEvent();
        event.setTag(2);
        // The event is posted sticky so a subscriber that registers later still gets it. The tab
        // already open must then stop loading images automatically.
        EventBus.getDefault().postSticky(event);
        assertFalse(page.getSettings().getLoadsImagesAutomatically());
    }

    @Test
    public void homePageComesInWithTheChosenAnimation() {
        AppAllUseUtil.getInstance().setHomeInam(1);
        MainActivity activity = startOnPage();
        activity.navigateToHome();
        // With animation choice 1, the home view must be running a TranslateAnimation right after
        // navigateToHome.
        assertTrue(activity.findViewById(R.id.fl_home).getAnimation() instanceof TranslateAnimation);
    }

    @Test
    public void withNoReloadOnBackATappedLinkOpensOverThePage() {
        // Turned on before the screen starts, so the first page is created with the setting in
        // force.
        AppAllUseUtil.getInstance().setBacknofresh(true, false);
        MainActivity activity = startOnPage();
        WebView first = (WebView) activity.mCurrentWebView.getCurrentChild();
        // The client must intercept a tapped main-frame link, returning true. After 300 ms a
        // different WebView must show the new URL.
        assertTrue(shadowOf(first).getWebViewClient().shouldOverrideUrlLoading(first, tap("http://127.0.0.1:9/second.html")));
        idleFor(300);
        WebView second = (WebView) activity.mCurrentWebView.getCurrentChild();
        assertNotSame(first, second);
        assertEquals("http://127.0.0.1:9/second.html", shadowOf(second).getLastLoadedUrl());

        // Going back must bring forward the very same first WebView with the home view hidden.
        // That WebView must have been neither reloaded nor asked to go back, so the two counts
        // must sum to 0.
        activity.goback();
        idleFor(300);
        assertSame(first, activity.mCurrentWebView.getCurrentChild());
        assertEquals(android.view.View.GONE, activity.findViewById(R.id.fl_home).getVisibility());
        assertEquals(0, shadowOf(first).getReloadInvocations() + shadowOf(first).getGoBackInvocations());
    }

    private static WebResourceRequest tap(String url) {
        // Built as a tapped link: a main-frame GET with a user gesture that is not a redirect. Its
        // headers are null.
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return null; }
        };
    }
}
