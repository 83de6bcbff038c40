/*
 * Tests the user-script activity with StubServer running and, in the update test, a second
 * NanoHTTPD server on a free local port. Scripts are read back through MySptProviderWrapper:
 * openFlag gives the extra field of a script by uid, and getByMD5 gives a stored script's details.
 * menuEntry drives the popup behind iv_more by child index, and rowMenu drives a row's menu
 * dialog. localScript stores scripts with uid -1, which rowOf then finds by md5. Recorder catches
 * the HomeActivityEvent posted when a script URL is sent on. tearDown unregisters it, clears
 * sticky events, destroys the activity and stops the extra server.
 */
package com.norvanex.moduleuser.ui.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.example.moduledatabase.sql.MySptProviderWrapper;
import com.example.moduledatabase.sql.model.JSForListViewNetBean;
import com.example.moduledatabase.sql.model.JSFromNetBean;
import com.example.moduledatabase.sql.model.MySptBean;
import com.norvanex.modulebase.events.HomeActivityEvent;
import com.norvanex.moduleuser.R;
import com.norvanex.stubserver.StubServer;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import fi.iki.elonen.NanoHTTPD;

/**
 * User scripts: a script of the server's list is installed (downloaded from the server
 * stand-in) and switched off again; a script by URL goes to the main screen to be fetched; a
 * local script is edited and deleted from its row's menu; a local script whose source serves a
 * newer version gets an update button that replaces it.
 */
@RunWith(RobolectricTestRunner.class)
public class SupportJSActivityTest {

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

