package com.baidu.uaq.agent.android.logging;

/**
 * The agent's log: where the agent's messages are written.
 */
public interface AgentLog {

    void debug(String message);
}
