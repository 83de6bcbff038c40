/*
 * Drives ChatActivity under Robolectric against StubServer. A typed question is sent, and the
 * streamed reply is awaited twice: in the history saved under YUJIANNEWCHATHELP, and in the second
 * row of the chat list. A fresh activity must then reload that history as two rows. waitFor
 * bridges the reply's background work and the paused main looper.
 */
package com.norvanex.modulechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.moduledatabase.sp.UserPreference;
import com.norvanex.modulechat.ui.ChatActivity;
import com.norvanex.modulemain.BrowserApp;
import com.norvanex.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@Config(application = BrowserApp.class)
public class ChatActivityTest {

    @Before
    public void pointAtStubServer() throws Exception {
        // Started before every test so that the chat request has a server to answer it.
        StubServer.startAndUse();
    }

    /**
     * Polls up to 400 times. Each round advances the main looper by 50 ms of clock and sleeps 10
     * ms of real time so background threads can post back. After about 20 s of looper time it
     * fails with "timed out".
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    @Test
    public void questionGetsStreamedMarkdownAnswerAndHistoryIsKept() throws Exception {
        ActivityController<ChatActivity> controller = Robolectric.buildActivity(ChatActivity.class).setup();
        ChatActivity activity = controller.get();
        RecyclerView rv = activity.findViewById(R.id.rv_chat);
        waitFor(() -> rv.getAdapter() != null);

        ((EditText) activity.findViewById(R.id.et_content)).setText("hello world");
        activity.findViewById(R.id.iv_send).performClick();
        // The reply counts the question's characters, and "hello world" is 11, so this waits until
        // the full answer has been stored.
        waitFor(() -> UserPreference.read("YUJIANNEWCHATHELP", "").contains("characters: 11"));

        // The answer is revealed a character at a time.
        TextView answer = activity.getRvChat().findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_message);
        waitFor(() -> answer.getText().toString().contains("characters: 11"));
        String shown = answer.getText().toString();
        // The Markdown markers are rendered, not shown.
        assertTrue(shown, shown.startsWith("Local stand-in answer"));
        assertTrue(shown, shown.contains("You asked: hello world"));
        // The send key must be visible again once the answer has finished.
        assertTrue(activity.findViewById(R.id.iv_send).isShown());
        // The first activity is fully torn down so that the second one can only get the history
        // from storage.
        controller.pause().stop().destroy();

        ChatActivity again = Robolectric.buildActivity(ChatActivity.class).setup().get();
        RecyclerView rv2 = again.findViewById(R.id.rv_chat);
        waitFor(() -> rv2.getAdapter() != null);
        // One question row plus one answer row, read back from the saved history.
        assertEquals(2, rv2.getAdapter().getItemCount());
    }
}
