/*
 * Starts the user-centre activity with an empty saved login message. It checks that the activity
 * shows the login_fail dialog, and that the dialog's positive button posts a DIRECTLOGIN
 * HomeActivityEvent and finishes the activity. A Recorder on the default EventBus keeps the last
 * event it receives. It is registered before the activity is built and unregistered in tearDown,
 * together with the removal of sticky events.
 */
package com.norvanex.moduleuser.ui.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.example.moduledatabase.sp.UserPreference;
import com.norvanex.modulebase.events.HomeActivityEvent;
import com.norvanex.moduleuser.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The user centre with nobody signed in: it says so and offers to sign in from the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * Holds the most recent HomeActivityEvent delivered to it; last stays null until one arrives,
     * so reading recorder.last.getTp() throws if nothing was posted.
     */
    public static class Recorder {
        HomeActivityEvent last;

        @Subscribe
        public void onEvent(HomeActivityEvent event) {
            last = event;
        }
    }

    private final Recorder recorder = new Recorder();
    private ActivityController<LoginActivity> controller;

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(recorder);
        EventBus.getDefault().removeAllStickyEvents();
        if (controller != null) controller.pause().stop().destroy();
    }

    @Test
    public void notSignedInAsksToSignIn() {
        // An empty login message is the signed-out state this test needs.
        UserPreference.saveLoginMsg("");
        // Registered before setup, so an event posted while the activity starts is also caught.
        EventBus.getDefault().register(recorder);
        controller = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity a = controller.get();
        shadowOf(Looper.getMainLooper()).idle();

        // Robolectric remembers the last AlertDialog shown; its message must be the login_fail
        // string.
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(a.getString(R.string.login_fail), shadowOf(d).getMessage().toString());
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling after the click runs anything the button posted to the main looper before the
        // event and finishing are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(HomeActivityEvent.Type.DIRECTLOGIN, recorder.last.getTp());
        assertTrue(a.isFinishing());
    }
}
