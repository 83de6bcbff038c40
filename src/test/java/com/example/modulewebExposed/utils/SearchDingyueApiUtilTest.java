/*
 * Runs search subscriptions end to end after StubServer.startAndUse(). DataApiUtil fetches the
 * server's list, and a subscription is switched on by saving the MD5 of its request template,
 * wrapped in braces, under UP_DINGYUE. SearchDingyueApiUtil then re-reads the switched-on set,
 * requests the site's result pages and turns the HTML into YjSearchResultBean rows. Callbacks
 * arrive asynchronously, so each helper waits on a CountDownLatch for up to ten seconds and fails
 * on timeout. The second test builds a subscription from a JSON template without a network call
 * and checks buildRequest, toResults and pick directly.
 */
package com.example.modulewebExposed.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.example.moduledatabase.sp.UserPreference;
import com.example.moduledatabase.sql.model.DingyueBean;
import com.norvanex.modulebase.utils.Md5Util;
import com.norvanex.modulemain.BrowserApp;
import com.norvanex.modulenetrequest.model.YjSearchResultBean;
import com.norvanex.stubserver.StubServer;

import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Search subscriptions: reading the server's list, switching one on, and running it over the
 * stand-in's site search with the subscription's rules.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BrowserApp.class)
public class SearchDingyueApiUtilTest {

    /**
     * Application context set in setUp; preferences are initialised for it before any subscription
     * is read.
     */
    private Context mContext;

    @Before
    public void setUp() throws Exception {
        StubServer.startAndUse();
        mContext = RuntimeEnvironment.getApplication();
        UserPreference.ensureIntializePreference(mContext);
    }

    /**
     * Returns the first list delivered to getSearchSo's callback, with the latch making the caller
     * wait for it.
     */
    private static ArrayList<DingyueBean> serverList() throws Exception {
        CountDownLatch latch = new CountDownLatch(1);
        List<ArrayList<DingyueBean>> got = new ArrayList<>();
        DataApiUtil.getInstance().getSearchSo(res -> {
            got.add(res);
            latch.countDown();
        });
        assertTrue(latch.await(10, TimeUnit.SECONDS));
        return got.get(0);
    }

    private void readSwitchedOnAgain() throws Exception {
        CountDownLatch read = new CountDownLatch(1);
        // Called after each preference change so that later getAll calls see the current
        // switched-on set.
        SearchDingyueApiUtil.getInstance(mContext).getSlectDingyue(res -> read.countDown(), true);
        assertTrue(read.await(10, TimeUnit.SECONDS));
    }

    /** The lists getAll answers: one per switched-on subscription (one empty list with none). */
    private List<ArrayList<YjSearchResultBean>> searchAll(String wd, int page, int answers) throws Exception {
        // One count per expected answer; the callbacks may add from another thread, hence the
        // copy-on-write list.
        CountDownLatch latch = new CountDownLatch(answers);
        List<ArrayList<YjSearchResultBean>> got = new CopyOnWriteArrayList<>();
        SearchDingyueApiUtil.getInstance(mContext).getAll(null, wd, page, data_list -> {
            got.add(data_list);
            latch.countDown();
        });
        assertTrue(latch.await(10, TimeUnit.SECONDS));
        return got;
    }

    @Test
    public void switchedOnSubscriptionSearchesItsSiteByPage() throws Exception {
        DingyueBean sub = serverList().get(0);
        // A freshly fetched entry reports isOpen false; with nothing switched on, getAll answers
        // once with an empty list.
        assertEquals(false, sub.isOpen());
        readSwitchedOnAgain();
        List<ArrayList<YjSearchResultBean>> none = searchAll("android", 0, 1);
        assertEquals(0, none.get(0).size());

        // Switched on the way the subscription screen does it.
        UserPreference.save(UserPreference.UP_DINGYUE, "{" + Md5Util.MD5(sub.getUrl().getCt()) + "}");
        // This re-read picks up the preference just saved.
        readSwitchedOnAgain();

        ArrayList<YjSearchResultBean> first = searchAll("android", 0, 1).get(0);
        // Three rows come back. The first is a heading whose bottom text is the site name followed
        // by the ya_1 string, and the result rows show the site name alone.
        assertEquals(3, first.size());
        assertEquals("Dev site" + mContext.getString(com.norvanex.modulesearch.R.string.ya_1), first.get(0).getBottom());
        assertEquals("https://developer.android.com/", first.get(1).getUrl());
        assertEquals("Kotlin language", first.get(2).getTitle());
        assertEquals("Dev site", first.get(2).getBottom());
        // The site's page numbers start at 1 (start), the search's at 0.
        ArrayList<YjSearchResultBean> second = searchAll("android", 1, 1).get(0);
        // Search page 1 returns the next result set, whose second row is the studio page.
        assertEquals("https://developer.android.com/studio", second.get(1).getUrl());
    }

