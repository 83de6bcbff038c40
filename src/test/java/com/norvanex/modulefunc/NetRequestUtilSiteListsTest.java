/*
 * Checks that NetRequestUtil turns StubServer's site lists into beans. Quick-search engines and
 * news sites arrive as NewsV2Bean lists, and extension listings arrive as a CrxNet. A service base
 * that points at a missing path ends in the failure callback. Each call is awaited through
 * NetRequestUtilTest's Answer latch.
 */
package com.norvanex.modulefunc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.example.moduledatabase.sp.BaseMmkv;
import com.norvanex.modulefunc.NetRequestUtilTest.Answer;
import com.norvanex.modulefunc.beans.CrxNet;
import com.norvanex.modulefunc.beans.NewsV2Bean;
import com.norvanex.modulefunc.utils.NetRequestUtil;
import com.norvanex.modulemain.BrowserApp;
import com.norvanex.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(application = BrowserApp.class)
public class NetRequestUtilSiteListsTest {

    /**
     * The base address returned by StubServer.startAndUse, kept so that a test can aim the service
     * setting at a path below it.
     */
    private String base;

    @Before
    public void pointAtStubServer() throws Exception {
        base = StubServer.startAndUse();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void siteListsArriveAsBeans() throws Exception {
        Answer quick = new Answer();
        NetRequestUtil.getInstance().getQuickSearch(quick);
        ArrayList<NewsV2Bean> engines = (ArrayList<NewsV2Bean>) quick.await().obj;
        NewsV2Bean first = engines.get(0);
        assertEquals(1, first.getNetId());
        // Each engine URL holds a %s placeholder for the query.
        assertTrue(first.getUrl().contains("%s"));
        assertEquals("https://www.bing.com/favicon.ico", first.getIcon());

        Answer news = new Answer();
        NetRequestUtil.getInstance().getNewsV2(news);
        assertEquals(4, ((ArrayList<NewsV2Bean>) news.await().obj).size());
    }

    @Test
    public void crxListCanTakeTheLocalExtensions() throws Exception {
        Answer a = new Answer();
        NetRequestUtil.getInstance().getCrxSupportMsg(a);
        CrxNet crx = (CrxNet) a.await().obj;
        assertEquals("Dark Reader", crx.getLists().get(0).getName());
        // SupportJSActivity appends the local extensions to the same list.
        crx.getLists().add(new CrxNet.ListsBean());
        // Three listed extensions plus the one appended make four.
        assertEquals(4, crx.getLists().size());
    }

    @Test
    public void aMissingEndpointFails() throws Exception {
        // MYUSESERVICEv2 holds the service base address; appending /gone sends the request to a
        // path the server does not serve.
        BaseMmkv.save("MYUSESERVICEv2", base + "/gone");
        Answer a = new Answer();
        NetRequestUtil.getInstance().getXsps(a);
        assertTrue(a.await().failed);
    }
}
