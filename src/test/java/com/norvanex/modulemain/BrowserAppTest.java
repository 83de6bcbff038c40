/*
 * Runs with BrowserApp as the Robolectric application to check what its init wires up. Both
 * BaseApplication classes must hand back the same app as their context. After init the app must be
 * registered on EventBus and DKPlayer must use ExoMediaPlayerFactory, and the web cache
 * interceptor must answer a repeated script request without asking the server again. The toast
 * tests register the app themselves and check that the ALLTOASTUSESYS preference decides between
 * plain system toast text and a toast carrying its own TextView. tearDown unregisters the app so
 * each test's registration starts fresh.
 */
package com.norvanex.modulemain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.webkit.WebResourceRequest;
import android.widget.TextView;

import com.example.moduledatabase.sp.UserPreference;
import com.norvanex.modulebase.events.ShowToastMessageEvent;
import com.norvanex.modulefunc.activitys.BaseApplication;
import com.norvanex.modulefunc.cachewebviewlib.WebViewCacheInterceptorInst;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import fi.iki.elonen.NanoHTTPD;
import xyz.doikki.videoplayer.exo.ExoMediaPlayerFactory;
import xyz.doikki.videoplayer.player.VideoViewManager;

@RunWith(RobolectricTestRunner.class)
@Config(application = BrowserApp.class)
public class BrowserAppTest {

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(BrowserApp.getInstance());
    }

    /**
     * Polls every 50 ms of real time and fails with "timed out" once the deadline passes. Unlike
     * the looper helpers in other tests, it does not advance the main looper.
     */
    private static void waitFor(java.util.concurrent.Callable<Boolean> done, long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(50);
        }
    }

    @Test
    public void initSetsUpPlayerWebCacheAndToastEvents() throws Exception {
        BrowserApp app = BrowserApp.getInstance();
        assertSame(app, BaseApplication.getAppContext());
        assertSame(app, com.norvanex.modulebase.globalvariable.BaseApplication.getAppContext());

        app.init();
        // Registration is awaited for up to 8 seconds rather than assumed to be done when init
        // returns.
        waitFor(() -> EventBus.getDefault().isRegistered(app), 8000);
        assertTrue(VideoViewManager.getConfig().mPlayerFactory instanceof ExoMediaPlayerFactory);

        // The web cache serves a script twice while the server is asked once.
        AtomicInteger hits = new AtomicInteger();
        // Port 0 lets the system pick a free port. Each request counts one hit, and the response
        // allows caching for 600 seconds.
        NanoHTTPD server = new NanoHTTPD("127.0.0.1", 0) {
            @Override
            public Response serve(IHTTPSession session) {
                hits.incrementAndGet();
                Response r = newFixedLengthResponse(Response.Status.OK, "application/javascript", "var a=1;");
                r.addHeader("Cache-Control", "max-age=600");
                return r;
            }
        };
        // The second argument starts the server threads as daemons, so a stuck thread does not
        // hold the JVM open.
        server.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
        try {
            String url = "http://127.0.0.1:" + server.getListeningPort() + "/lib/a.js";
            // Two identical requests are sent. The first fills the cache and the second must be
            // answered from it with the same body, so the server sees exactly one hit.
            for (int i = 0; i < 2; i++) {
                try (InputStream in = WebViewCacheInterceptorInst.getInstance().interceptRequest(get(url)).getData()) {
                    assertEquals("var a=1;", new String(readAll(in), StandardCharsets.UTF_8));
                }
            }
            assertEquals(1, hits.get());
        } finally {
            // Stopping in finally frees the port even when an assertion fails.
            server.stop();
        }
    }

    @Test
    public void toastEventShowsSystemToastWhenAllToastUseSysIsSet() {
        UserPreference.save("ALLTOASTUSESYS", true);
        EventBus.getDefault().register(BrowserApp.getInstance());
        EventBus.getDefault().post(new ShowToastMessageEvent("saved"));
        shadowOf(Looper.getMainLooper()).idle();
        // With ALLTOASTUSESYS true, the message must appear as a system toast's text.
        assertEquals("saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void toastEventShowsLayerToastByDefault() {
        UserPreference.save("ALLTOASTUSESYS", false);
        EventBus.getDefault().register(BrowserApp.getInstance());
        EventBus.getDefault().post(new ShowToastMessageEvent("copied"));
        shadowOf(Looper.getMainLooper()).idle();
        // With the preference false, the toast must carry a custom view that is a TextView holding
        // the message.
        assertEquals("copied", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
    }

    /**
     * Copies the stream in 1 KB chunks until read returns no more bytes.
     */
    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static WebResourceRequest get(String url) {
        // Built as a page's script load: a GET that is not for the main frame, with no gesture, no
        // redirect and empty headers.
        return new WebResourceRequest() {
            @Override
            public Uri getUrl() {
                return Uri.parse(url);
            }

            @Override
            public boolean isForMainFrame() {
                return false;
            }

            @Override
            public boolean isRedirect() {
                return false;
            }

            @Override
            public boolean hasGesture() {
                return false;
            }

            @Override
            public String getMethod() {
                return "GET";
            }

            @Override
            public Map<String, String> getRequestHeaders() {
                return Collections.emptyMap();
            }
        };
    }
}
