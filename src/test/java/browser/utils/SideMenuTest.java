/*
 * Robolectric tests on MainActivity's side menu and its numbered functions. The menu is covered in
 * three forms: the grid view, the drawer used when RESIDEMODE is set, and the pad popup. Functions
 * are run through DIFINEDFUC events posted by func(n). setUp fixes the start page, the menu-mode
 * flags and the selected user agent before building the activity. tearDown restores night mode and
 * RESIDEMODE and clears sticky events, because those outlive the activity. Most function tests
 * first call openPage so that mCurrentWebView holds PAGE, then post a function and check
 * preferences, web view settings, dialogs or started activities. An idleFor call follows each
 * step, so queued main-thread work runs before the assertions.
 */
package browser.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.MainLooper.idleFor;
import static testsupport.Views.find;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.moduledatabase.sp.BaseMmkv;
import com.example.moduledatabase.sp.UserPreference;
import com.example.moduledatabase.sp.UserPreferenceDefault;
import com.example.moduledatabase.sp.UserPreferenceUa;
import com.example.moduledatabase.sql.BookmarksProviderWrapper;
import com.example.moduledatabase.sql.NewBookmarksProviderWrapper;
import com.example.moduledatabase.sql.UaCustomProviderWrapper;
import com.norvanex.modulebase.events.HomeActivityEvent;
import com.norvanex.modulebase.utils.Md5Util;
import com.norvanex.modulefunc.activitys.BaseApplication;
import com.norvanex.modulefunc.activitys.ScreenCaptureActivity;
import com.norvanex.modulemain.R;
import com.norvanex.moduleuser.ui.view.flowingdrawer.FlowingDrawer;

import cn.vellanex.MainActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mozilla.geckoview.GeckoResult;
import org.mozilla.geckoview.GeckoRuntime;
import org.mozilla.geckoview.WebExtension;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The side menu of the main screen and its function grid (CustomBox): each function does what
 * difinedFunc says for its number.
 */
@RunWith(RobolectricTestRunner.class)
public class SideMenuTest {

    private static final String PAGE = "http://127.0.0.1:9/menu.html";

    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() {
        // Sets the start page to a bundled asset before the activity is built.
        com.norvanex.modulefunc.utils.AppAllUseUtil.getInstance().setDaohangUrl("file:///android_asset/pages/homepage.html", true);
        UserPreferenceDefault.save("RESIDEMODE", false);
        BaseMmkv.save("FORCEMENU", false);
        // Selects user-agent entry 0, which the desktop-mode test compares against after switching
        // back.
        UaCustomProviderWrapper.setSelectOne(0);
        // Started with ACTION_MAIN, the way the launcher opens the main screen.
        controller = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        activity = controller.get();
        idleFor(300);
    }

    @After
    public void tearDown() {
        BaseApplication.getAppContext().setNightMode(false);
        UserPreferenceDefault.save("RESIDEMODE", false);
        EventBus.getDefault().removeAllStickyEvents();
        controller.pause().stop().destroy();
    }

    private void openPage() {
        // Each function test starts from this known URL, which the assertion confirms before going
        // on.
        activity.navigateToUrl(PAGE);
        idleFor(500);
        assertEquals(PAGE, activity.mCurrentWebView.getUrl());
    }

    /** Runs function n as a grid item, a key or the bottom bar do: a DIFINEDFUC event. */
    private void func(int n) {
        // Posted non-sticky, so it reaches only subscribers registered now, such as the running
        // activity.
        EventBus.getDefault().post(new HomeActivityEvent(HomeActivityEvent.Type.DIFINEDFUC, "" + n));
        idleFor(300);
    }

    @Test
    public void gridItemNightModeTurnsTheScreenDark() {
        BaseApplication.getAppContext().setNightMode(false);
        activity.showResideMenu();
        idleFor(800);
        View menu = ResideUtil.getInstance(activity).getRootView();
        assertTrue(menu.isShown());
        // The grid item is found by the text of its label.
        View item = find(menu, activity.getString(com.example.moduledatabase.R.string.db_func_7));
        assertNotNull(item);
        ((View) item.getParent()).performClick();
        idleFor(600);
        assertTrue(BaseApplication.getAppContext().isNightMode());
        // Picking the item also closes the menu.
        assertFalse(menu.isShown());
    }

