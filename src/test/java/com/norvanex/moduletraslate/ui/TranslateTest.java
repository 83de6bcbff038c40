/*
 * Runs the translate screen against the local test server and follows each translation into the
 * history store. translateHello gives each test an empty store and a single translated row.
 * collectFlag and rows read the store directly, so each check can compare the list on screen with
 * what is saved. Loading and saving happen asynchronously, so the tests poll with the main looper
 * idled in between. The first test copies, collects, edits, restarts and deletes; the second
 * clears the collection through the menu.
 */
package com.norvanex.moduletraslate.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.MainLooper.idleFor;
import static testsupport.MainLooper.waitFor;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.example.moduledatabase.sp.UserPreference;
import com.example.moduledatabase.sql.TranselateProviderWrapper;
import com.norvanex.moduletraslate.R;
import com.norvanex.stubserver.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import testsupport.Views;


/**
 * Translation through the server stand-in: each result becomes a history row that can be copied,
 * collected, edited (translated again) and deleted, and the history is there on the next start.
 */
@RunWith(RobolectricTestRunner.class)
public class TranslateTest {
    /**
     * Replaced when the screen is restarted, so tearDown always destroys the latest activity.
     */
    private ActivityController<Translate> controller;

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    /**
     * Walks the history rows for the one whose first column equals id and returns its fourth
     * column, the collect mark: "1" once collected, "0" after the collection is cleared. It
     * returns null when no row has that id, which is how a deleted row shows.
     */
    private static String collectFlag(String id) {
        try (Cursor c = TranselateProviderWrapper.getHistory()) {
            while (c.moveToNext()) {
                if (c.getString(0).equals(id)) {
                    return c.getString(3);
                }
            }
        }
        return null;
    }

    /**
     * Counts the saved history rows; try-with-resources closes the cursor even when reading fails.
     */
    private static int rows() {
        try (Cursor c = TranselateProviderWrapper.getHistory()) {
            return c.getCount();
        }
    }

    /** Starts the screen with no history and translates "hello" into its one row. */
    private Translate translateHello() throws Exception {
        // Sends the screen's requests to the local test server.
        StubServer.startAndUse();
        UserPreference.save("FANYIID", 1);
        // Starts from an empty store so that the one row awaited below is this translation.
        TranselateProviderWrapper.clearall();
        controller = Robolectric.buildActivity(Translate.class).setup();
        Translate activity = controller.get();
        ListView list = activity.findViewById(R.id.lv_translate);
        // Waits for the adapter so that the count checked after the search has a list to read.
        waitFor(8000, () -> list.getAdapter() != null);
        ((EditText) activity.findViewById(R.id.et_fy_name)).setText("hello");
        activity.findViewById(R.id.bt_fy_search).performClick();
        waitFor(8000, () -> list.getAdapter().getCount() == 1);
        return activity;
    }

    @Test
    public void translatesAndKeepsEditsCopiesCollectsAndDeletesHistory() throws Exception {
        Translate activity = translateHello();
        ListView list = activity.findViewById(R.id.lv_translate);
        // English text with the target "en" goes to Chinese
        View row = list.getAdapter().getView(0, null, new FrameLayout(activity));
        // The result text holds no-break spaces; turning them into plain spaces lets it compare
        // with "[zh] hello".
        assertEquals("[zh] hello", ((TextView) row.findViewById(R.id.et_fy_result)).getText().toString().replace('\u00A0', ' '));
        // The id of the row just saved, used below to read its collect mark from the store.
        String id = TranselateProviderWrapper.lastHistory();

        row.findViewById(R.id.tv_copy_ok).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text keeps the no-break space.
        assertEquals("[zh]\u00A0hello", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        row.findViewById(R.id.tv_collect).performClick();
        // The collect mark is saved asynchronously, so the store is polled until it reads "1".
        waitFor(8000, () -> "1".equals(collectFlag(id)));

        // edited and sent again: a new row, the first one stays
        row.findViewById(R.id.tv_edit).performClick();
        ((TextView) row.findViewById(R.id.et_fy_question)).setText("“good day”");
        row.findViewById(R.id.tv_edit_ok).performClick();
        // Both the list and the store must reach two rows: the edit adds a translation and does
        // not replace the first.
        waitFor(8000, () -> list.getAdapter().getCount() == 2 && rows() == 2);

        // kept for the next start, the collected one still collected
        controller.pause().stop().destroy();
        // The new activity gets its list only from the store.
        controller = Robolectric.buildActivity(Translate.class).setup();
        ListView again = controller.get().findViewById(R.id.lv_translate);
        waitFor(8000, () -> again.getAdapter() != null && again.getAdapter().getCount() == 2);
        View first = again.getAdapter().getView(0, null, new FrameLayout(activity));
        // The first row shows the collected label, so the mark survived the restart.
        assertEquals(activity.getString(R.string.havecollect), ((TextView) first.findViewById(R.id.tv_collect)).getText().toString());

        // long press, confirm: deleted from the list and the store
        again.getOnItemLongClickListener().onItemLongClick(again, first, 0, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work posted by the confirm button before the list and the store are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, again.getAdapter().getCount());
        assertEquals(1, rows());
        // Null here means the row is gone, not merely uncollected.
        assertEquals(null, collectFlag(id));
    }

    @Test
    public void clearingTheCollectionKeepsTheHistory() throws Exception {
        Translate activity = translateHello();
        ListView list = activity.findViewById(R.id.lv_translate);
        String id = TranselateProviderWrapper.lastHistory();
        // Collects the row first so that clearing has a mark to drop.
        list.getAdapter().getView(0, null, new FrameLayout(activity)).findViewById(R.id.tv_collect).performClick();
        waitFor(8000, () -> "1".equals(collectFlag(id)));
        idleFor(200);

        // the collection's menu: clearing it drops the mark and keeps the translation
        activity.findViewById(R.id.iv_more).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Finds the view with that label in the menu dialog. Its parent is the menu's ListView, so
        // performItemClick goes through the list's own item handler.
        View clear = Views.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "清空收藏");
        ((ListView) clear.getParent()).performItemClick(clear, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, rows());
        // "0" rather than null: the row stays and only its mark is reset.
        assertEquals("0", collectFlag(id));
    }
}
