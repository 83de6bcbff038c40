package browser.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.SearchManager;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.example.moduledatabase.sql.BookmarksProviderWrapper;
import com.norvanex.modulemain.R;
import com.norvanex.modulewebbase.utils.EnigineMsgUtil;

import cn.vellanex.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The launcher's main screen: home page and bottom bar, the search box, tabs, text forwarded by
 * TrampolineActivity, and the page-finished work.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    /** Started screens: destroyed after each test, else they stay on the static EventBus. */
    private final List<ActivityController<MainActivity>> started = new ArrayList<>();

    @After
    public void tearDown() {
        for (ActivityController<MainActivity> c : started) {
            c.pause().stop().destroy();
        }
    }

    private MainActivity start(Intent intent) {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        started.add(controller);
        MainActivity activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static void idleFor(long ms) {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private static void typeAndGo(MainActivity activity, String text) {
        EditText search = activity.findViewById(R.id.et_home_search);
        search.setText(text);
        search.onEditorAction(EditorInfo.IME_ACTION_GO);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean historyHas(String url) {
        try (Cursor c = BookmarksProviderWrapper.getStockHistory()) {
            while (c.moveToNext()) {
                if (url.equals(c.getString(c.getColumnIndex("URL")))) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void launcherShowsHomePageWithBottomBarAndSearchBox() {
        MainActivity activity = start(new Intent(Intent.ACTION_MAIN));
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.fl_bottom)).getChildCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fl_home).getVisibility());
        assertTrue(activity.findViewById(R.id.et_home_search).isShown());
        assertEquals(1, activity.getTabsManager().size());
    }

    @Test
    public void typedAddressLoadsInCurrentTabAndIsRecorded() {
        MainActivity activity = start(new Intent(Intent.ACTION_MAIN));
        typeAndGo(activity, "127.0.0.1:9/page.html");
        assertEquals(1, activity.getTabsManager().size());
        assertEquals("http://127.0.0.1:9/page.html", activity.mCurrentWebView.getUrl());
        activity.onPageFinished("http://127.0.0.1:9/page.html");
        idleFor(1500);
        assertTrue(historyHas("http://127.0.0.1:9/page.html"));
    }

    @Test
    public void typedWordsOpenTheEnginesSearchPage() {
        MainActivity activity = start(new Intent(Intent.ACTION_MAIN));
        typeAndGo(activity, "red apples");
        EnigineMsgUtil engines = EnigineMsgUtil.getInstance(activity);
        String expected = engines.getEngineList().get(engines.getSelect()).getSearchUrl("red apples");
        assertEquals(expected, activity.mCurrentWebView.getUrl());
    }

    @Test
    public void tabsOpenSwitchCloseAndHomeReturnsHome() {
        MainActivity activity = start(new Intent(Intent.ACTION_MAIN));
        typeAndGo(activity, "http://127.0.0.1:9/one.html");
        activity.addTab(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, activity.getTabsManager().size());
        assertEquals(1, activity.getTabsManager().indexOfCurrentTab());
        activity.selectTab(0);
        assertEquals("http://127.0.0.1:9/one.html", activity.mCurrentWebView.getUrl());
        activity.deleteTab(1);
        assertEquals(1, activity.getTabsManager().size());
        assertEquals(0, activity.getTabsManager().indexOfCurrentTab());
        activity.navigateToHome();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fl_home).getVisibility());
    }

    @Test
    public void textForwardedByTrampolineIsSearched() {
        Intent sent = new Intent(Intent.ACTION_PROCESS_TEXT);
        sent.putExtra(Intent.EXTRA_PROCESS_TEXT, "hello");
        sent.setComponent(new ComponentName(RuntimeEnvironment.getApplication(),
                "com.norvanex.modulemain.TrampolineActivity"));
        Robolectric.buildActivity(com.norvanex.modulemain.TrampolineActivity.class, sent).setup();
        Intent forwarded = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("cn.vellanex.MainActivity", forwarded.getComponent().getClassName());
        MainActivity activity = start(forwarded);
        EnigineMsgUtil engines = EnigineMsgUtil.getInstance(activity);
        assertEquals(engines.getEngineList().get(engines.getSelect()).getSearchUrl("hello"),
                activity.mCurrentWebView.getUrl());
        assertEquals("hello", forwarded.getStringExtra(SearchManager.QUERY));
    }
}
