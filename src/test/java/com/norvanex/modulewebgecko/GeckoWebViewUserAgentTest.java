/*
 * Launches MainActivity with a local NanoHTTPD server that records the User-Agent header of every
 * request. It opens a page from that server, then switches to desktop mode and checks the agent of
 * the second request. Requests arrive on server threads, so the list is synchronized, and
 * waitForRequests runs the main looper until enough requests have come. tearDown destroys the
 * activity, stops the server and sets the chosen agent back to index 0 for later tests.
 */
package com.norvanex.modulewebgecko;

import static org.junit.Assert.assertTrue;
import static testsupport.MainLooper.idleFor;

import android.content.Intent;

import com.example.moduledatabase.sql.UaCustomProviderWrapper;
import com.norvanex.modulefunc.utils.AppAllUseUtil;

import cn.vellanex.MainActivity;
import fi.iki.elonen.NanoHTTPD;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A Gecko tab of the main screen fetches its page with the agent the browser sets: desktop mode
 * reloads it with the desktop agent.
 */
@RunWith(RobolectricTestRunner.class)
public class GeckoWebViewUserAgentTest {

    private final List<String> mAgents = Collections.synchronizedList(new ArrayList<String>());
    private NanoHTTPD mServer;
    private ActivityController<MainActivity> mController;

    @After
    public void tearDown() {
        mController.pause().stop().destroy();
        mServer.stop();
        UaCustomProviderWrapper.setSelectOne(0);
    }

    /**
     * Polls up to 100 times, idling the main looper for 100 ms each time, which is about ten
     * seconds of looper time. On failure the message lists the agents recorded so far.
     */
    private void waitForRequests(int count) {
        for (int i = 0; i < 100 && mAgents.size() < count; i++) {
            idleFor(100);
        }
        assertTrue("requests: " + mAgents, mAgents.size() >= count);
    }

    @Test
    public void desktopModeReloadsTheGeckoPageWithTheDesktopAgent() throws Exception {
        mServer = new NanoHTTPD("127.0.0.1", 0) {
            @Override
            public Response serve(IHTTPSession session) {
                // NanoHTTPD stores header names in lower case, so the key is "user-agent".
                // String.valueOf turns a missing header into the text "null".
                mAgents.add(String.valueOf(session.getHeaders().get("user-agent")));
                return newFixedLengthResponse(Response.Status.OK, "text/html", "<html><head><title>UA</title></head></html>");
            }
        };
        mServer.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
        // The agent picked in the settings: the iPhone one.
        UaCustomProviderWrapper.setSelectOne(2);
        // The start page is a file URL, so launching the screen cannot send a request to the
        // recording server.
        AppAllUseUtil.getInstance().setDaohangUrl("file:///android_asset/pages/homepage.html", true);
        mController = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        MainActivity activity = mController.get();
        // Lets the work posted during launch run before navigating.
        idleFor(300);

        activity.navigateToUrl("http://127.0.0.1:" + mServer.getListeningPort() + "/page.html");
        waitForRequests(1);
        // Confirms that a Gecko child shows the page, so the recorded agent is the one Gecko sent.
        assertTrue(activity.mCurrentWebView.getCurrentChild() instanceof GeckoWebView);
        assertTrue(mAgents.get(0), mAgents.get(0).contains("iPhone"));

        // Switching to desktop mode is expected to reload the page, which produces the second
        // recorded request.
        activity.surfMode();
        waitForRequests(2);
        assertTrue(mAgents.get(1), mAgents.get(1).contains("Windows NT 10.0"));
    }
}
