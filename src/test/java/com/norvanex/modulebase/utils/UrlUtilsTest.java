/*
 * Pins down UrlUtils' rules for telling a typed address from search words, and for cutting hosts
 * out of addresses. isUrl accepts schemes, bare hosts with paths, IP-and-port and localhost forms,
 * and rejects spaced phrases, plain words, decimals, empty and null. The host helpers strip
 * scheme, path, query and fragment, as each case shows.
 */
package com.norvanex.modulebase.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The Robolectric runner supplies the Android framework classes for these checks.
 */
@RunWith(RobolectricTestRunner.class)
public class UrlUtilsTest {

    @Test
    public void addressesAreTakenAsUrls() {
        assertTrue(UrlUtils.isUrl("https://example.com/a?b=c"));
        assertTrue(UrlUtils.isUrl("www.example.com"));
        assertTrue(UrlUtils.isUrl("example.co.uk/path"));
        assertTrue(UrlUtils.isUrl("127.0.0.1:8080/x"));
        assertTrue(UrlUtils.isUrl("localhost:3000"));
        assertTrue(UrlUtils.isUrl("about:blank"));
        assertTrue(UrlUtils.isUrl("file:///sdcard/a.html"));
    }

    @Test
    public void searchWordsAreNotUrls() {
        assertFalse(UrlUtils.isUrl("hello world"));
        assertFalse(UrlUtils.isUrl("weather"));
        // A dotted number has a dot but no host shape, so it must stay a search.
        assertFalse(UrlUtils.isUrl("1.5"));
        assertFalse(UrlUtils.isUrl("what is example.com"));
        assertFalse(UrlUtils.isUrl(""));
        assertFalse(UrlUtils.isUrl(null));
    }

    @Test
    public void hostsAreTakenApart() {
        assertEquals("news.example.com", UrlUtils.getHost("https://news.example.com/a"));
        assertEquals("example.com", UrlUtils.getHost("example.com/path"));
        assertEquals("", UrlUtils.getHost(null));
        assertEquals("example.com/login", UrlUtils.getHostAndPath("https://example.com/login?next=1#top"));
        // The last two labels are kept from a.b.example.com; for the two-part suffix com.cn three
        // labels are kept and www is dropped.
        assertEquals("example.com", UrlUtils.getSingledianHost("https://a.b.example.com/x"));
        assertEquals("site.com.cn", UrlUtils.getSingledianHost("http://www.site.com.cn"));
        // getDomain keeps the scheme and port and drops only the path.
        assertEquals("https://example.com:8443", UrlUtils.getDomain("https://example.com:8443/a/b"));
    }
}
