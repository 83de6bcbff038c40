/*
 * Checks the floating ball's two gestures on a plain activity. Funcs subscribes to EventBus and
 * records the message of each DIFINEDFUC event, which is how the function run by a swipe is seen.
 * A quick upward swipe must post "9", while a press held for 700 ms followed by a move must dock
 * the ball on the left and store that place instead of posting a function.
 */
package browser.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Views.touch;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.example.moduledatabase.sp.UserPreference;
import com.norvanex.modulebase.events.HomeActivityEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The floating ball: a swipe up runs the home function (9), and a press held past 600 ms turns
 * into a drag that docks the ball where it is let go and saves that spot.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeCtrolBallTest {

    public static class Funcs {
        /**
         * Holds the function messages in the order they were posted.
         */
        final List<String> seen = new ArrayList<>();

        @Subscribe
        public void on(HomeActivityEvent event) {
            // Other event types are ignored, so seen counts only function runs.
            if (event.getTp() == HomeActivityEvent.Type.DIFINEDFUC) {
                seen.add(event.getMsg());
            }
        }
    }

    private final Funcs funcs = new Funcs();

    @After
    public void tearDown() {
        // The default EventBus is global, so a subscriber that stayed registered would receive
        // events from later tests.
        EventBus.getDefault().unregister(funcs);
    }

    @Test
    public void swipeRunsItsFunctionAndHeldDragDocksTheBall() {
        EventBus.getDefault().register(funcs);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RelativeLayout root = new RelativeLayout(activity);
        HomeCtrolBall ball = new HomeCtrolBall(activity);
        // Putting the ball in a RelativeLayout lets the docking be read from its layout rules.
        root.addView(ball, new RelativeLayout.LayoutParams(100, 100));
        activity.setContentView(root);

        // A 300 px move upward with no pause in between counts as a swipe.
        touch(ball, MotionEvent.ACTION_DOWN, 500, 1000);
        touch(ball, MotionEvent.ACTION_MOVE, 500, 700);
        touch(ball, MotionEvent.ACTION_UP, 500, 700);
        assertEquals("9", funcs.seen.get(0));

        touch(ball, MotionEvent.ACTION_DOWN, 500, 1000);
        // 700 ms passes the 600 ms hold, so the moves that follow drag the ball.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        touch(ball, MotionEvent.ACTION_MOVE, 10, 1900);
        touch(ball, MotionEvent.ACTION_UP, 10, 1900);
        // Letting go near the left edge stores place 1 and aligns the ball to the parent's left.
        assertEquals(1, UserPreference.read("HOMEBOTTOMBALLPLACE", 0));
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) ball.getLayoutParams();
        assertTrue(lp.getRule(RelativeLayout.ALIGN_PARENT_LEFT) != 0);
        // The drag posts no function; only the earlier swipe's "9" is recorded.
        assertEquals(1, funcs.seen.size());
    }
}
