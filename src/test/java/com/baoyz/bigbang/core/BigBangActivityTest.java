/*
 * Runs the text-splitting screen on "read the fine manual" and checks that the words picked can be
 * copied and shared. The copy and share actions are registered first, and the activity is then
 * started with the text under the "extra" key. The loop waits until at least four non-blank word
 * views have appeared in the layout; the test then clicks "fine" and "manual" and sends the
 * selection through onCopy and onShare. The share check accepts a chooser wrapping the intent or a
 * direct send.
 */
package com.baoyz.bigbang.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.baoyz.bigbang.core.action.CopyAction;
import com.baoyz.bigbang.core.action.ShareAction;
import com.norvanex.modulemain.BrowserApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = BrowserApp.class)
public class BigBangActivityTest {

    @Test
    public void textIsSplitAndThePickedWordsAreCopiedAndShared() throws Exception {
        // The actions the app registers at start.
        BigBang.registerAction("copy", CopyAction.create());
        // Registered before the activity starts, so the activity has both actions available.
        BigBang.registerAction("share", ShareAction.create());
        Intent intent = new Intent().putExtra("extra", "read the fine manual");
        BigBangActivity activity = Robolectric.buildActivity(BigBangActivity.class, intent).setup().get();
        BigBangLayout layout = activity.findViewById(R.id.bigbang);
        List<TextView> words = new ArrayList<>();
        // Polls up to 300 rounds, each idling the main looper for 50 ms and sleeping 10 ms of real
        // time, until four words have appeared.
        for (int i = 0; i < 300 && words.size() < 4; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // The real sleep gives work on other threads time to run between looper idles.
            Thread.sleep(10);
            // The list is rebuilt each round, so it reflects the layout's current children.
            words.clear();
            for (int c = 0; c < layout.getChildCount(); c++) {
                // Blank children, such as the spaces between words, are skipped, so index 2 is the
                // third word.
                if (layout.getChildAt(c) instanceof TextView
                        && !((TextView) layout.getChildAt(c)).getText().toString().trim().isEmpty()) {
                    words.add((TextView) layout.getChildAt(c));
                }
            }
        }
        assertEquals("fine", words.get(2).getText().toString());
        words.get(2).performClick();
        // Picking "fine" and then "manual" puts both into the selected text.
        words.get(3).performClick();

        activity.onCopy(layout.getSelectedText());
        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(cm.getPrimaryClip().getItemAt(0).getText().toString().contains("fine"));
        assertTrue(cm.getPrimaryClip().getItemAt(0).getText().toString().contains("manual"));

        activity.onShare(layout.getSelectedText());
        Intent shared = shadowOf(activity).getNextStartedActivity();
        // A chooser carries the real send intent under EXTRA_INTENT, while a direct send carries
        // the text itself.
        String sent = shared.hasExtra(Intent.EXTRA_INTENT)
                ? ((Intent) shared.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT)
                : shared.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(sent, sent.contains("manual"));
    }
}
