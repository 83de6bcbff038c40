/*
 * Checks CutdownDialog's countdown. The constructor shows an AlertDialog whose positive button
 * does nothing until ten seconds have passed, and a timer on its own thread posts each tick to the
 * main looper. Real sleeps let that thread tick, and idling the main looper applies the posted
 * label updates to the button.
 */
package com.kongzue.dialog.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.norvanex.modulemain.BrowserApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(application = BrowserApp.class)
public class CutdownDialogTest {

    @Test
    public void okUnlocksOnlyAfterTenSeconds() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat);
        final boolean[] agreed = {false};
        new CutdownDialog(activity, "Terms text", (dialog, v) -> {
            agreed[0] = true;
            return false;
        });
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The timer ticks every second on its own thread and posts to the main thread.
        for (int i = 0; i < 3; i++) {
            Thread.sleep(1100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString().startsWith("7s"));
        // A click while the countdown runs must neither call the listener nor close the dialog.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertFalse(agreed[0]);
        assertTrue(dialog.isShowing());

        // Eight more rounds bring the total to about 12 s, past the ten-second lock.
        for (int i = 0; i < 8; i++) {
            Thread.sleep(1100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        // Once the countdown ends, the label holds only the button's final text, with no seconds
        // prefix.
        assertEquals("同意", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(agreed[0]);
    }
}
