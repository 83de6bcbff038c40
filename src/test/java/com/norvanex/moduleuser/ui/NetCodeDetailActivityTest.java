/*
 * Opens NetCodeDetailActivity for a bookmark whose link check result is stored in preferences
 * under LIANTONGLVXINXI as a JSON list keyed by bookmark id. The first test shows the stored code,
 * rechecks against the local test server, then clears. The second test opens the screen for two
 * bookmarks through open and checks the ping button's Intent or toast. tearDown clears sticky
 * events and destroys the last screen.
 */
package com.norvanex.moduleuser.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.example.moduledatabase.sp.UserPreference;
import com.example.moduledatabase.sql.NewBookmarksProviderWrapper;
import com.norvanex.moduleuser.R;
import com.norvanex.stubserver.StubServer;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * The link check of one bookmark: the stored result is shown, a recheck against a local page
 * shows and keeps its answer, and clearing drops the stored results; ping hands the bookmark's
 * host to the ping page in the light browser, or says it cannot when there is no host.
 */
@RunWith(RobolectricTestRunner.class)
public class NetCodeDetailActivityTest {

    private ActivityController<NetCodeDetailActivity> controller;

    @After
    public void tearDown() {
        EventBus.getDefault().removeAllStickyEvents();
        if (controller != null) controller.pause().stop().destroy();
    }

    @Test
    public void storedResultRecheckAndClear() throws Exception {
        // start returns the base URL of the local test server, which answers gone.html with 404.
        String base = StubServer.start();
        int id = NewBookmarksProviderWrapper.setAsBookmark("Gone", base + "gone.html", "0");
        // The stored result for this bookmark's id is the status the screen shows first.
        UserPreference.save("LIANTONGLVXINXI", "[{\"id\":\"" + id + "\",\"statusCode\":200,\"elapsedTime\":1000}]");
        controller = Robolectric.buildActivity(NetCodeDetailActivity.class,
                new Intent().putExtra("id", "" + id)).setup();
        NetCodeDetailActivity a = controller.get();
        TextView status = a.findViewById(R.id.tv_status);
        // The stored code is shown with a leading "#".
        assertEquals("#200", status.getText().toString());

        a.findViewById(R.id.tv_rechat).performClick();
        // The recheck is asynchronous. This polls at most 200 times 20 ms, about 4 seconds, while
        // the status still shows the old code.
        for (int i = 0; i < 200 && "#200".contentEquals(status.getText()); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("#404", status.getText().toString());
        // The new code is also written back to the stored results.
        assertTrue(UserPreference.read("LIANTONGLVXINXI", "").contains("404"));

        a.findViewById(R.id.tv_clear).performClick();
        // Clearing empties the stored results and closes the screen.
        assertEquals("", UserPreference.read("LIANTONGLVXINXI", ""));
        assertTrue(a.isFinishing());
    }

    /**
     * Saves a bookmark with a stored result and opens a fresh screen for it, destroying any screen
     * opened before so only one is alive.
     */
    private NetCodeDetailActivity open(String url) {
        int id = NewBookmarksProviderWrapper.setAsBookmark("Site", url, "0");
        UserPreference.save("LIANTONGLVXINXI", "[{\"id\":\"" + id + "\",\"statusCode\":200,\"elapsedTime\":1000}]");
        if (controller != null) controller.pause().stop().destroy();
        controller = Robolectric.buildActivity(NetCodeDetailActivity.class,
                new Intent().putExtra("id", "" + id)).setup();
        return controller.get();
    }

    @Test
    public void pingOpensPingPageForHostOrToasts() {
        NetCodeDetailActivity a = open("http://127.0.0.1:8/page.html");
        a.findViewById(R.id.tv_ping).performClick();
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals("com.norvanex.modulecommon.activitys.LightApp", started.getComponent().getClassName());
        assertEquals("https://ping.chinaz.com/127.0.0.1", started.getStringExtra("url"));

        // about:blank has no host to ping.
        a = open("about:blank");
        a.findViewById(R.id.tv_ping).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // No page is started; the toast saying it cannot ping is shown instead.
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals(a.getString(R.string.no_can_ping), ShadowToast.getTextOfLatestToast());
    }
}
