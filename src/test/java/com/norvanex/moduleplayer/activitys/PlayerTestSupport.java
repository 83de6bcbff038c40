package com.norvanex.moduleplayer.activitys;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.norvanex.modulemain.BrowserApp;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import xyz.doikki.videoplayer.player.VideoViewManager;

/**
 * Shared waits of the player tests.
 */
final class PlayerTestSupport {

    private PlayerTestSupport() {
    }

    static void waitFor(Callable<Boolean> done, long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * The app's start-up sets the players' configuration (ExoPlayer, positions from the play
     * history); a player built before it (by an earlier test in the same JVM) fixes DKPlayer's
     * defaults, which setConfig then keeps, so that configuration is dropped first.
     */
    static void playerConfigured() throws Exception {
        Field config = VideoViewManager.class.getDeclaredField("sConfig");
        config.setAccessible(true);
        config.set(null, null);
        BrowserApp.getInstance().init();
        waitFor(() -> config.get(null) != null, 8000);
    }
}
