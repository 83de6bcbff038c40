package com.norvanex.moduleplayer.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.example.moduledatabase.sql.PlayerHistoryProviderWrapper;
import com.norvanex.moduleplayer.R;
import com.norvanex.moduleplayer.sysplayer.SuperPlayerView;
import com.norvanex.moduleplayer.sysplayer.TCControllerFloat;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;

/**
 * The standalone player: plays the Intent's video with its title, starts from the position kept
 * in the play history and writes it back there on leaving; "small" moves it to the floating
 * window.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoActivityTest {

    private static final String URL = "http://127.0.0.1:9/movies/a.mp4";

    @Before
    public void setUp() throws Exception {
        PlayerTestSupport.playerConfigured();
    }

    private Intent intent(boolean small) {
        Context context = RuntimeEnvironment.getApplication();
        return new Intent(context, VideoActivity.class)
                .putExtra("url", URL).putExtra("name", "Big Movie").putExtra("small", small);
    }

    @Test
    public void playsIntentVideoFromHistoryPositionAndSavesItOnLeaving() throws Exception {
        PlayerHistoryProviderWrapper.addHistory("Big Movie", URL, "http://127.0.0.1:9/page");
        PlayerHistoryProviderWrapper.update(URL, 0, 42000);

        ActivityController<VideoActivity> controller = Robolectric.buildActivity(VideoActivity.class, intent(false)).setup();
        VideoActivity activity = controller.get();
        SuperPlayerView player = activity.findViewById(R.id.qs);

        assertEquals(URL, player.getUrl());
        TextView title = player.getMediaController().findViewById(R.id.tv_title);
        assertEquals("Big Movie", title.getText().toString());
        // the position the player starts from is the one in the play history
        assertEquals(42000, player.getpos());

        // leaving keeps the position in the history, where the history screen lists it
        PlayerHistoryProviderWrapper.update(URL, 0, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        controller.pause().stop().destroy();
        PlayerTestSupport.waitFor(() -> PlayerHistoryProviderWrapper.get(URL) == 42000, 5000);
        try (Cursor c = PlayerHistoryProviderWrapper.getStockHistory()) {
            assertTrue(c.moveToFirst());
            assertEquals(URL, c.getString(c.getColumnIndexOrThrow("URL")));
            assertEquals("Big Movie", c.getString(c.getColumnIndexOrThrow("TITLE")));
        }
    }

    @Test
    public void smallMovesThePlayerIntoTheFloatingWindow() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        VideoActivity activity = Robolectric.buildActivity(VideoActivity.class, intent(true)).setup().get();
        SuperPlayerView player = activity.findViewById(R.id.qs);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));

        assertTrue(player.isTinyScreen());
        // the player's own container (with its controls) now sits in the floating window
        View v = player.getMediaController();
        while (v != null && !(v instanceof TCControllerFloat)) {
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        assertTrue(v instanceof TCControllerFloat);
        assertTrue(v.isAttachedToWindow());
        ViewGroup movie = v.findViewById(R.id.rl_movie);
        assertTrue(movie.getChildCount() > 0);
        // and the browser's main screen was asked for
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("cn.vellanex.MainActivity", next.getComponent().getClassName());
    }
}