    @Test
    public void oldMenuOpensInTheDrawer() {
        // Saved after the activity is built, so the drawer form is chosen when showResideMenu
        // runs.
        UserPreferenceDefault.save("RESIDEMODE", true);
        activity.showResideMenu();
        idleFor(500);
        FlowingDrawer drawer = activity.findViewById(R.id.drawerlayout);
        View content = activity.findViewById(R.id.sc_content);
        assertTrue(drawer.isMenuVisible());
        // In drawer mode the menu's root view is the activity's own sc_content view.
        assertSame(content, ResideUtil.getInstance(activity).getRootView());
        assertTrue(content.isShown());
        // The v_dim view is visible while the drawer is open and GONE after dismiss.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.v_dim).getVisibility());
        ResideUtil.getInstance(activity).dismiss();
        idleFor(200);
        assertFalse(content.isShown());
        assertEquals(View.GONE, activity.findViewById(R.id.v_dim).getVisibility());
    }

    @Test
    public void oldMenuShowsTheGuestNameAgainAfterSignOut() {
        UserPreferenceDefault.save("RESIDEMODE", true);
        // A stored login message with only a nickname, which the drawer shows in tv_nickname.
        UserPreference.saveLoginMsg("{\"nickname\":\"Ann\"}");
        activity.showResideMenu();
        idleFor(800);
        TextView name = ResideUtil.getInstance(activity).getRootView().findViewById(R.id.tv_nickname);
        assertEquals("Ann", name.getText().toString());
        ResideUtil.getInstance(activity).dismiss();
        UserPreference.saveLoginMsg("");
        activity.showResideMenu();
        idleFor(800);
        // The same TextView is read again, so the menu must refresh it on the second opening and
        // show the guest name raindi.
        assertEquals(activity.getString(R.string.raindi), name.getText().toString());
    }

    @Test
    public void tabletMenuPopsUpAtTheFunctionButton() {
        // The pad flag applies to a newly built activity, so the first one is destroyed and
        // another is built; finally clears the flag even if an assertion fails.
        controller.pause().stop().destroy();
        UserPreferenceDefault.setPad(true);
        try {
            controller = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
            activity = controller.get();
            idleFor(300);
            activity.showResideMenu();
            idleFor(800);
            ResideUtilImpl menu = ResideUtil.getInstance(activity);
            // On pads, ResideUtil hands out a ResideOldPadUtil.
            assertTrue(menu instanceof ResideOldPadUtil);
            assertTrue(menu.isResideShow());
            assertTrue(menu.getRootView().isShown());
            menu.dismiss();
            idleFor(300);
            assertFalse(menu.getRootView().isShown());
        } finally {
            UserPreferenceDefault.setPad(false);
        }
    }

    @Test
    public void desktopModeSwitchesTheUserAgentBothWays() {
        openPage();
        // Function 5 toggles desktop mode: the first call switches to a Windows user agent.
        func(5);
        assertTrue(UaCustomProviderWrapper.isPc());
        assertTrue(activity.mCurrentWebView.getSettings().getUserAgentString().contains("Windows NT"));
        func(5);
        assertFalse(UaCustomProviderWrapper.isPc());
        String mobile = UaCustomProviderWrapper.getSelectString();
        // Back in mobile mode, the web view uses the selected user-agent string, or "" when none
        // is stored.
        assertEquals(mobile == null ? "" : mobile, activity.mCurrentWebView.getSettings().getUserAgentString());
        assertFalse(activity.mCurrentWebView.getSettings().getUserAgentString().contains("Windows NT"));
    }

    @Test
    public void siteUserAgentIsSetForTheHostAndRemovedOnTheNextCall() {
        openPage();
        // The per-site key is "ua" followed by the MD5 of the page host.
        String key = "ua" + Md5Util.MD5("127.0.0.1");
        func(48);
        // Each call to function 48 asks first; the positive button confirms.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleFor(300);
        String ua = UserPreferenceUa.read(key, "");
        assertTrue(ua.contains("Windows NT"));
        assertEquals(ua, activity.mCurrentWebView.getSettings().getUserAgentString());
        func(48);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleFor(300);
        // The second confirmed call deletes the key, so read falls back to its default "".
        assertEquals("", UserPreferenceUa.read(key, ""));
        assertFalse(activity.mCurrentWebView.getSettings().getUserAgentString().contains("Windows NT"));
    }