    private final Recorder recorder = new Recorder();
    private ActivityController<SupportJSActivity> controller;
    /**
     * Only the update test starts this server; otherwise it stays null, which tearDown checks
     * before stopping it.
     */
    private NanoHTTPD site;

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(recorder);
        EventBus.getDefault().removeAllStickyEvents();
        if (controller != null) controller.pause().stop().destroy();
        if (site != null) site.stop();
    }

    /**
     * The sleep lets other threads post their results; idle then runs what is queued on the main
     * looper.
     */
    private static void idle() throws InterruptedException {
        Thread.sleep(20);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the script's extra field, which the install test expects to read "0" after the first
     * tap and "1" after the second; null when no script with that uid is stored.
     */
    private static String openFlag(int uid) {
        MySptBean bean = MySptProviderWrapper.getByUid(uid);
        return bean == null ? null : bean.getExtra();
    }

    /**
     * Depth-first search returning the first EditText in the tree, or null.
     */
    private static EditText findEdit(View v) {
        if (v instanceof EditText) return (EditText) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                EditText e = findEdit(((ViewGroup) v).getChildAt(i));
                if (e != null) return e;
            }
        }
        return null;
    }

    /**
     * Opens the popup from iv_more and clicks its content view's child at index. Robolectric's
     * application shadow keeps the latest PopupWindow, and the entries are taken to be the direct
     * children in order.
     */
    private static void menuEntry(SupportJSActivity a, int index) {
        a.findViewById(R.id.iv_more).performClick();
        ViewGroup menu = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        menu.getChildAt(index).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void serverScriptInstallsAndSwitchesOffAndUrlGoesHome() throws Exception {
        String base = StubServer.startAndUse();
        EventBus.getDefault().register(recorder);
        controller = Robolectric.buildActivity(SupportJSActivity.class).setup();
        SupportJSActivity a = controller.get();
        ListView lv = a.findViewById(R.id.mylist);
        // Waits up to 100 rounds for the list's adapter before using the popup.
        for (int i = 0; i < 100 && lv.getAdapter() == null; i++) idle();
        // the store: the server's scripts that are not installed
        menuEntry(a, 5);
        for (int i = 0; i < 200 && (lv.getAdapter() == null || lv.getAdapter().getCount() == 0); i++) idle();

        // Rows whose id is 0 or below are skipped; the first positive id is the script to install,
        // and at least one must exist.
        int row = 0;
        while (((JSForListViewNetBean) lv.getAdapter().getItem(row)).getId() <= 0) row++;
        int uid = ((JSForListViewNetBean) lv.getAdapter().getItem(row)).getId();
        lv.performItemClick(lv.getAdapter().getView(row, null, lv), row, row);
        // The first tap installs the script: polling continues until a stored row for uid appears,
        // and its extra must then read "0".
        for (int i = 0; i < 200 && openFlag(uid) == null; i++) idle();
        assertEquals("0", openFlag(uid));
        // A second tap on the same row switches it, and extra reads "1" with no idling in between,
        // so the change is written within the click.
        lv.performItemClick(lv.getAdapter().getView(row, null, lv), row, row);
        assertEquals("1", openFlag(uid));

        // Entry 3 opens a dialog whose text field takes a script URL.
        menuEntry(a, 3);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        findEdit(d.getWindow().getDecorView()).setText(base + "x.user.js");
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(HomeActivityEvent.Type.TOURL, recorder.last.getTp());
        // The URL is sent on with "#user.js" appended, and the activity then finishes.
        assertEquals(base + "x.user.js#user.js", recorder.last.getMsg());
        assertTrue(a.isFinishing());
    }

    /** Stores a local script (uid -1), switched on. */
    private static void localScript(String md5, String name, String course) {
        // The md5 also serves as the key; the body is alert(1) and the course field carries the
        // source URL, which may be empty.
        JSFromNetBean js = new JSFromNetBean();
        js.setId(-1);
        js.setMd5(md5);
        js.setJskey(md5);
        js.setJsname(name);
        js.setJsintroduce("");
        js.setJseffective("");
        js.setJscourse(course);
        js.setJsconttent("alert(1);");
        js.setJsdefault("0");
        // Removing any row with the same md5 first means repeated calls leave a single copy.
        MySptProviderWrapper.deleteByMd5(md5);
        MySptProviderWrapper.setByJs(js);
    }

    /**
     * Builds the activity, keeps its controller for tearDown, and waits until the list has at
     * least one row.
     */
    private ListView openList() throws InterruptedException {
        controller = Robolectric.buildActivity(SupportJSActivity.class).setup();
        ListView lv = controller.get().findViewById(R.id.mylist);
        for (int i = 0; i < 200 && (lv.getAdapter() == null || lv.getAdapter().getCount() == 0); i++) idle();
        return lv;
    }

    /**
     * Returns -1 when no row holds md5, which the delete check relies on.
     */
    private static int rowOf(ListView lv, String md5) {
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            if (md5.equals(((JSForListViewNetBean) lv.getAdapter().getItem(i)).getMd5())) return i;
        }
        return -1;
    }

    /** Taps the row and picks entry (0 edit, 1 delete) of the menu it opens. */
    private static void rowMenu(ListView lv, int row, int entry) {
        // Tapping the row opens an androidx AlertDialog whose ListView holds the menu; the entry
        // is clicked by index.
        lv.performItemClick(lv.getAdapter().getView(row, null, lv), row, row);
        ListView menu = ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        menu.performItemClick(menu.getAdapter().getView(entry, null, menu), entry, entry);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void localScriptIsEditedAndDeletedFromItsRow() throws Exception {
        StubServer.startAndUse();
        localScript("editmd5", "Old name", "");
        ListView lv = openList();
        int row = rowOf(lv, "editmd5");

        // Entry 0 opens the editor; tv_sure saves the new name.
        rowMenu(lv, row, 0);
        android.app.Dialog editor = ShadowDialog.getLatestDialog();
        ((EditText) editor.findViewById(R.id.et_name)).setText("New name");
        editor.findViewById(R.id.tv_sure).performClick();
        // The edit must show both in storage and in the adapter's item at the same row, without
        // any idling.
        assertEquals("New name", MySptProviderWrapper.getByMD5("editmd5").getDetail().getJsname());
        assertEquals("New name", ((JSForListViewNetBean) lv.getAdapter().getItem(row)).getJsname());

        // Entry 1 deletes: the script leaves storage and its row leaves the adapter.
        rowMenu(lv, row, 1);
        assertNull(MySptProviderWrapper.getByMD5("editmd5"));
        assertEquals(-1, rowOf(lv, "editmd5"));
    }

    @Test
    public void newerVersionAtSourceGetsUpdateButtonThatReplacesScript() throws Exception {
        StubServer.startAndUse();
        // The source answers once the list is on screen, as a fetch over the network does; an
        // answer before the main looper has shown the list would be merged into an empty copy.
        CountDownLatch listShown = new CountDownLatch(1);
        // Port 0 lets the system pick a free port, read later through getListeningPort. serve
        // waits up to 10 seconds on the latch, then returns a script headed with name Tool and
        // version 2.0.
        site = new NanoHTTPD("127.0.0.1", 0) {
            @Override
            public Response serve(IHTTPSession session) {
                try {
                    listShown.await(10, TimeUnit.SECONDS);
                } catch (InterruptedException ignored) {
                }
                return newFixedLengthResponse(Response.Status.OK, "application/javascript",
                        "// @name Tool\n// @version 2.0\n\nalert(2);");
            }
        };
        // The true argument runs the server's threads as daemons, so they cannot keep the JVM
        // alive after the test.
        site.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
        // The stored name is Tool1.0, and the course field points at this server's tool.user.js.
        localScript("toolmd5", "Tool1.0", "http://127.0.0.1:" + site.getListeningPort() + "/tool.user.js");
        ListView lv = openList();
        // Released only after openList has seen rows, so the version answer arrives while the list
        // is shown.
        listShown.countDown();
        int row = rowOf(lv, "toolmd5");
        // Getting the view with a null convertView builds a fresh view from the current item, so
        // the loop below refetches it each round to see tv_update change.
        View rowView = lv.getAdapter().getView(row, null, lv);
        for (int i = 0; i < 200 && rowView.findViewById(R.id.tv_update).getVisibility() != View.VISIBLE; i++) {
            idle();
            rowView = lv.getAdapter().getView(row, null, lv);
        }
        assertEquals(View.VISIBLE, rowView.findViewById(R.id.tv_update).getVisibility());

        // Tapping update fetches the newer script; polling continues until the stored name reads
        // Tool2.0, which the expected value shows is the name followed by the version.
        rowView.findViewById(R.id.tv_update).performClick();
        for (int i = 0; i < 200 && !"Tool2.0".equals(MySptProviderWrapper.getByMD5("toolmd5").getDetail().getJsname()); i++) idle();
        assertEquals("Tool2.0", MySptProviderWrapper.getByMD5("toolmd5").getDetail().getJsname());
        // The stored body must now hold the served alert(2).
        assertTrue(MySptProviderWrapper.getByMD5("toolmd5").getDetail().getJsconttent().contains("alert(2);"));
    }
}
