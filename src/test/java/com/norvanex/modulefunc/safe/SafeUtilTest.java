/*
 * Drives the page tools sheet end to end under Robolectric. A main screen is started and pointed
 * at a loopback page, and the sheet is shown for it. The test waits until the sheet's row list has
 * an adapter, then clicks rows by the position code each row's bean carries rather than by list
 * index. Results are read from the clipboard service and from the no-refresh list that
 * AppAllUseUtil keeps. The static SafeUtil.safeUtil field is set back to null after the test so no
 * sheet built for this activity is left behind.
 */
package com.norvanex.modulefunc.safe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.MainLooper.idleFor;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.norvanex.modulebase.beans.SettleActivityBean;
import com.norvanex.modulefunc.R;
import com.norvanex.modulefunc.utils.AppAllUseUtil;

import cn.vellanex.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.TimeUnit;

/**
 * The page's tools sheet on the main screen: for a web page it lists the page tools, "copy link"
 * puts the page's address on the clipboard and "keep when cleaning" adds the page's host to the
 * no-refresh list.
 */
@RunWith(RobolectricTestRunner.class)
public class SafeUtilTest {

    /**
     * Polls for up to five seconds until the adapter is set. Each round advances the main looper
     * by 50 ms of fake time and sleeps 20 ms of real time so work from other threads can post its
     * result. On timeout or interrupt it returns quietly, and the null adapter then makes clickRow
     * fail.
     */
    private static void waitFor(ListView list) {
        long end = System.currentTimeMillis() + 5000;
        while (list.getAdapter() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /**
     * Scans the adapter for the row whose SettleActivityBean reports the given pos code and clicks
     * it with a freshly made row view. It then idles the looper so the click's posted work runs
     * before the caller asserts. If no row carries the code, for example 14, it throws an
     * AssertionError.
     */
    private static void clickRow(ListView list, int pos) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((SettleActivityBean) list.getAdapter().getItem(i)).getPos() == pos) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no row " + pos);
    }

    @After
    public void tearDown() {
        SafeUtil.safeUtil = null;
    }

    @Test
    public void pageToolsCopyTheLinkAndKeepTheHost() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        String url = "http://127.0.0.1:9/tools.html";
        // The port 9 loopback address only supplies a URL and a host. idleFor(1500) gives the
        // navigation time to settle before the sheet reads the page.
        activity.navigateToUrl(url);
        idleFor(1500);

        SafeUtil sheet = SafeUtil.getInstance(activity);
        sheet.show("");
        // Idling runs the posted work of show, so the dialog exists and ShadowDialog can return
        // it.
        shadowOf(Looper.getMainLooper()).idle();
        View content = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals(View.VISIBLE, content.findViewById(R.id.ll_safe).getVisibility());
        ListView rows = content.findViewById(R.id.lv_coment);
        waitFor(rows);

        // Row code 1 copies the link, and the clipboard's first item must be the full URL
        // including its path.
        clickRow(rows, 1);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(url, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        clickRow(rows, 14);
        assertTrue(AppAllUseUtil.getInstance().getNoFreshList().contains("127.0.0.1"));
    }
}
