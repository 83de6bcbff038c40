/*
 * Stores two watched videos, opens the history activity and follows its expandable list through a
 * search, a delete from the long-press menu and the clear-all confirmation. videos polls the main
 * looper and sums the children of every group, so how the videos are grouped by day does not
 * change the count. findList walks a dialog's views depth-first to find the ListView, whose
 * entries are then clicked by position. One step is checked against the database: the wrapper's
 * own search confirms the delete.
 */
package com.norvanex.moduleuser.ui.activitys;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.example.moduledatabase.sql.PlayerHistoryProviderWrapper;
import com.norvanex.moduleuser.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * Watched videos: listed by day, searched, one deleted from its menu, all cleared.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerHistoryActivityTest {

    /**
     * Kept for tearDown, which pauses, stops and destroys the activity when one was built.
     */
    private ActivityController<PlayerHistoryActivity> controller;

    @After
    public void tearDown() {
        if (controller != null) controller.pause().stop().destroy();
    }

    /** Waits until the list shows this many videos (0 also when no adapter yet). */
    private static int videos(ExpandableListView list, int expected) throws InterruptedException {
        // Starting at -1 makes the loop run at least once even when expected is 0.
        int n = -1;
        // Up to 200 rounds of a 20 ms sleep plus a looper drain; on timeout the last count is
        // returned, so assertEquals reports the real number.
        for (int i = 0; i < 200 && n != expected; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            ExpandableListAdapter adapter = list.getExpandableListAdapter();
            // Reset each round; with no adapter the count stays 0.
            n = 0;
            for (int g = 0; adapter != null && g < adapter.getGroupCount(); g++) {
                n += adapter.getChildrenCount(g);
            }
        }
        return n;
    }

    /**
     * Depth-first search that returns the view itself if it is a ListView, otherwise the first
     * ListView among its descendants, or null.
     */
    private static ListView findList(android.view.View v) {
        if (v instanceof ListView) return (ListView) v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                ListView l = findList(((android.view.ViewGroup) v).getChildAt(i));
                if (l != null) return l;
            }
        }
        return null;
    }

    @Test
    public void listSearchDeleteAndClear() throws Exception {
        PlayerHistoryProviderWrapper.addHistory("Alpha trailer", "https://v.example/a.mp4", "https://v.example/a");
        PlayerHistoryProviderWrapper.addHistory("Beta clip", "https://v.example/b.mp4", "https://v.example/b");
        controller = Robolectric.buildActivity(PlayerHistoryActivity.class).setup();
        PlayerHistoryActivity a = controller.get();
        ExpandableListView list = a.findViewById(R.id.BookmarksList);
        // Both stored videos must be listed once loading finishes.
        assertEquals(2, videos(list, 2));

        ((android.widget.EditText) a.findViewById(R.id.et_search)).setText("Alpha");
        // The search uses et_search's text, and the list narrows to the one matching video.
        a.findViewById(R.id.iv_search).performClick();
        assertEquals(1, videos(list, 1));

        // In an ExpandableListView, flat positions count group headers too, so position 1 is the
        // first row after the first header.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 0);
        shadowOf(Looper.getMainLooper()).idle();
        ListView menu = findList(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        // Entry 1 of the menu dialog is clicked through its adapter view; the database check below
        // shows it removes the video.
        menu.performItemClick(menu.getAdapter().getView(1, null, menu), 1, 1);
        assertEquals(1, videos(list, 1));
        // The wrapper's own search for Alpha must now find no rows.
        try (android.database.Cursor c = PlayerHistoryProviderWrapper.searchStockHistory("Alpha")) {
            assertEquals(0, c.getCount());
        }

        // sorbIb opens a confirmation; its positive button empties the history, and the list drops
        // to zero.
        a.findViewById(R.id.sorbIb).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(0, videos(list, 0));
    }
}
