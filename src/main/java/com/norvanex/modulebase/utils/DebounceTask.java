package com.norvanex.modulebase.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs a task on the main thread once calls have stopped: each run() starts the delay again,
 * so a burst of calls gives one run, delay milliseconds after the last call.
 */
public class DebounceTask {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mTask;
    private final long mDelay;

    private DebounceTask(Runnable task, long delay) {
        mTask = task;
        mDelay = delay;
    }

    public static DebounceTask build(Runnable task, long delay) {
        return new DebounceTask(task, delay);
    }

    public void run() {
        mHandler.removeCallbacks(mTask);
        mHandler.postDelayed(mTask, mDelay);
    }
}
