/*
 * Seeds the bookshelf preference with a JSON array of two books, then opens the shelf activity. It
 * follows a search, a delete from the long-press menu while the list is filtered, a return to the
 * full list, and a clear-all. books polls the main looper until the adapter count matches, and
 * findList locates the menu's ListView inside the latest dialog. Stored state is checked by
 * searching the bookshelf string for book names. The empty shelf is checked by its tip text.
 */
package com.norvanex.moduleuser.ui.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.moduledatabase.sp.UserPreference;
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
 * The book shelf: listed, searched, a book deleted while a search is shown (the others stay
 * stored), cleared.
 */
@RunWith(RobolectricTestRunner.class)
public class ReadShelfActivityTest {

    /**
     * Kept for tearDown, which destroys the activity when one was built.
     */
    private ActivityController<ReadShelfActivity> controller;

    @After
    public void tearDown() {
        if (controller != null) controller.pause().stop().destroy();
    }

    /**
     * Up to 200 rounds of a 20 ms sleep plus a looper drain, until the adapter exists and its
     * count equals expected. It returns the final count, or 0 with no adapter, so a timeout shows
     * the real value.
     */
    private static int books(AbsListView list, int expected) throws InterruptedException {
        for (int i = 0; i < 200 && (list.getAdapter() == null || list.getAdapter().getCount() != expected); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    /**
     * Depth-first search returning the first ListView in the tree, or null.
     */
    private static ListView findList(View v) {
        if (v instanceof ListView) return (ListView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ListView l = findList(((ViewGroup) v).getChildAt(i));
                if (l != null) return l;
            }
        }
        return null;
    }

    @Test
    public void searchDeleteKeepsOtherBooksAndClearEmpties() throws Exception {
        // Each book has name, url and time; afterwards only the names are looked for in the stored
        // string.
        UserPreference.save("bookshelf", "[{\"name\":\"Alpha tales\",\"url\":\"file:///a.txt\",\"time\":1},"
                + "{\"name\":\"Beta notes\",\"url\":\"file:///b.txt\",\"time\":2}]");
        controller = Robolectric.buildActivity(ReadShelfActivity.class).setup();
        ReadShelfActivity a = controller.get();
        AbsListView list = a.findViewById(R.id.BookmarksList);
        assertEquals(2, books(list, 2));

        ((EditText) a.findViewById(R.id.et_search)).setText("Alpha");
        a.findViewById(R.id.iv_search).performClick();
        assertEquals(1, books(list, 1));
        // Position 0 is the only row left after filtering for Alpha.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        ListView menu = findList(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        // Menu entry 1 is clicked; the stored string below shows that it deletes the book.
        menu.performItemClick(menu.getAdapter().getView(1, null, menu), 1, 1);
        // Polls the stored string, without idling, for up to about 4 seconds until Alpha is gone.
        for (int i = 0; i < 200 && UserPreference.read("bookshelf", "").contains("Alpha"); i++) {
            Thread.sleep(20);
        }
        String stored = UserPreference.read("bookshelf", "");
        assertFalse(stored.contains("Alpha"));
        // Beta notes must still be stored: deleting from a filtered list must not rewrite the
        // shelf with only the filtered books.
        assertTrue(stored.contains("Beta notes"));

        // iv_back leaves the search, and the full list then shows the one remaining book.
        a.findViewById(R.id.iv_back).performClick();
        assertEquals(1, books(list, 1));
        a.findViewById(R.id.sorbIb).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(0, books(list, 0));
        // Once the shelf is cleared, tv_tip shows the read_tip_1 text.
        assertEquals(a.getString(R.string.read_tip_1), ((TextView) a.findViewById(R.id.tv_tip)).getText().toString());
    }
}
