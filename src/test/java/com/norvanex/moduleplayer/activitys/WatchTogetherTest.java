/*
 * Drives the watch-together screens through Robolectric and checks three cases that turn on the
 * stored sign-in: the share screen with no sign-in, a share sent to the local test server while
 * signed in, and a guest opening a room link. The test instance itself subscribes to the default
 * EventBus during each test, so the HomeActivityEvent the share screen posts lands in events. Each
 * test sets controller. tearDown takes that activity through pause, stop and destroy, then signs
 * out and clears every sticky event so the next test starts from the same state.
 */
package com.norvanex.moduleplayer.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.example.moduledatabase.sp.UserPreference;
import com.norvanex.modulebase.events.HomeActivityEvent;
import com.norvanex.moduleplayer.R;
import com.norvanex.moduleplayer.sysplayer.SuperPlayerView;
import com.norvanex.stubserver.StubServer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Watch-together needs a signed-in VIP: without a sign-in the share screen sends the user to sign
 * in, a share that the server refuses says "not VIP", and a guest joins a room as a viewer only.
 */
@RunWith(RobolectricTestRunner.class)
public class WatchTogetherTest {
    /**
     * Set by each test to the activity it built; tearDown relies on it to take that activity down.
     */
    private ActivityController<?> controller;
    /** Events seen here too: a main screen left by an earlier test would take the sticky one. */
    private final List<HomeActivityEvent> events = new ArrayList<>();

    /**
     * EventBus's default thread mode delivers on the posting thread, so an event posted while the
     * activity is set up is already in the list when setup returns.
     */
    @Subscribe
    public void onHomeActivityEvent(HomeActivityEvent event) {
        events.add(event);
    }

    @Before
    public void setUp() {
        // Registering before any activity is built is what lets the first event, posted during
        // setup, be caught.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        EventBus.getDefault().unregister(this);
        // Drops a sign-in a test saved, so the next test in the same process does not start signed
        // in.
        UserPreference.saveLoginMsg("");
        // Sticky events outlive the activity; without this, a later test's register would hand its
        // subscriber this test's event.
        EventBus.getDefault().removeAllStickyEvents();
    }

    @Test
    public void shareWithoutSignInAsksForSignIn() {
        // With an empty login message the screen treats the user as signed out.
        UserPreference.saveLoginMsg("");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ToogetherPlayActivity.class)
                .putExtra("togetherurl", "http://127.0.0.1:9/v.m3u8");
        controller = Robolectric.buildActivity(ToogetherPlayActivity.class, intent).setup();
        ToogetherPlayActivity activity = (ToogetherPlayActivity) controller.get();

        // Finishing during setup, together with the LOGIN event and the start of the main screen,
        // is the sign-in redirect.
        assertTrue(activity.isFinishing());
        assertEquals(HomeActivityEvent.Type.LOGIN, events.get(0).getTp());
        assertEquals("cn.vellanex.MainActivity", shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void shareThatTheServerRefusesSaysNotVip() throws Exception {
        // Sends the app's requests to the local test server, which answers this share with a
        // refusal.
        StubServer.startAndUse();
        // A login message with a key and a nickname counts as signed in, so the screen stays open
        // and the share reaches the server.
        UserPreference.saveLoginMsg("{\"mkey\":\"k1\",\"nickname\":\"ann\"}");
        controller = Robolectric.buildActivity(ToogetherPlayActivity.class).setup();
        ToogetherPlayActivity activity = (ToogetherPlayActivity) controller.get();

        ((EditText) activity.findViewById(R.id.et_url)).setText("http://127.0.0.1:9/v.m3u8");
        activity.findViewById(R.id.mll_ok).performClick();

        String notVip = activity.getString(R.string.you_are_not_vip);
        // The refusal arrives asynchronously; waitFor polls the latest toast and idles the main
        // looper in between, for up to 8 seconds.
        PlayerTestSupport.waitFor(() -> notVip.equals(ShadowToast.getTextOfLatestToast()), 8000);
        // The result area staying hidden shows that no room was made from the refused share.
        assertTrue(activity.findViewById(R.id.hsv_result).getVisibility() != android.view.View.VISIBLE);
    }

    @Test
    public void guestJoinsTheRoomAsViewer() throws Exception {
        // This test builds a player, so the player configuration is reset and set up again first.
        PlayerTestSupport.playerConfigured();
        StubServer.startAndUse();
        UserPreference.saveLoginMsg("");
        // The room link carries the host's user id, a sign and the URL-encoded video address. The
        // screen decodes the address into the plain URL checked below and puts the user id 7 into
        // the title.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoTogetherActivity.class)
                .putExtra("url", "yjv://vip:8888/together?userid=7&sign=abc&url="
                        + "http%3A%2F%2F127.0.0.1%3A9%2Fv.mp4");
        controller = Robolectric.buildActivity(VideoTogetherActivity.class, intent).setup();
        VideoTogetherActivity activity = (VideoTogetherActivity) controller.get();
        // Runs the main-thread work posted during setup before the player's views are read.
        shadowOf(Looper.getMainLooper()).idle();

        SuperPlayerView player = activity.findViewById(R.id.qs);
        assertEquals("http://127.0.0.1:9/v.mp4", player.getUrl());
        TextView title = player.getMediaController().findViewById(R.id.tv_title);
        assertEquals("房间号7", title.getText().toString());
        // the viewer follows the room's progress until the switch is turned off
        TextView sync = player.getMediaController().findViewById(R.id.tv_syr);
        // Selected means the sync switch is on, which it is for a viewer from the start.
        assertTrue(sync.isSelected());
    }
}
