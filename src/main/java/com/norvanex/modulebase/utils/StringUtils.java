/*
 * Counts http, https and ftp links in a text and stops as soon as a second one is found.
 */
package com.norvanex.modulebase.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {
    private static final Pattern LINK = Pattern.compile("(https?|ftp)://[^\\s\"'<>]+", Pattern.CASE_INSENSITIVE);

    /** True when the text holds two or more http(s)/ftp links. */
    public static boolean isMutiLink(String text) {
        if (text == null) {
            return false;
        }
        Matcher m = LINK.matcher(text);
        int count = 0;
        while (m.find()) {
            if (++count >= 2) {
                return true;
            }
        }
        return false;
    }
}