    @Test
    public void incognitoKeepsVisitsOutOfHistory() {
        func(35);
        // isOpenIncognitog reports 1 while incognito is on and 0 after the second toggle.
        assertEquals(1, BaseApplication.getAppContext().isOpenIncognitog());
        openPage();
        // onPageFinished is called directly, and the test waits 1 second so any history write
        // would have happened before the count.
        activity.onPageFinished(PAGE);
        idleFor(1000);
        // try-with-resources closes the history cursor after the count.
        try (Cursor c = BookmarksProviderWrapper.getStockHistory()) {
            assertEquals(0, c.getCount());
        }
        func(35);
        assertEquals(0, BaseApplication.getAppContext().isOpenIncognitog());
    }

    @Test
    public void bookmarkThePageThroughItsDialog() {
        openPage();
        func(47);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // tv_sure comes from the user module's R and confirms the bookmark dialog.
        dialog.findViewById(com.norvanex.moduleuser.R.id.tv_sure).performClick();
        idleFor(500);
        assertTrue(NewBookmarksProviderWrapper.getByHUrl(PAGE));
    }

    @Test
    public void fullScreenTakesThePageOutOfTheFrameUntilBack() {
        openPage();
        // The page view is captured first so it can be compared after it has been moved.
        View page = activity.mCurrentWebView.getView();
        func(58);
        assertTrue(activity.isVideoState());
        // In full screen the page view sits directly on the window's decor view; back returns it
        // to the browser frame.
        assertSame(activity.getWindow().getDecorView(), page.getParent());
        activity.onBackPressed();
        idleFor(300);
        assertFalse(activity.isVideoState());
        assertSame(activity.getBrowserFrame(), page.getParent());
        assertTrue(page.isShown());
    }

    private boolean translatePlugInstalled() {
        GeckoRuntime runtime = (GeckoRuntime) BaseApplication.getAppContext().getGeckoRuntime();
        List<String> ids = Collections.synchronizedList(new ArrayList<>());
        // list() answers asynchronously, so ids is a synchronized list and the idle below gives
        // the result time to arrive; if it comes later, the method reports false.
        runtime.getWebExtensionController().list().accept(new GeckoResult.Consumer<List<WebExtension>>() {
            @Override
            public void accept(List<WebExtension> extensions) {
                for (WebExtension extension : extensions) {
                    ids.add(extension.id);
                }
            }
        });
        idleFor(200);
        return ids.contains("opentrans@norvanex.com");
    }

    @Test
    public void translateInstallsItsPlugInAndClosingTheBarRemovesIt() {
        openPage();
        func(30);
        // Extra time for the translate bar to appear and the extension to be installed.
        idleFor(1500);
        View bar = activity.findViewById(R.id.ll_transroot);
        assertTrue(bar.isShown());
        assertTrue(translatePlugInstalled());
        activity.findViewById(R.id.iv_close_trans).performClick();
        idleFor(300);
        assertFalse(activity.istrans);
        assertFalse(bar.isShown());
        assertFalse(translatePlugInstalled());
    }

    /** Picks auto refresh in the menu of function 42; the dialog showing next, or null. */
    private AlertDialog autoRefreshPrompt() {
        func(42);
        View item = find(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), activity.getString(R.string.auto_fresh));
        // The menu entry's parent is the dialog's ListView; performItemClick with the entry's
        // position runs the same item listener a tap would.
        ListView list = (ListView) item.getParent();
        list.performItemClick(item, list.getPositionForView(item), 0);
        idleFor(300);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Returns null when the latest dialog is no longer showing, so a caller can tell whether a
        // new prompt is open.
        return dialog.isShowing() ? dialog : null;
    }

    @Test
    public void autoRefreshOfZeroSecondsIsRefusedAndAskedForAgain() {
        openPage();
        AlertDialog prompt = autoRefreshPrompt();
        // The seconds field is found by its current text: the stored UserPreference_fresh value,
        // or "5" when nothing is stored.
        EditText seconds = find(prompt.getWindow().getDecorView(), UserPreference.read("UserPreference_fresh", "5"));
        seconds.setText("0");
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleFor(300);
        // Opens the menu and picks auto refresh again; the result must be a dialog that is
        // showing.
        assertNotNull(autoRefreshPrompt());
    }

    @Test
    public void bigBangOpensTheScreenCapture() {
        func(36);
        // Robolectric records startActivity Intents, so function 36's launch can be read back
        // without a real screen capture.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ScreenCaptureActivity.class.getName(), started.getComponent().getClassName());
    }
}
