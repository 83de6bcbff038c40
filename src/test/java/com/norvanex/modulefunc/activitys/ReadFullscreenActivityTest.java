/*
 * Launches ReadFullscreenActivity with a url extra and plays the parts a real WebView would:
 * onPageStarted and onPageFinished are called by hand, and the test fetches the HTML itself. The
 * text is then checked in the TxtReaderView's paragraphs, in the read-aloud service intent and in
 * the saved bookshelf. waitFor interleaves real sleeps with main-looper time so that background
 * parsing and network work can post back.
 */
package com.norvanex.modulefunc.activitys;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.bifan.txtreaderlib.main.TxtReaderView;
import com.bifan.txtreaderlib.utils.InJavaScriptLocalRead;
import com.example.moduledatabase.sp.BaseMmkv;
import com.example.moduledatabase.sp.UserPreference;
import com.norvanex.modulefunc.R;
import com.norvanex.stubserver.StubServer;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.util.concurrent.Callable;

import fi.iki.elonen.NanoHTTPD;

/**
 * The reading mode over a chapter page served on 127.0.0.1: the page's HTML (handed over by the
 * page's script, which the test plays for the host's engine) is reduced to its text and paged in
 * the reader, read aloud on request, and put on the bookshelf when leaving. Without the site's
 * reading rule the page is read all the same.
 */
@RunWith(RobolectricTestRunner.class)
public class ReadFullscreenActivityTest {
    /**
     * Only the content div holds story text, so the nav link must be dropped. The last link has a
     * relative path and is resolved against the page address.
     */
    private static final String PAGE = "<html><head><title>Chapter One</title></head><body>"
            + "<div id=\"nav\"><a href=\"/\">Home</a></div>"
            + "<div id=\"content\">The rain had stopped when she reached the bridge.</div>"
            + "<a href=\"/chapter2.html\">下一章</a></body></html>";

    private ActivityController<ReadFullscreenActivity> controller;
    private NanoHTTPD site;

    /**
     * Runs after each test. The site is only started in the first test, hence the null check.
     * Sticky EventBus events are removed so none leak into the next test.
     */
    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        if (site != null) {
            site.stop();
        }
        EventBus.getDefault().removeAllStickyEvents();
    }

    /**
     * Each round sleeps 30 ms of real time and then advances the main looper 100 ms. The 8 s limit
     * is measured in wall-clock time.
     */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 8000;
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }
    }

    @Test
    public void readsTheServedPageAloudAndKeepsItOnTheShelf() throws Exception {
        StubServer.startAndUse();
        // Empties the bookshelf so the later check can only pass on this run's save.
        UserPreference.save("bookshelf", "");
        site = new NanoHTTPD("127.0.0.1", 0) {
            @Override
            public Response serve(IHTTPSession session) {
                return newFixedLengthResponse(Response.Status.OK, "text/html; charset=utf-8", PAGE);
            }
        };
        site.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
        String url = "http://127.0.0.1:" + site.getListeningPort() + "/chapter1.html";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReadFullscreenActivity.class).putExtra("url", url);
        controller = Robolectric.buildActivity(ReadFullscreenActivity.class, intent).setup();
        ReadFullscreenActivity activity = controller.get();

        // the site's reading rule is asked for first, then the page is loaded
        WebView web = activity.findViewById(R.id.web);
        ShadowWebView engine = shadowOf(web);
        // Waiting for the page URL to be the last one loaded makes sure the rule request has
        // finished before the page callbacks are replayed.
        waitFor(() -> url.equals(engine.getLastLoadedUrl()));
        engine.getWebViewClient().onPageStarted(web, url, null);
        engine.getWebViewClient().onPageFinished(web, url);
        // The page is read through java.net.URL and decoded as UTF-8, matching the charset the
        // site declares.
        String html = new String(new java.net.URL(url).openStream().readAllBytes(), "UTF-8");
        ((InJavaScriptLocalRead) engine.getJavascriptInterface("JSInterface")).html(html);

        TxtReaderView reader = activity.findViewById(R.id.activity_hwtxtplay_readerView);
        // Paragraphs appear only after later looper work, so the test waits for at least one.
        waitFor(() -> reader.getTxtReaderContext().getParagraphData().getParagraphNum() > 0);
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < reader.getTxtReaderContext().getParagraphData().getParagraphNum(); i++) {
            text.append(reader.getTxtReaderContext().getParagraphData().getParagraphStr(i));
        }
        assertTrue(text.toString().contains("The rain had stopped when she reached the bridge."));
        assertFalse(text.toString().contains("Home"));
        // the next chapter's link is taken against the page's own address
        String next = url.replace("chapter1", "chapter2");
        // JSONObject.quote gives the address as a quoted JavaScript string, the form expected
        // inside the evaluated script.
        assertTrue(engine.getLastEvaluatedJavascript().contains(JSONObject.quote(next)));

        activity.findViewById(R.id.iv_read).performClick();
        Intent aloud = shadowOf(activity).getNextStartedService();
        assertTrue(aloud.getStringExtra("content").contains("The rain had stopped when she reached the bridge."));

        activity.onBackPressed();
        // Leaving shows an AlertDialog, and its positive button saves the page URL to the
        // bookshelf before the activity finishes.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> UserPreference.read("bookshelf", "").contains(url));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutTheSitesRuleThePageIsStillLoaded() throws Exception {
        // The service base is set to port 1 on the loopback host, so the rule request fails; the
        // test only checks that the page URL is loaded anyway.
        BaseMmkv.save("MYUSESERVICEv2", "http://127.0.0.1:1");
        String url = "http://127.0.0.1:1/chapter1.html";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReadFullscreenActivity.class).putExtra("url", url);
        controller = Robolectric.buildActivity(ReadFullscreenActivity.class, intent).setup();
        ShadowWebView engine = shadowOf((WebView) controller.get().findViewById(R.id.web));
        waitFor(() -> url.equals(engine.getLastLoadedUrl()));
    }
}
