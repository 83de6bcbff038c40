package com.norvanex.moduleuser.ui.activitys;

import static org.junit.Assert.assertEquals;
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
import com.example.moduledatabase.sql.model.MySptBean;
import com.norvanex.modulebase.events.HomeActivityEvent;
import com.norvanex.moduleuser.R;
import com.norvanex.stubserver.StubServer;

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

/**
 * User scripts: a script of the server's list is installed (downloaded from the server
 * stand-in) and switched off again; a script by URL goes to the main screen to be fetched.
 */
@RunWith(RobolectricTestRunner.class)
public class SupportJSActivityTest {

    public static class Recorder {
        HomeActivityEvent last;

        @Subscribe
        public void onEvent(HomeActivityEvent event) {
            last = event;
        }
    }

    private final Recorder recorder = new Recorder();
    private ActivityController<SupportJSActivity> controller;

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(recorder);
        EventBus.getDefault().removeAllStickyEvents();
        if (controller != null) controller.pause().stop().destroy();
    }

    private static void idle() throws InterruptedException {
        Thread.sleep(20);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String openFlag(int uid) {
        MySptBean bean = MySptProviderWrapper.getByUid(uid);
        return bean == null ? null : bean.getExtra();
    }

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
        for (int i = 0; i < 100 && lv.getAdapter() == null; i++) idle();
        // the store: the server's scripts that are not installed
        menuEntry(a, 5);
        for (int i = 0; i < 200 && (lv.getAdapter() == null || lv.getAdapter().getCount() == 0); i++) idle();

        int row = 0;
        while (((JSForListViewNetBean) lv.getAdapter().getItem(row)).getId() <= 0) row++;
        int uid = ((JSForListViewNetBean) lv.getAdapter().getItem(row)).getId();
        lv.performItemClick(lv.getAdapter().getView(row, null, lv), row, row);
        for (int i = 0; i < 200 && openFlag(uid) == null; i++) idle();
        assertEquals("0", openFlag(uid));
        lv.performItemClick(lv.getAdapter().getView(row, null, lv), row, row);
        assertEquals("1", openFlag(uid));

        menuEntry(a, 3);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        findEdit(d.getWindow().getDecorView()).setText(base + "x.user.js");
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(HomeActivityEvent.Type.TOURL, recorder.last.getTp());
        assertEquals(base + "x.user.js#user.js", recorder.last.getMsg());
        assertTrue(a.isFinishing());
    }
}
