/*
 * Starts MainActivity on a bundled home page, navigates to a loopback page, and clicks rows of
 * SafeUtil's tools sheet by their pos value rather than their list index. History is counted
 * straight from BookmarksProviderWrapper's stock history cursor. Setup and teardown clear
 * NOHISTORY, and teardown resets the SafeUtil singleton, so each test starts with no host
 * excluded.
 */
package com.norvanex.modulefunc.safe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.MainLooper.idleFor;

import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.example.moduledatabase.sp.UserPreference;
import com.example.moduledatabase.sql.BookmarksProviderWrapper;
import com.norvanex.modulebase.beans.SettleActivityBean;
import com.norvanex.modulefunc.R;

import cn.vellanex.MainActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;


/**
 * Rows of the page's tools sheet that act through the main screen: "keep out of the history" and
 * "save the page" (on the Gecko engine, the page opens in the preview window).
 */
@RunWith(RobolectricTestRunner.class)
public class SafeUtilRowsTest {

    /**
     * Page-finished callbacks are driven by hand, so nothing needs to answer at this address.
     */
    private static final String PAGE = "http://127.0.0.1:9/rows.html";

    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() {
        com.norvanex.modulefunc.utils.AppAllUseUtil.getInstance().setDaohangUrl("file:///android_asset/pages/homepage.html", true);
        UserPreference.save("NOHISTORY", "");
        controller = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        activity = controller.get();
        activity.navigateToUrl(PAGE);
        idleFor(500);
    }

    @After
    public void tearDown() {
        // Clearing the static instance makes the next getInstance build a sheet for that test's
        // activity rather than reuse one tied to a destroyed activity.
        SafeUtil.safeUtil = null;
        UserPreference.save("NOHISTORY", "");
        EventBus.getDefault().removeAllStickyEvents();
        controller.pause().stop().destroy();
    }

    /**
     * Shows the sheet, waits up to 5 s for its list adapter, then clicks the first row whose
     * SettleActivityBean pos matches, or throws if no row has that pos.
     */
    private void clickRow(int pos) {
        SafeUtil.getInstance(activity).show("");
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewById(R.id.lv_coment);
        long end = System.currentTimeMillis() + 5000;
        while (list.getAdapter() == null && System.currentTimeMillis() < end) {
            idleFor(50);
        }
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((SettleActivityBean) list.getAdapter().getItem(i)).getPos() == pos) {
                // performItemClick needs a row view, so a fresh one is taken from the adapter, and
                // the index is passed as both position and id.
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                idleFor(300);
                return;
            }
        }
        throw new AssertionError("no row " + pos);
    }

    private static int historyRows() {
        try (Cursor c = BookmarksProviderWrapper.getStockHistory()) {
            return c.getCount();
        }
    }

    @Test
    public void keptOutOfHistoryTheHostIsNoLongerRecorded() {
        activity.onPageFinished(PAGE);
        idleFor(1000);
        // Finishing the page once records one history row.
        assertEquals(1, historyRows());
        // Row 7 keeps the host out of history and also removes its existing row; a later finish of
        // the same page adds none.
        clickRow(7);
        assertEquals(0, historyRows());
        activity.onPageFinished(PAGE);
        idleFor(1000);
        assertEquals(0, historyRows());
    }

    @Test
    public void savingThePageOpensItInThePreview() {
        // Row 8 saves the page, and the application's latest popup window must then be showing.
        clickRow(8);
        PopupWindow preview = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(preview != null && preview.isShowing());
    }
}
