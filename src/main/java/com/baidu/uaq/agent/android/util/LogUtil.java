/*
 * Helpers for debug logging of long strings through the shared AgentLog, plus one Random instance
 * shared by all callers of getRandom.
 */
package com.baidu.uaq.agent.android.util;

import com.baidu.uaq.agent.android.logging.AgentLog;
import com.baidu.uaq.agent.android.logging.AgentLogManager;

import java.util.Random;

public class LogUtil {
    private static final Random random = new Random();
    private static final AgentLog LOG = AgentLogManager.getAgentLog();

    // Logs the string in pieces of 2000 characters, at most 100 pieces
    public static void logInChunks(String str) {
        int length = str.length();
        int start = 0;
        int end = 2000;
        for (int i = 0; i < 100; i++) {
            // The last piece is whatever is left over. For example, 4500 characters log as 0–2000,
            // 2000–4000 and 4000–4500. Text past 200000 characters is never logged.
            if (length <= end) {
                LOG.debug(str.substring(start, length));
                return;
            } else {
                LOG.debug(str.substring(start, end));
                start = end;
                end += 2000;
            }
        }
    }

    public static Random getRandom() {
        return random;
    }
}
