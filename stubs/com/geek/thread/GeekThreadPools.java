// Stand-in for the GeekThread library (com.geek.thread), which no package registry serves:
// runs tasks on shared thread pools.
package com.geek.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class GeekThreadPools {
    private static final int CORES = Math.max(2, Runtime.getRuntime().availableProcessors());

    private static final ExecutorService REAL_TIME_POOL = new ThreadPoolExecutor(0, Integer.MAX_VALUE,
            30, TimeUnit.SECONDS, new SynchronousQueue<Runnable>(), factory("geek-realtime"));

    // Grows past CORES threads when all are busy, so that tasks that sleep (the application's
    // spaced-out setup, one per application created in a test JVM) do not hold back the others.
    private static final ThreadPoolExecutor NORMAL_POOL = new ThreadPoolExecutor(CORES, Integer.MAX_VALUE,
            30, TimeUnit.SECONDS, new SynchronousQueue<Runnable>(), factory("geek-normal"));

    static {
        NORMAL_POOL.allowCoreThreadTimeOut(true);
    }

    private static ThreadFactory factory(final String name) {
        final AtomicInteger count = new AtomicInteger();
        return new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, name + "-" + count.incrementAndGet());
                t.setDaemon(true);
                return t;
            }
        };
    }

    /** Runs the task on the normal pool with normal priority. */
    public static void executeWithGeekThreadPool(Runnable runnable) {
        NORMAL_POOL.execute(runnable);
    }

    /** Runs the task on the pool of the given type, at the given priority. */
    public static void executeWithGeekThreadPool(final Runnable runnable, ThreadType type, final ThreadPriority priority) {
        Runnable withPriority = new Runnable() {
            @Override
            public void run() {
                Thread t = Thread.currentThread();
                int old = t.getPriority();
                t.setPriority(priority.javaPriority);
                try {
                    runnable.run();
                } finally {
                    t.setPriority(old);
                }
            }
        };
        if (type == ThreadType.REAL_TIME_THREAD) {
            REAL_TIME_POOL.execute(withPriority);
        } else {
            NORMAL_POOL.execute(withPriority);
        }
    }
}
