/*
 * Inserts two search-history entries and opens the search activity. It checks that the suggestion
 * list shows both entries and narrows to one as text is typed. It also checks that Enter posts a
 * TOURLDECTIP HomeActivityEvent carrying the typed text, records that text in history and finishes
 * the activity. rows polls the main looper until the list holds an exact number of rows. A
 * Recorder on the default EventBus catches the event and is removed in tearDown.
 */
package com.norvanex.moduleuser.ui.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;

import com.example.moduledatabase.sql.db.BrowserDao;
import com.norvanex.modulebase.events.HomeActivityEvent;
import com.norvanex.moduleuser.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The search input: typed text lists matching history, and Enter sends the text to the main
 * screen and keeps it in the history.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    /**
     * Holds the last HomeActivityEvent delivered to it; null until one arrives.
     */
    public static class Recorder {
        HomeActivityEvent last;

        @Subscribe
        public void onEvent(HomeActivityEvent event) {
            last = event;
        }
    }

    /**
     * Registered in the test itself and unregistered in tearDown, together with the removal of
     * sticky events.
     */
    private final Recorder recorder = new Recorder();
    private ActivityController<SearchActivity> controller;

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(recorder);
        EventBus.getDefault().removeAllStickyEvents();
        if (controller != null) controller.pause().stop().destroy();
    }

    /** Lets the pool threads fill the list until it holds the expected rows (or time runs out). */
    private static int rows(ListView lv, int expected) throws InterruptedException {
        // Up to 200 rounds of a 20 ms sleep plus a looper drain; it returns the final count, or 0
        // when there is no adapter yet.
        for (int i = 0; i < 200 && (lv.getAdapter() == null || lv.getAdapter().getCount() != expected); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount();
    }

    @Test
    public void typingListsHistoryAndEnterSendsText() throws Exception {
        BrowserDao.insertSearchsInfo("alpha news");
        BrowserDao.insertSearchsInfo("beta");
        EventBus.getDefault().register(recorder);
        controller = Robolectric.buildActivity(SearchActivity.class).setup();
        SearchActivity a = controller.get();
        ListView lv = a.findViewById(R.id.lv_like);
        EditText input = a.findViewById(R.id.UrlText);

        // With no text typed, both history entries are listed.
        assertEquals(2, rows(lv, 2));
        input.setText("alp");
        // "alp" matches "alpha news" but not "beta", so the list drops from 2 rows to 1.
        assertEquals(1, rows(lv, 1));

        input.setText("gamma ray");
        // Only an ACTION_UP Enter is dispatched; the assertions after it show the activity acts on
        // that key-up.
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        assertEquals(HomeActivityEvent.Type.TOURLDECTIP, recorder.last.getTp());
        assertEquals("gamma ray", recorder.last.getMsg());
        // A result other than -1 from find means the typed text was saved to history.
        assertNotEquals(-1, BrowserDao.find("gamma ray"));
        assertTrue(a.isFinishing());
    }
}
