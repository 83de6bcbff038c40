package com.baidu.uaq.agent.android.logging;

import android.util.Log;

/**
 * Hands out the agent's log, which writes to the platform log under the tag "UAQAgent".
 */
public class AgentLogManager {

    private static final String TAG = "UAQAgent";

    private static AgentLog instance = new AgentLog() {
        @Override
        public void debug(String message) {
            Log.d(TAG, message);
        }
    };

    public static AgentLog getAgentLog() {
        return instance;
    }
}
