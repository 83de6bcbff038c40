/*
 * Checks the keyword suggestions that KwThinkUtil builds from saved search words and visited
 * pages, under Robolectric. The search helper gathers whatever lists the singleton hands to its
 * callback and returns them at once. It therefore relies on the callback having run before search
 * returns. The singleton keeps the words it loaded until clear() is called, so the test clears
 * them first and tearDown clears them again.
 */
package com.norvanex.moduleuser.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.example.moduledatabase.sql.BookmarksProviderWrapper;
import com.example.moduledatabase.sql.db.BrowserDao;
import com.norvanex.modulebase.events.HomeHistoryBean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class KwThinkUtilTest {

    private static ArrayList<HomeHistoryBean> search(String query) {
        ArrayList<HomeHistoryBean> out = new ArrayList<>();
        KwThinkUtil.getInstance().search(query, (q, lists, count) -> out.addAll(lists));
        return out;
    }

    @After
    public void tearDown() {
        // The kept words are this test's: the next test's search box reads its own.
        KwThinkUtil.getInstance().clear();
    }

    @Test
    public void typedTextMatchesSearchWordsAndVisitedPagesMarked() {
        KwThinkUtil.getInstance().clear();
        BrowserDao.insertSearchsInfo("weather tomorrow");
        BrowserDao.insertSearchsInfo("news");
        BookmarksProviderWrapper.updateHistory("Weather <b>map</b>", "https://weather.example/", null);

        // A null query gives two entries, with "news" first.
        assertEquals(2, search(null).size());
        assertEquals("news", search(null).get(0).getName());

        // The upper-case query still finds lower-case "weather", so matching ignores case. The
        // saved search word comes first with an empty URL, and the visited page follows with its
        // own URL.
        ArrayList<HomeHistoryBean> found = search("WEATHER");
        assertEquals(2, found.size());
        assertEquals("weather tomorrow", found.get(0).getName());
        assertEquals("", found.get(0).getUrl());
        // The matched part is wrapped in a blue font tag at the front of the shown name.
        assertTrue(found.get(0).getShowName().startsWith("<font color=\"#2196F3\">weather</font>"));
        assertEquals("https://weather.example/", found.get(1).getUrl());
        // The page title's markup is escaped before highlighting, so "<b>" shows as text, not as a
        // tag.
        assertTrue(found.get(1).getShowName().contains("&lt;b&gt;map"));

        // Kept words are used until clear(): a new search word shows only afterwards.
        BrowserDao.insertSearchsInfo("weather today");
        assertEquals(2, search("weather").size());
        KwThinkUtil.getInstance().clear();
        // After clear() the next search reads storage again and finds three matches: both weather
        // search words and the weather page.
        assertEquals(3, search("weather").size());
    }
}
