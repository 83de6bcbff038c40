// Stand-in for the GeekThread library (com.geek.thread), which no package registry serves:
// the kinds of pool a task can run on.
package com.geek.thread;

public enum ThreadType {
    /** Short tasks that must start at once: a pool that grows as needed. */
    REAL_TIME_THREAD,
    /** Ordinary background work: a fixed pool sized to the processors. */
    NORMAL_THREAD
}
