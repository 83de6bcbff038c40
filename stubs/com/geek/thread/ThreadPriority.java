// Stand-in for the GeekThread library (com.geek.thread), which no package registry serves:
// the thread priority a task runs with.
package com.geek.thread;

public enum ThreadPriority {
    REAL_TIME(Thread.MAX_PRIORITY),
    BACKGROUND(Thread.MIN_PRIORITY);

    final int javaPriority;

    ThreadPriority(int javaPriority) {
        this.javaPriority = javaPriority;
    }
}
