/*
 * Starts VideoActivity on its own with only a URL and a name, as when Android restores that screen
 * in a new process. DKPlayer's static sConfig is first nulled by reflection so no configuration
 * from earlier setup remains, and the activity then has to install ExoMediaPlayerFactory itself. A
 * play history entry saved at 42000 must become the player's position. tearDown destroys the
 * activity only if it was built.
 */
package com.norvanex.moduleplayer.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.example.moduledatabase.sql.PlayerHistoryProviderWrapper;
import com.norvanex.moduleplayer.R;
import com.norvanex.moduleplayer.sysplayer.SuperPlayerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

import xyz.doikki.videoplayer.exo.ExoMediaPlayerFactory;
import xyz.doikki.videoplayer.player.VideoViewManager;

/**
 * A player screen started on its own, as Android brings it back in a new process (no main screen,
 * DKPlayer not yet configured), plays with ExoPlayer from the play history's position.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerScreenOnItsOwnTest {

    /**
     * Loopback port 9: the test reads only the URL and the position, not playback.
     */
    private static final String URL = "http://127.0.0.1:9/movies/own.mp4";
    private ActivityController<VideoActivity> mController;

    @After
    public void tearDown() {
        if (mController != null) {
            mController.pause().stop().destroy();
        }
    }

    @Test
    public void videoScreenInANewProcessPlaysFromTheHistoryPosition() throws Exception {
        Field config = VideoViewManager.class.getDeclaredField("sConfig");
        config.setAccessible(true);
        // With the static config gone, the factory check below passes only if the activity
        // configured DKPlayer during setup.
        config.set(null, null);
        PlayerHistoryProviderWrapper.addHistory("Own Movie", URL, "http://127.0.0.1:9/page");
        // The player must later report 42000 from getpos, the value given here.
        PlayerHistoryProviderWrapper.update(URL, 0, 42000);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoActivity.class)
                .putExtra("url", URL).putExtra("name", "Own Movie");
        mController = Robolectric.buildActivity(VideoActivity.class, intent).setup();
        // The SuperPlayerView with id qs holds the URL and position the asserts read.
        SuperPlayerView player = mController.get().findViewById(R.id.qs);

        assertTrue(VideoViewManager.getConfig().mPlayerFactory instanceof ExoMediaPlayerFactory);
        assertEquals(URL, player.getUrl());
        assertEquals(42000, player.getpos());
    }
}
