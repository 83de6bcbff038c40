package com.norvanex.modulebase.utils;

import android.net.TrafficStats;
import android.os.SystemClock;

import java.util.Locale;

/**
 * The download speed of the app, from the bytes the system counted for its uid between two
 * calls.
 */
public class NetSpeed {
    private long mLastBytes = -1;
    private long mLastTime;

    /** The speed since the previous call, as "12.3 KB/s" (0 on the first call). */
    public String getNetSpeed(int uid) {
        long bytes = TrafficStats.getUidRxBytes(uid);
        if (bytes == TrafficStats.UNSUPPORTED) {
            bytes = TrafficStats.getTotalRxBytes();
        }
        long now = SystemClock.elapsedRealtime();
        double perSecond = 0;
        if (mLastBytes >= 0 && now > mLastTime && bytes >= mLastBytes) {
            perSecond = (bytes - mLastBytes) * 1000.0 / (now - mLastTime);
        }
        mLastBytes = bytes;
        mLastTime = now;
        if (perSecond >= 1024 * 1024) {
            return String.format(Locale.ROOT, "%.1f MB/s", perSecond / (1024 * 1024));
        }
        return String.format(Locale.ROOT, "%.1f KB/s", perSecond / 1024);
    }
}
