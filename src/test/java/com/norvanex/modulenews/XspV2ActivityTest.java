/*
 * Sets VIDEOXIEYI to false and overwrites DSPV2LOCALCACHE before starting the short-video page,
 * then accepts its agreement dialog. It waits up to 8 seconds for three tabs. The first site must
 * load into the visible WebView found by NewsV2ActivityTest.shownWeb, and clicking the second tab
 * must load Vimeo's page. The activity is destroyed after the test.
 */
package com.norvanex.modulenews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.MainLooper.waitFor;

import android.app.AlertDialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.moduledatabase.sp.UserPreference;
import com.norvanex.stubserver.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;


/**
 * The short-video page: once its agreement is accepted, the server's short-video sites become
 * tabs and the picked one opens in the page view.
 */
@RunWith(RobolectricTestRunner.class)
public class XspV2ActivityTest {
    private ActivityController<XspV2Activity> controller;

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    @Test
    public void afterAgreementTheShortVideoSitesAreListedAndOneOpens() throws Exception {
        // The stub server is set up before the activity starts, so the site list the page fetches
        // comes from it.
        StubServer.startAndUse();
        UserPreference.save("VIDEOXIEYI", false);
        UserPreference.save("DSPV2LOCALCACHE", "");
        controller = Robolectric.buildActivity(XspV2Activity.class).setup();
        XspV2Activity activity = controller.get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Accepting must save VIDEOXIEYI as true.
        assertTrue(UserPreference.read("VIDEOXIEYI", false));

        LinearLayout tabs = activity.findViewById(R.id.ll_newv2_tabs);
        // Three tabs are expected, with index 1 labelled "Vimeo".
        waitFor(8000, () -> tabs.getChildCount() == 3);
        assertEquals("Vimeo", ((TextView) tabs.getChildAt(1)).getText().toString());
        View root = activity.findViewById(R.id.fl_newv2_webs);
        assertEquals("https://m.youtube.com/shorts", shadowOf(NewsV2ActivityTest.shownWeb(root)).getLastLoadedUrl());

        tabs.getChildAt(1).performClick();
        assertEquals("https://vimeo.com/watch", shadowOf(NewsV2ActivityTest.shownWeb(root)).getLastLoadedUrl());
    }
}
