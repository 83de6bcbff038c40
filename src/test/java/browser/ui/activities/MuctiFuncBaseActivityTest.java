/*
 * Robolectric tests of the main screen's numbered functions and keyboard shortcuts. A function
 * number is posted as a DIFINEDFUC HomeActivityEvent with the number as a string, and the screen
 * it opens is read as the next activity Robolectric recorded. Shortcuts are sent straight to
 * onKeyDown with a meta state, and their effect is read from the tab manager, the current tab's
 * address and the reside menu.
 */
package browser.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.MainLooper.idleFor;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import com.norvanex.modulebase.events.HomeActivityEvent;
import com.norvanex.modulecommon.activitys.VipActivity;
import com.norvanex.moduleuser.ui.activitys.BookmarksHistoryActivity;

import cn.vellanex.MainActivity;

import browser.utils.ResideUtil;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;


/**
 * The main screen's function numbers (difinedFunc) and its keyboard shortcuts.
 */
@RunWith(RobolectricTestRunner.class)
public class MuctiFuncBaseActivityTest {

    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() {
        com.norvanex.modulefunc.utils.AppAllUseUtil.getInstance().setDaohangUrl("file:///android_asset/pages/homepage.html", true);
        controller = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        activity = controller.get();
        idleFor(300);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().removeAllStickyEvents();
        controller.pause().stop().destroy();
    }

    private String screenOf(int func) {
        // The event is posted without sticky, so only the screen already registered in setUp
        // receives it.
        EventBus.getDefault().post(new HomeActivityEvent(HomeActivityEvent.Type.DIFINEDFUC, "" + func));
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    private boolean key(int keyCode, int meta) {
        // The KeyEvent has down and event times 0 and repeat 0, and carries the modifier in its
        // meta state; the return value says whether the screen handled the key.
        boolean handled = activity.onKeyDown(keyCode, new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, keyCode, 0, meta));
        idleFor(200);
        return handled;
    }

    @Test
    public void functionNumbersOpenTheirScreens() {
        // Function numbers 2 and 3 both open the bookmarks and history screen.
        assertEquals(BookmarksHistoryActivity.class.getName(), screenOf(2));
        assertEquals(BookmarksHistoryActivity.class.getName(), screenOf(3));
        assertEquals(DownloadedActivity.class.getName(), screenOf(8));
        assertEquals(SettingsActivity.class.getName(), screenOf(12));
        assertEquals(VipActivity.class.getName(), screenOf(40));
    }

    @Test
    public void shortcutsOpenSwitchWrapAndCloseTabs() {
        activity.navigateToUrl("http://127.0.0.1:9/first.html");
        idleFor(300);
        // Ctrl+N opens a new tab and makes it current, giving two tabs with index 1 current.
        assertTrue(key(KeyEvent.KEYCODE_N, KeyEvent.META_CTRL_ON));
        assertEquals(2, activity.getTabsManager().size());
        assertEquals(1, activity.getTabsManager().indexOfCurrentTab());
        // The next tab after the last is the first.
        key(KeyEvent.KEYCODE_PAGE_DOWN, KeyEvent.META_CTRL_ON);
        assertEquals(0, activity.getTabsManager().indexOfCurrentTab());
        assertEquals("http://127.0.0.1:9/first.html", activity.mCurrentWebView.getUrl());
        // The tab before the first is the last.
        key(KeyEvent.KEYCODE_PAGE_UP, KeyEvent.META_CTRL_ON);
        assertEquals(1, activity.getTabsManager().indexOfCurrentTab());
        // Ctrl+W closes the current tab, leaving one.
        key(KeyEvent.KEYCODE_W, KeyEvent.META_CTRL_ON);
        assertEquals(1, activity.getTabsManager().size());
        // Alt+E brings up the reside menu, whose root view must then be shown.
        key(KeyEvent.KEYCODE_E, KeyEvent.META_ALT_ON);
        assertTrue(ResideUtil.getInstance(activity).getRootView().isShown());
    }
}
