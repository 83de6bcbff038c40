/*
 * Runs UrlChecker.checkUrls over five bookmarks against a local NanoHTTPD server and records the
 * status code that the callback reports for each bookmark id. The server answers /ok with 200,
 * /moved with a redirect to /ok, and every other path with 404. A latch of four and a synchronized
 * map allow the callbacks to arrive from other threads while the test waits. The bookmark without
 * a URL is expected to get no callback, since exactly four codes are asserted.
 */
package com.norvanex.moduleuser.utils;

import static org.junit.Assert.assertEquals;

import com.example.moduledatabase.sql.model.NewBookmarkBean;
import com.norvanex.modulebase.beans.BookNetItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import fi.iki.elonen.NanoHTTPD;

@RunWith(RobolectricTestRunner.class)
public class UrlCheckerTest {

    @Test
    public void eachBookmarkGetsItsStatusAndAClosedPortGivesZero() throws Exception {
        // Port 0 lets the system choose a free port, which is read back with getListeningPort.
        NanoHTTPD server = new NanoHTTPD("127.0.0.1", 0) {
            @Override
            public Response serve(IHTTPSession session) {
                if (session.getUri().equals("/moved")) {
                    // NanoHTTPD's REDIRECT status is 301. The test expects 301 for this bookmark,
                    // so the checker reports the first answer and does not follow Location.
                    Response r = newFixedLengthResponse(Response.Status.REDIRECT, MIME_PLAINTEXT, "");
                    r.addHeader("Location", "/ok");
                    return r;
                }
                return session.getUri().equals("/ok") ? newFixedLengthResponse("fine")
                        : newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "no");
            }
        };
        // The true argument starts the server's threads as daemons, so they cannot keep the JVM
        // alive.
        server.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
        String base = "http://127.0.0.1:" + server.getListeningPort();
        ArrayList<NewBookmarkBean> list = new ArrayList<>();
        list.add(new NewBookmarkBean(base + "/ok", 0, "1", 0, "0", "ok"));
        list.add(new NewBookmarkBean(base + "/gone", 0, "2", 1, "0", "gone"));
        list.add(new NewBookmarkBean(base + "/moved", 0, "3", 2, "0", "moved"));
        // A bookmark with a null URL. It is left out of both the latch count and the expected map
        // size.
        list.add(new NewBookmarkBean(null, 0, "4", 3, "0", "folder"));
        // Nothing normally listens on loopback port 1, so the connection fails and the checker is
        // expected to report 0.
        list.add(new NewBookmarkBean("http://127.0.0.1:1/", 0, "5", 4, "0", "closed"));
        HashMap<String, Integer> codes = new HashMap<>();
        CountDownLatch done = new CountDownLatch(4);
        try {
            new UrlChecker().checkUrls(list, new UrlChecker.CallBack() {
                @Override
                public void res(BookNetItem item) {
                    synchronized (codes) {
                        codes.put(item.getId(), item.getStatusCode());
                    }
                    done.countDown();
                }
            });
            // The result of await is ignored. A timeout shows up instead as the map-size assertion
            // failing.
            done.await(20, TimeUnit.SECONDS);
        } finally {
            // The server is stopped even if checkUrls or the wait throws.
            server.stop();
        }
        assertEquals(4, codes.size());
        assertEquals(200, (int) codes.get("1"));
        assertEquals(404, (int) codes.get("2"));
        assertEquals(301, (int) codes.get("3"));
        assertEquals(0, (int) codes.get("5"));
    }
}
