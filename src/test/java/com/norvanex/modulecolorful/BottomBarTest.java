/*
 * Creates each bar through BaseBottom.create after switching the stored bottom theme, feeds
 * hand-built MotionEvents to its keys and records what they report. Fixed bars report through a
 * BottomCallback. The custom bar posts DIFINEDFUC HomeActivityEvents on the default EventBus,
 * which Funcs collects. Funcs is registered before the screen is built and unregistered
 * afterwards, so a later test never sees a stale subscriber.
 */
package com.norvanex.modulecolorful;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.example.moduledatabase.enums.theme.BottomTheme;
import com.example.moduledatabase.sp.BaseMmkv;
import com.example.moduledatabase.sp.UserPreference;
import com.example.moduledatabase.utils.FunCutomUtil;
import com.norvanex.modulebase.events.HomeActivityEvent;
import com.norvanex.modulebase.utils.BottomTools;
import com.norvanex.modulecolorful.MainCtrolView.BottomView.BaseBottom;
import com.norvanex.modulecolorful.MainCtrolView.BottomView.CustomBottom;
import com.norvanex.modulecolorful.MainCtrolView.BottomView.DinaryBottom;
import com.norvanex.modulecolorful.MainCtrolView.BottomView.impls.BottomCallback;
import com.norvanex.modulecolorful.MainCtrolView.MainViewCtrol;
import com.norvanex.modulefunc.activitys.BaseApplication;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import custom.GeckoTabTestScreen;

/**
 * The bottom bars on a main-screen host: the back key of every fixed bar, and of the bar with its
 * own layout, reports its tap to the screen, and the keys of a custom bar saved in settings run
 * their function on a tap and the functions bound to them on a long press and a fling.
 */
@RunWith(RobolectricTestRunner.class)
public class BottomBarTest {

    /**
     * Collects the message of each DIFINEDFUC event in arrival order; other event types are
     * ignored so unrelated bus traffic can't shift the expected list.
     */
    public static class Funcs {
        final List<String> seen = new ArrayList<>();

        @Subscribe
        public void on(HomeActivityEvent event) {
            if (event.getTp() == HomeActivityEvent.Type.DIFINEDFUC) {
                seen.add(event.getMsg());
            }
        }
    }

    private final Funcs funcs = new Funcs();
    private Activity screen;

    @Before
    public void setUp() {
        EventBus.getDefault().register(funcs);
        screen = Robolectric.buildActivity(GeckoTabTestScreen.class).setup().get();
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(funcs);
    }

    /**
     * Builds a single-pointer event with no meta state; down is when the gesture started and at is
     * when this event happens.
     */
    private static MotionEvent event(long down, long at, int action, float x, float y) {
        return MotionEvent.obtain(down, at, action, x, y, 0);
    }

    /**
     * Down and up at the same point 50 ms apart, well under the long-press timeout.
     */
    private static void tap(View key) {
        long t = SystemClock.uptimeMillis();
        key.onTouchEvent(event(t, t, MotionEvent.ACTION_DOWN, 20, 20));
        key.onTouchEvent(event(t, t + 50, MotionEvent.ACTION_UP, 20, 20));
    }

    /**
     * Advancing the main looper by a second lets the pending long-press callback fire before the
     * finger lifts; the up event takes the advanced clock as its time.
     */
    private static void longPress(View key) {
        long t = SystemClock.uptimeMillis();
        key.onTouchEvent(event(t, t, MotionEvent.ACTION_DOWN, 20, 20));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        long now = SystemClock.uptimeMillis();
        key.onTouchEvent(event(t, now, MotionEvent.ACTION_UP, 20, 20));
    }

    /**
     * Moves from y 80 to y 5 within 30 ms, 75 pixels upward in two steps, which is fast and far
     * enough to be read as an upward fling.
     */
    private static void flingUp(View key) {
        long t = SystemClock.uptimeMillis();
        key.onTouchEvent(event(t, t, MotionEvent.ACTION_DOWN, 20, 80));
        key.onTouchEvent(event(t, t + 10, MotionEvent.ACTION_MOVE, 20, 55));
        key.onTouchEvent(event(t, t + 20, MotionEvent.ACTION_MOVE, 20, 30));
        key.onTouchEvent(event(t, t + 30, MotionEvent.ACTION_UP, 20, 5));
    }

    @Test
    public void everyFixedBarsBackKeyGoesBack() {
        List<MainViewCtrol> bars = new ArrayList<>();
        for (BottomTheme theme : BottomTheme.values()) {
            // The custom theme is left out because its keys come from saved settings, and it is
            // tested below.
            if (theme == BottomTheme.CUSTOM) continue;
            BaseApplication.getAppContext().setBottomTheme(theme.getState(), false);
            // BaseBottom.create reads the theme that was just stored, so the theme must be set
            // before each create.
            bars.add(BaseBottom.create(screen));
        }
        bars.add(new DinaryBottom(screen));
        for (MainViewCtrol bar : bars) {
            screen.setContentView(bar.getView());
            List<String> calls = new ArrayList<>();
            bar.setCallback(new BottomCallback() {
                @Override public void onBackButton() { calls.add("back"); }
                @Override public void onIbMenu() { calls.add("menu"); }
                @Override public void onBookButton() { }
                @Override public void onIbVideoButton() { }
                @Override public void onForwardButton() { }
                @Override public void onmNewTabButton() { }
                @Override public void onmSearchButtom() { }
            });
            tap(bar.getView().findViewById(R.id.ib_settle));
            tap(bar.getView().findViewById(R.id.ib_menu));
            // Back must report before menu, each exactly once; the bar's class name labels a
            // failing case.
            assertEquals(bar.getClass().getSimpleName(), "[back, menu]", calls.toString());
        }
    }

    @Test
    public void customBarKeysRunTheirTapLongPressAndFlingFunctions() {
        // Saved layout for the custom bar has three entries, so its row must hold three keys.
        BaseMmkv.save("BOTTOMVIEWv4", "[15,-2,7]");
        BaseApplication.getAppContext().setBottomTheme(BottomTheme.CUSTOM.getState(), false);
        // Bindings are stored per key under CUTOMBOTTOM_<tag>_<gesture>, where the tag comes from
        // FunCutomUtil.getNewTag for entry 15, the first key.
        int backKey = FunCutomUtil.getNewTag(15);
        UserPreference.save("CUTOMBOTTOM_" + backKey + "_" + BottomTools.settle_onlong, 13);
        UserPreference.save("CUTOMBOTTOM_" + backKey + "_" + BottomTools.settle_up, 9);

        MainViewCtrol bar = BaseBottom.create(screen);
        assertTrue(bar instanceof CustomBottom);
        screen.setContentView(bar.getView());
        ViewGroup row = bar.getView().findViewById(R.id.rl_root);
        assertEquals(3, row.getChildCount());

        // Tapping the third key (entry 7) runs function 7, then the long press and the fling on
        // the first key run 13 and 9, giving [7, 13, 9].
        tap(row.getChildAt(2));
        longPress(row.getChildAt(0));
        flingUp(row.getChildAt(0));
        assertEquals("[7, 13, 9]", funcs.seen.toString());
    }
}