    @Test
    public void subscriptionMadeFromTheUsersTemplateIsRead() throws Exception {
        // The template the subscription screen fills for a name and a site.
        String temp = "{\"id\": -1,\"title\": \"$title\",\"url\": \"URL${\\\"origin\\\":\\\"$origin\\\",\\\"ct\\\":\\\"http://zhannei.baidu.com/cse/site?q=%txt&click=1&cc=$host&p=%page&s=&nsid=\\\",\\\"start\\\":0,\\\"mo\\\":\\\"GET\\\",\\\"data\\\":\\\"\\\",\\\"ua\\\":\\\"UA\\\",\\\"icon\\\":\\\"$icon\\\"}\",\"introduction\": \"$intro\",\"content\": \"JSOUP${\\\"item\\\":\\\".result\\\",\\\"title\\\":\\\"class.c-title.0.text\\\",\\\"url\\\":\\\"tag.div.1.onclick#window.location='|'\\\",\\\"intro\\\":\\\"class.c-abstract.0.text\\\",\\\"head\\\":\\\"\\\",\\\"img\\\":\\\"tag.img.0.src\\\"}\",\"after\": \"11\",\"time\": 0}";
        // Fills the placeholders as the screen would. The url and content fields stay prefixed
        // strings holding escaped JSON, which anilyzeJsonToBean parses for the "search" type.
        temp = temp.replace("$title", "Docs").replace("$icon", "").replace("$intro", "")
                .replace("$origin", "https://docs.example").replace("$host", "docs.example");
        DingyueBean bean = DataApiUtil.getInstance().anilyzeJsonToBean(new JSONObject(temp), "search");
        assertEquals(-1, bean.getId());
        assertEquals("https://docs.example", bean.getUrl().getOrigin());
        // buildRequest puts the form-encoded words in place of %txt, with the space becoming +,
        // and the page number in place of %page. With start 0, page 3 gives p=3.
        assertEquals("http://zhannei.baidu.com/cse/site?q=a+b&click=1&cc=docs.example&p=3&s=&nsid=",
                SearchDingyueApiUtil.buildRequest(bean.getUrl(), "a b", 3).url().toString());
        // The template's ua value becomes the User-Agent header.
        assertEquals("UA", SearchDingyueApiUtil.buildRequest(bean.getUrl(), "a", 0).header("User-Agent"));

        String html = "<div class=\"result\"><div><h3 class=\"c-title\">One</h3></div>"
                + "<div onclick=\"window.location='/doc/1'\"></div><p class=\"c-abstract\">First</p></div>"
                + "<div class=\"result\"><h3 class=\"c-title\">No link</h3></div>";
        // toResults reads each .result item with the content rules. The second item has no element
        // for the url rule, so it yields no row, and the relative onclick path is resolved against
        // the page address given.
        ArrayList<YjSearchResultBean> results = SearchDingyueApiUtil.getInstance(mContext)
                .toResults(bean, html, "https://docs.example/search?q=a", null, "a");
        // Heading row, then the one result with an address; the relative address is resolved.
        assertEquals(2, results.size());
        assertEquals("https://docs.example/doc/1", results.get(1).getUrl());
        assertEquals("First", results.get(1).getIntroduction());

        // pick rules read type, name, index and attribute, with an optional #start|end part that
        // cuts the value between those markers. Both calls give an empty string: there is no sixth
        // div, and the onclick uses single quotes where the second rule asks for double quotes.
        Element item = Jsoup.parse(html).selectFirst(".result");
        assertEquals("", SearchDingyueApiUtil.pick(item, "tag.div.5.onclick"));
        assertEquals("", SearchDingyueApiUtil.pick(item, "tag.div.1.onclick#location=\"|\""));
    }
}
