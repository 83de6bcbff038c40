package browser.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvanex.modulemain.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The overlay over a web page's full-screen video: speed chips set the page video's speed,
 * swipes seek and set brightness and volume, and nothing of that works where the page does not
 * let its video be controlled.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomFullPlayerViewTest {

    private Activity activity;
    private CustomFullPlayerView view;
    private final List<String> calls = new ArrayList<>();
    private boolean canControl = true;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = new CustomFullPlayerView(activity);
        activity.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // the page's full-screen video view sits under the overlay and takes the touches
        View video = new View(activity);
        video.setClickable(true);
        view.addView(video, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        view.setCallBack(new CustomFullPlayerView.Callback() {
            @Override
            public void setPos(int pos) {
                calls.add("pos " + pos);
            }

            @Override
            public void quit() {
                calls.add("quit");
            }

            @Override
            public void setSpeed(float speed) {
                calls.add("speed " + speed);
            }

            @Override
            public void mute(boolean mute) {
                calls.add("mute " + mute);
            }

            @Override
            public void rotation() {
                calls.add("rotation");
            }

            @Override
            public void checkCanCtrolVideo(CustomFullPlayerView.CanCtrolVideoCallBack callBack) {
                callBack.result(canControl);
            }
        });
        // the side panel folds away by itself after 3 s and leaves the screen to the gestures
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
    }

    private void swipe(float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 1; i <= 4; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * i / 4, y0 + (y1 - y0) * i / 4, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    private TextView chip(String text) {
        ViewGroup chips = view.findViewById(R.id.fbl_speed);
        for (int i = 0; i < chips.getChildCount(); i++) {
            TextView chip = (TextView) chips.getChildAt(i);
            if (text.contentEquals(chip.getText())) return chip;
        }
        throw new AssertionError("no chip " + text);
    }

    @Test
    public void speedChipsAndSwipesControlTheVideo() {
        int w = view.getWidth();
        int h = view.getHeight();
        // a swipe across the middle to the right seeks forward: a whole width is 120 s
        swipe(w / 2f - w / 8f, h / 2f, w / 2f + w / 8f, h / 2f);
        assertTrue(calls.toString(), calls.contains("pos 30"));

        // up on the left half: brighter than the middle value the window starts from
        swipe(w / 4f, h * 0.75f, w / 4f, h * 0.5f);
        assertTrue(activity.getWindow().getAttributes().screenBrightness > 0.5f);

        // up on the right half: unmuted and louder
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        swipe(w * 0.75f, h * 0.75f, w * 0.75f, h * 0.5f);
        assertTrue(calls.contains("mute false"));
        assertTrue(audio.getStreamVolume(AudioManager.STREAM_MUSIC) > 0);

        assertEquals(View.VISIBLE, view.findViewById(R.id.fbl_speed).getVisibility());
        chip("x1.5").performClick();
        assertTrue(calls.contains("speed 1.5"));
    }

    @Test
    public void blockedVideoGetsNoSpeedAndNoSeek() {
        canControl = false;
        // opening the panel asks again, and the page now answers "cannot control"
        view.findViewById(R.id.sv_right_small).performClick();
        assertEquals(View.GONE, view.findViewById(R.id.fbl_speed).getVisibility());
        assertEquals(activity.getString(R.string.web_safe_request),
                ((TextView) view.findViewById(R.id.tv_player_intro)).getText().toString());

        int w = view.getWidth();
        int h = view.getHeight();
        swipe(w / 2f - w / 8f, h / 2f, w / 2f + w / 8f, h / 2f);
        for (String call : calls) {
            assertTrue(call, !call.startsWith("pos"));
        }
    }
}
