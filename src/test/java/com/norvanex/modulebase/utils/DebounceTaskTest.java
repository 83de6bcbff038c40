/*
 * Checks DebounceTask.build with a 1000 ms delay on the main looper. Each run restarts the delay,
 * so a burst of calls fires the action once, 1000 ms after the last call, and never again.
 */
package com.norvanex.modulebase.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class DebounceTaskTest {

    @Test
    public void aBurstOfCallsRunsOnceAfterTheLastOne() {
        AtomicInteger runs = new AtomicInteger();
        DebounceTask task = DebounceTask.build(runs::incrementAndGet, 1000);
        task.run();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        task.run();
        // Calls at 0 and 600 ms push the due time to 1600 ms, so nothing has run by 1200 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals("the second call restarted the delay", 0, runs.get());
        // At 1700 ms the delay from the second call has passed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(1, runs.get());
        // Much later the count is still 1, so the action is not repeated.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        assertEquals(1, runs.get());
    }
}
