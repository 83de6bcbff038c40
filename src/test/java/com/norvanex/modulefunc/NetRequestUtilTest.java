/*
 * Exercises NetRequestUtil's requests against StubServer and against two servers the tests set up
 * themselves: a NanoHTTPD that answers with HTML, and a loopback port expected to refuse
 * connections. Every request reports once through a RequestCallBack, and Answer turns that into a
 * blocking wait. The service base is read from MYUSESERVICEv2, so a test redirects requests by
 * overwriting it after @Before has started the stub.
 */
package com.norvanex.modulefunc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.example.moduledatabase.sp.BaseMmkv;
import com.example.moduledatabase.sp.UserPreference;
import com.norvanex.modulebase.beans.FoxPlugBean;
import com.norvanex.modulefunc.beans.ShopHaveBean;
import com.norvanex.modulefunc.utils.NetRequestUtil;
import com.norvanex.modulemain.BrowserApp;
import com.norvanex.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import fi.iki.elonen.NanoHTTPD;

@RunWith(RobolectricTestRunner.class)
@Config(application = BrowserApp.class)
public class NetRequestUtilTest {

    /** Waits for one answer; failed stays true when onFaiRequestFinish came. */
    static class Answer implements NetRequestUtil.RequestCallBack {
        /**
         * Counted down by either callback, so the first answer releases await whether it succeeded
         * or failed.
         */
        final CountDownLatch latch = new CountDownLatch(1);
        Object obj;
        boolean failed;

        @Override
        public void onSucRequestFinish(Object obj) {
            this.obj = obj;
            latch.countDown();
        }

        @Override
        public void onFaiRequestFinish() {
            failed = true;
            latch.countDown();
        }

        Answer await() throws InterruptedException {
            // Fails the test if neither callback arrives within 10 seconds, instead of blocking
            // forever.
            assertTrue("no answer", latch.await(10, TimeUnit.SECONDS));
            return this;
        }
    }

    @Before
    public void pointAtStubServer() throws Exception {
        StubServer.startAndUse();
    }

    private static ShopHaveBean shopHave(String name, String version) throws Exception {
        Answer a = new Answer();
        NetRequestUtil.getInstance().getShopHave(name, version, a);
        return (ShopHaveBean) a.await().obj;
    }

    @Test
    public void shopHaveComparesTheInstalledVersionWithTheShop() throws Exception {
        // The expected codes are 0 when the shop has a newer version than the one given, 1 when
        // they match, and 2 for an unknown name; 4.9.80 is newer than 4.9.7.
        ShopHaveBean newer = shopHave("Dark Reader", "4.9.7");
        assertEquals(0, newer.getCode());
        assertEquals("4.9.80", newer.getDetail().getVersion());
        assertEquals(1, shopHave("Dark Reader", "4.9.80").getCode());
        assertEquals(2, shopHave("Unknown", "1.0").getCode());
    }

    @Test
    public void shopPageFiltersByWordAndCategory() throws Exception {
        Answer byWord = new Answer();
        // Page 0 searched by the word VIDEO with category -1 matches one plugin; category 3 with
        // an empty word matches two.
        NetRequestUtil.getInstance().getFoxByPage(0, "VIDEO", -1, null, byWord);
        FoxPlugBean bean = (FoxPlugBean) byWord.await().obj;
        assertEquals(1, bean.getCounts());
        assertEquals("Video Speed", bean.getLists().get(0).getName());

        Answer byType = new Answer();
        NetRequestUtil.getInstance().getFoxByPage(0, "", 3, null, byType);
        assertEquals(2, ((FoxPlugBean) byType.await().obj).getCounts());
    }

    @Test
    public void loginFailsAndStoresNoUserWhenServerSaysNotSignedIn() throws Exception {
        Answer a = new Answer();
        NetRequestUtil.getInstance().login("secret", "someone", a);
        assertTrue(a.await().failed);
        // No login message may be saved after a failed login, so the stored value reads back
        // empty.
        assertEquals("", UserPreference.readLoginMsg());
    }

    @Test
    public void missingScriptFails() throws Exception {
        Answer a = new Answer();
        NetRequestUtil.getInstance().downloadJs(99, a);
        assertTrue(a.await().failed);
    }

    @Test
    public void unreadableReplyFails() throws Exception {
        // Port 0 lets NanoHTTPD pick a free port, which is read back through getListeningPort; the
        // true flag runs it as a daemon.
        NanoHTTPD html = new NanoHTTPD("127.0.0.1", 0) {
            @Override
            public Response serve(IHTTPSession session) {
                return newFixedLengthResponse(Response.Status.OK, "text/html", "<html>maintenance</html>");
            }
        };
        html.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
        try {
            BaseMmkv.save("MYUSESERVICEv2", "http://127.0.0.1:" + html.getListeningPort() + "/index.php/api");
            Answer a = new Answer();
            NetRequestUtil.getInstance().getShopHave("Dark Reader", "1.0", a);
            assertTrue(a.await().failed);
            // A reply that can't be parsed must go to the failure callback and leave obj at null.
            assertNull(a.obj);
        } finally {
            html.stop();
        }
    }

    @Test
    public void unreachableServerFails() throws Exception {
        // Port 1 on the loopback host is expected to refuse connections, so the request fails
        // quickly.
        BaseMmkv.save("MYUSESERVICEv2", "http://127.0.0.1:1/index.php/api");
        Answer a = new Answer();
        NetRequestUtil.getInstance().getFoxTypeEnum(a);
        assertTrue(a.await().failed);
        // getWebTitle answers synchronously and gives an empty string when the page can't be
        // fetched.
        assertEquals("", NetRequestUtil.getInstance().getWebTitle("http://127.0.0.1:1/"));
    }
}
