/*
 * Runs VipActivity under Robolectric against StubServer and drives its JavaScriptInterface with
 * the page# commands a page would send. page#pay30 must only open LightSysApp on the donate
 * address plus the amount, and the stored overdue time must stay in the past even after the
 * activity resumes. page#quit finishes the activity, and page#goseead must close its wait dialog
 * once its request fails.
 */
package com.norvanex.modulecommon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.norvanex.modulecommon.activitys.VipActivity;
import com.norvanex.modulefunc.utils.AppAllUseUtil;
import com.norvanex.modulemain.BrowserApp;
import com.norvanex.modulenetrequest.ServiceApi;
import com.norvanex.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = BrowserApp.class)
public class VipActivityTest {

    @Test
    public void payBridgeCallOpensTheDonatePageAndNothingBecomesPaid() throws Exception {
        StubServer.startAndUse();
        ActivityController<VipActivity> controller = Robolectric.buildActivity(VipActivity.class).setup();
        VipActivity activity = controller.get();
        // Lets start-up work posted to the main looper finish before the overdue time is read.
        shadowOf(Looper.getMainLooper()).idle();
        long overdue = AppAllUseUtil.getInstance().getOverdue();

        activity.new JavaScriptInterface(activity).doFunc("page#pay30");
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.norvanex.modulecommon.activitys.LightSysApp", opened.getComponent().getClassName());
        assertEquals(ServiceApi.getDonateUrl() + "30", opened.getStringExtra("url"));

        // Pausing and resuming mimics coming back from the donate page; the overdue value must not
        // move.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(overdue, AppAllUseUtil.getInstance().getOverdue());
        // Overdue is compared in seconds, so the current time is divided by 1000.
        assertTrue(overdue < System.currentTimeMillis() / 1000);

        activity.new JavaScriptInterface(activity).doFunc("page#quit");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void adRequestThatFailsClosesItsWaitDialog() throws Exception {
        StubServer.startAndUse();
        ActivityController<VipActivity> controller = Robolectric.buildActivity(VipActivity.class).setup();
        VipActivity activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();

        // The ad address is asked of the server over https, which the local server does not answer.
        activity.new JavaScriptInterface(activity).doFunc("page#goseead");
        // Waits up to 300 rounds of 20 ms, about 6 s, for the failed request to close the dialog.
        for (int i = 0; i < 300 && ShadowDialog.getLatestDialog().isShowing(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        controller.pause().stop().destroy();
    }
}
