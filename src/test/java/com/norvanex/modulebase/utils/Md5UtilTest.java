/*
 * Checks that Md5Util.MD5 gives fixed lowercase 32-character hex digests, one for a short input
 * and one for empty input.
 */
package com.norvanex.modulebase.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class Md5UtilTest {

    @Test
    public void knownDigests() {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Md5Util.MD5("abc"));
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", Md5Util.MD5(""));
    }
}
