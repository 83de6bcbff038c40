/*
 * Drives the icon-grid activity under Robolectric through a delete, a drag and a rename, then
 * reads the stored order table and the Launcher rows back to check that all three were saved.
 * Three icons are stored before the activity is built. The test then sleeps and drains the main
 * looper until the grid's adapter holds all three. holder lays the RecyclerView out so every icon
 * has a bound view holder and picks one by its title text. storedOrder reads the URLs in POSITION
 * order. tearDown clears sticky events and destroys the activity, so nothing carries over into the
 * next test.
 */
package com.norvanex.moduleuser.ui.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.example.moduledatabase.sql.LauncherProviderWrapper;
import com.example.moduledatabase.sql.db.BrowserDbHelper;
import com.example.moduledatabase.sql.model.LauncherIconBean;
import com.norvanex.moduleuser.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * The home icon grid: an icon is dragged to a new place, one renamed, one deleted; the Launcher
 * table and the stored order follow.
 */
@RunWith(RobolectricTestRunner.class)
public class DragActivityTest {

    /**
     * Kept as a field so tearDown can destroy the activity even when an assertion fails mid-test;
     * it stays null if the test stopped before building it.
     */
    private ActivityController<DragActivity> controller;

    @After
    public void tearDown() {
        // Sticky events stay in the default bus for the whole process, so a later test could
        // receive one posted here unless they are removed.
        EventBus.getDefault().removeAllStickyEvents();
        if (controller != null) controller.pause().stop().destroy();
    }

    /**
     * The sleep gives background work a moment to post its result; idle then runs everything
     * queued on Robolectric's paused main looper.
     */
    private static void idle() throws InterruptedException {
        Thread.sleep(20);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Forces a 1080 by 6000 pixel measure and layout, so icons beyond a default-sized window also
     * get bound holders. Then it returns the first holder whose tv_title text equals title, or
     * fails the test.
     */
    private static RecyclerView.ViewHolder holder(RecyclerView rv, String title) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 6000);
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            // Positions that are not laid out give a null holder; those are skipped.
            RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(i);
            if (h != null && title.contentEquals(((TextView) h.itemView.findViewById(R.id.tv_title)).getText())) return h;
        }
        throw new AssertionError("no icon " + title);
    }

    private static ArrayList<String> storedOrder() {
        ArrayList<String> urls = new ArrayList<>();
        // Sorting by POSITION makes each URL's list index match its stored place;
        // try-with-resources closes the cursor.
        try (Cursor c = BrowserDbHelper.db().query(BrowserDbHelper.TABLE_HOMEPOS, new String[]{"URL"}, null, null, null, null, "POSITION")) {
            while (c.moveToNext()) urls.add(c.getString(0));
        }
        return urls;
    }

    @Test
    public void dragRenameDeleteAreSaved() throws Exception {
        LauncherProviderWrapper.setToLuncher("Aa", "https://a.example/");
        LauncherProviderWrapper.setToLuncher("Bb", "https://b.example/");
        LauncherProviderWrapper.setToLuncher("Cc", "https://c.example/");
        controller = Robolectric.buildActivity(DragActivity.class).setup();
        DragActivity a = controller.get();
        RecyclerView rv = a.findViewById(R.id.dragGridView);
        // Up to 200 rounds, about 4 seconds of sleep plus looper runs, until the adapter exists
        // and holds the three icons.
        for (int i = 0; i < 200 && (rv.getAdapter() == null || rv.getAdapter().getItemCount() < 3); i++) idle();

        // Cc is deleted before the drag, so the drag and the rename act on the two icons that
        // remain.
        holder(rv, "Cc").itemView.findViewById(R.id.iv_delete).performClick();
        idle();

        // the drag of the grid: its ItemTouchHelper's callback moves Aa behind Bb
        ItemTouchHelper helper = (ItemTouchHelper) rv.getItemDecorationAt(0);
        // The cast above takes the grid's first item decoration as its ItemTouchHelper; reflection
        // then reads the private mCallback so onMove can be called without a touch gesture.
        Field f = ItemTouchHelper.class.getDeclaredField("mCallback");
        f.setAccessible(true);
        ((ItemTouchHelper.Callback) f.get(helper)).onMove(rv, holder(rv, "Aa"), holder(rv, "Bb"));

        // Tapping an icon opens its editor; the loop waits until et_title shows Bb before
        // overwriting it, so a late fill cannot replace the new text.
        holder(rv, "Bb").itemView.performClick();
        EditText title = a.findViewById(R.id.et_title);
        for (int i = 0; i < 200 && !"Bb".contentEquals(title.getText()); i++) idle();
        title.setText("Bee");
        // No idle follows tv_finish, so the assertions read whatever the click has stored by the
        // time it returns.
        a.findViewById(R.id.tv_finish).performClick();

        ArrayList<String> order = storedOrder();
        // After the drag, b's URL must come before a's in POSITION order, and c's row must be
        // gone.
        assertTrue(order.indexOf("https://b.example/") < order.indexOf("https://a.example/"));
        assertFalse(order.contains("https://c.example/"));
        // Set from the Launcher row with b's URL, whose nested title must now read Bee.
        boolean renamed = false;
        for (LauncherIconBean icon : LauncherProviderWrapper.getStockLuncher()) {
            assertFalse("https://c.example/".equals(icon.getUrl()));
            if ("https://b.example/".equals(icon.getUrl())) renamed = "Bee".equals(icon.getTitle().getTitle());
        }
        assertTrue(renamed);
        // isFinishing shows that tv_finish also closed the activity.
        assertTrue(a.isFinishing());
    }
}
