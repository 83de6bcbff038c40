/*
 * Checks how RealurlUtils turns a page address into the text shown for it. A search results page
 * gives its decoded search words, including pages of an engine the user stored in preferences. Any
 * other page gives its own address. realurl unwraps a result link to its target.
 */
package com.norvanex.modulesearch.utils;

import static org.junit.Assert.assertEquals;

import com.example.moduledatabase.sp.UserPreference;
import com.norvanex.modulemain.BrowserApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = BrowserApp.class)
public class RealurlUtilsTest {

    /**
     * Passes the application context that realtext takes as its second argument.
     */
    private static String realtext(String url) {
        return RealurlUtils.realtext(url, RuntimeEnvironment.getApplication());
    }

    @Test
    public void searchPagesGiveTheirWordsOtherPagesTheirAddress() {
        // "+" decodes to a space and "%26" to "&", and the form parameter before q does not
        // matter.
        assertEquals("a b&c", realtext("https://www.bing.com/search?form=QBLH&q=a+b%26c"));
        // The fragment "#top" is not part of the word.
        assertEquals("hello", realtext("https://m.baidu.com/s/?word=hello#top"));
        // Same host, other path; a q parameter on a host that is no engine.
        assertEquals("https://www.bing.com/images?q=cat", realtext("https://www.bing.com/images?q=cat"));
        assertEquals("https://shop.example/list?q=cat", realtext("https://shop.example/list?q=cat"));
    }

    @Test
    public void theUsersEngineListCountsWithItsFixedText() {
        UserPreference.save("SEARCHVIEWV2LOCALCACHEv6",
                "[{\"title\":\"Wiki\",\"url\":\"https://wiki.example/find?x=1&term=%s wiki\",\"netId\":9}]");
        // The stored template has %s where the searched text goes. The fixed " wiki" after it is
        // removed, so "moon+wiki" gives "moon".
        assertEquals("moon", realtext("https://wiki.example/find?x=1&term=moon+wiki"));
    }

    @Test
    public void wrappedResultLinksGiveTheirTarget() {
        // The q parameter of a relative /url link is decoded into the full target. A
        // protocol-relative link gets https. Text that is no link comes back unchanged.
        assertEquals("https://a.example/x?y=1", RealurlUtils.realurl("/url?q=https%3A%2F%2Fa.example%2Fx%3Fy%3D1&sa=U"));
        assertEquals("https://m.a.example/p", RealurlUtils.realurl("//m.a.example/p"));
        assertEquals("just words", RealurlUtils.realurl("just words"));
    }
}
