/*
 * Drives MainActivity under Robolectric through one renderer's whole life. A MediaRenderer device
 * is registered with DLNACastManager before the screen exists, and it must appear as the only row.
 * Selecting it and pressing cast must hand the intent's media_url to that device and show the
 * disconnect button. The same controller is then sent to the background and back, to check that
 * the row is not duplicated and that casting still toasts. Finally it is destroyed, and a new
 * screen casts while the toast count is checked. The main looper is idled by hand after each step,
 * so that work posted to it runs before the checks.
 */
package com.vellanex.hapdlna;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.android.cast.dlna.dmc.DLNACastManager;
import com.norvanex.modulemain.BrowserApp;

import org.fourthline.cling.model.meta.Device;
import org.fourthline.cling.model.meta.DeviceDetails;
import org.fourthline.cling.model.types.DeviceType;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(application = BrowserApp.class)
public class MainActivityTest {

    @Test
    public void aRegisteredRendererIsListedAndTheMediaIsCastToIt() throws Exception {
        Device<?, ?, ?> tv = new Device<>(new DeviceType("urn:schemas-upnp-org:device:MediaRenderer:1"),
                new DeviceDetails("Living room TV"));
        // The device is registered before the activity is built, so the list must show a renderer
        // that was already known when the screen started.
        DLNACastManager.registerDevice(tv);
        Intent intent = new Intent().putExtra("media_url", "http://127.0.0.1:1/movie.mp4");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        MainActivity activity = controller.get();
        ListView list = activity.findViewById(R.id.list_of_cast_devices);
        // Polls at most 100 rounds. Each round advances the main looper's clock by 100 ms and
        // sleeps 10 ms of real time, so the wait is bounded at about 11 seconds. The loop stops as
        // soon as a row appears.
        for (int i = 0; i < 100 && list.getAdapter().getCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        assertEquals(1, list.getAdapter().getCount());
        TextView row = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.devices_title);
        assertEquals("Living room TV", row.getText().toString());

        // performItemClick with a null view and id 0 still runs the list's item-click listener,
        // which selects the first row before cast is pressed.
        list.performItemClick(null, 0, 0);
        activity.findViewById(R.id.btn_cast).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("http://127.0.0.1:1/movie.mp4", DLNACastManager.getCastUri(tv));
        assertTrue(activity.findViewById(R.id.btn_disconnect).isShown());

        // back from the background: the renderer is found again, listed once, and casting works
        controller.pause().stop().restart().start().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals(1, list.getAdapter().getCount());
        // Toasts from the first cast are cleared, so the latest toast below can only come from
        // this second cast.
        ShadowToast.reset();
        list.performItemClick(null, 0, 0);
        activity.findViewById(R.id.btn_cast).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.toast_start_playing), ShadowToast.getTextOfLatestToast());

        // a screen that was closed no longer hears the casts of the next one
        controller.pause().stop().destroy();
        ActivityController<MainActivity> next = Robolectric.buildActivity(MainActivity.class, intent).setup();
        ListView nextList = next.get().findViewById(R.id.list_of_cast_devices);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        ShadowToast.reset();
        nextList.performItemClick(null, 0, 0);
        next.get().findViewById(R.id.btn_cast).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly two toasts are expected after one cast from the new screen, so any toast still
        // raised by the destroyed screen would push the count above two.
        assertEquals(2, ShadowToast.shownToastCount());
    }
}
