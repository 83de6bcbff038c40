/*
 * Formats a count of seconds as a clock-style duration string.
 */
package com.norvanex.modulebase.utils;

import java.util.Locale;

public class TimeUtil {

    /** Seconds as "mm:ss", or "h:mm:ss" from an hour on. */
    public static String formatTime(int seconds) {
        if (seconds < 0) {
            seconds = 0;
        }
        // Negative input counts as zero. For example, 3725 gives h=1, m=2, s=5, so "1:02:05", and
        // 125 gives "02:05".
        int h = seconds / 3600;
        int m = seconds % 3600 / 60;
        int s = seconds % 60;
        return h > 0 ? String.format(Locale.ROOT, "%d:%02d:%02d", h, m, s)
                : String.format(Locale.ROOT, "%02d:%02d", m, s);
    }
}
