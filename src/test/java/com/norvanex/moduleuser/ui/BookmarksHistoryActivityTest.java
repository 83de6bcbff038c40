/*
 * Fills the bookmark and history stores, opens BookmarksHistoryActivity and checks it through its
 * RecyclerViews. The bookmark tests cover folder navigation, back, a tap that sends a URL, and
 * recreation. The history test covers day grouping, search, delete in edit mode and clearing.
 * Recorder catches the HomeActivityEvent a tapped bookmark posts. Every controller a test builds
 * goes into started, and tearDown destroys each one after unregistering and clearing sticky
 * events.
 */
package com.norvanex.moduleuser.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.example.moduledatabase.sql.BookmarksProviderWrapper;
import com.example.moduledatabase.sql.NewBookmarksProviderWrapper;
import com.norvanex.modulebase.events.HomeActivityEvent;
import com.norvanex.moduleuser.R;
import com.norvanex.moduleuser.ui.activitys.BookmarksHistoryActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BookmarksHistoryActivityTest {

    /**
     * Records what is posted to the main screen. A main screen that an earlier test in this JVM
     * left alive takes the sticky event away, so the test listens for itself.
     */
    public static class Recorder {
        /**
         * Only the latest event is kept; each post replaces the one before.
         */
        HomeActivityEvent last;

        @Subscribe
        public void onEvent(HomeActivityEvent event) {
            last = event;
        }
    }

    private final Recorder recorder = new Recorder();
    /**
     * Collected so that tearDown destroys every activity a test opened.
     */
    private final List<ActivityController<BookmarksHistoryActivity>> started = new ArrayList<>();

    @Before
    public void listen() {
        EventBus.getDefault().register(recorder);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(recorder);
        EventBus.getDefault().removeAllStickyEvents();
        for (ActivityController<BookmarksHistoryActivity> c : started) {
            c.pause().stop().destroy();
        }
    }

    /**
     * A RecyclerView binds no rows until it is measured and laid out. An exact 1080×4000 size
     * leaves room for every row, so findViewHolderForAdapterPosition finds the rows used here. The
     * tests call it again after each change so the new rows are bound.
     */
    private static RecyclerView list(BookmarksHistoryActivity activity, int id) {
        RecyclerView rv = activity.findViewById(id);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        return rv;
    }

    @Test
    public void folderOpensBackLeavesItAndTapSendsUrl() {
        // setAsBookmark returns the new row's id. With no URL and parent "0" this row is a
        // top-level folder, and its id becomes the parent of Mail.
        int folder = NewBookmarksProviderWrapper.setAsBookmark("Work", null, "0");
        NewBookmarksProviderWrapper.setAsBookmark("Mail", "https://mail.example/", "" + folder);
        NewBookmarksProviderWrapper.setAsBookmark("Top", "https://top.example/", "0");
        ActivityController<BookmarksHistoryActivity> controller = Robolectric.buildActivity(BookmarksHistoryActivity.class).setup();
        started.add(controller);
        BookmarksHistoryActivity activity = controller.get();

        RecyclerView rv = list(activity, R.id.rv_bookmark);
        // The top level shows the folder and Top; Mail sits inside the folder.
        assertEquals(2, rv.getAdapter().getItemCount());
        // Position 0 is the folder, since opening it leaves one item, Mail.
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_root).performClick();
        rv = list(activity, R.id.rv_bookmark);
        assertEquals(1, rv.getAdapter().getItemCount());

        // Back inside a folder returns to the top level rather than closing the screen.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        rv = list(activity, R.id.rv_bookmark);
        assertEquals(2, rv.getAdapter().getItemCount());

        // Position 1 is Top; tapping it posts its URL to the main screen and finishes.
        rv.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ll_root).performClick();
        assertEquals("https://top.example/", recorder.last.getMsg());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void bookmarksSurviveRecreation() {
        NewBookmarksProviderWrapper.setAsBookmark("Top", "https://top.example/", "0");
        ActivityController<BookmarksHistoryActivity> controller = Robolectric.buildActivity(BookmarksHistoryActivity.class).setup();
        started.add(controller);
        // recreate builds a new activity instance, so the count below comes from a list loaded
        // again.
        controller.recreate();
        assertEquals(1, list(controller.get(), R.id.rv_bookmark).getAdapter().getItemCount());
    }

    @Test
    public void historyIsGroupedByDaySearchedAndCleared() {
        // Two visits saved now, both on the same day.
        BookmarksProviderWrapper.updateHistory("Alpha news", "https://alpha.example/", null);
        BookmarksProviderWrapper.updateHistory("Beta", "https://beta.example/", null);
        ActivityController<BookmarksHistoryActivity> controller = Robolectric.buildActivity(BookmarksHistoryActivity.class,
                new Intent().putExtra("tag", 1)).setup();
        started.add(controller);
        BookmarksHistoryActivity activity = controller.get();
        // Runs the posted history load before the list is read.
        ShadowLooper.idleMainLooper();

        RecyclerView rv = list(activity, R.id.rv_history);
        // Three items: one day header and the two visits.
        assertEquals(3, rv.getAdapter().getItemCount());

        ((android.widget.EditText) activity.findViewById(R.id.et_search)).setText("alpha");
        activity.findViewById(R.id.iv_search).performClick();
        rv = list(activity, R.id.rv_history);
        // Searching "alpha" leaves the header and Alpha news.
        assertEquals(2, rv.getAdapter().getItemCount());

        // In edit mode, a tap on position 1 selects Alpha news and delete removes it; the count 0
        // shows the header goes with its last row.
        activity.findViewById(R.id.tv_edit).performClick();
        rv = list(activity, R.id.rv_history);
        rv.findViewHolderForAdapterPosition(1).itemView.performClick();
        activity.findViewById(R.id.tv_delete).performClick();
        rv = list(activity, R.id.rv_history);
        assertEquals(0, rv.getAdapter().getItemCount());

        ((android.widget.EditText) activity.findViewById(R.id.et_search)).setText("");
        activity.findViewById(R.id.iv_search).performClick();
        // An empty search shows all again: the header and Beta.
        assertEquals(2, list(activity, R.id.rv_history).getAdapter().getItemCount());
        // Clears the store directly; the next search reloads from it and finds nothing.
        BookmarksProviderWrapper.clearHistory();
        activity.findViewById(R.id.iv_search).performClick();
        assertEquals(0, list(activity, R.id.rv_history).getAdapter().getItemCount());
    }
}
