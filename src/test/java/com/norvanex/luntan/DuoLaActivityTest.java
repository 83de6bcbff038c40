/*
 * Runs DuoLaActivity against the local server, with the DUOLASERVICE preference pointing at the
 * server's /duola/ path. The first test enters a code in the sign-in dialog and waits for the
 * first page of posts. It then loads the next page by pulling up, filters by a topic and opens a
 * post. The second test saves a bad value as the sign-in and checks that the activity clears it
 * and asks again.
 */
package com.norvanex.luntan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.moduledatabase.sp.UserPreference;
import com.norvanex.luntan.beans.Post;
import com.norvanex.modulemain.BrowserApp;
import com.norvanex.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@Config(application = BrowserApp.class)
public class DuoLaActivityTest {

    @Before
    public void pointAtForumStandIn() throws Exception {
        // The forum path is appended to the base address the server returns.
        String base = StubServer.startAndUse();
        // The preference store is initialized before the first save.
        UserPreference.ensureIntializePreference(org.robolectric.RuntimeEnvironment.getApplication());
        UserPreference.save("DUOLASERVICE", base + "/duola/");
    }

    /**
     * Each round moves the looper clock 50 ms but sleeps only 10 ms, so delayed posts come due
     * faster than real time. At most 1000 rounds, about 10 s of real time and 50 s of looper time.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /**
     * Depth-first search for the first EditText in a view tree; returns null if there is none.
     */
    private static EditText findEdit(View v) {
        if (v instanceof EditText) return (EditText) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                EditText e = findEdit(((ViewGroup) v).getChildAt(i));
                if (e != null) return e;
            }
        }
        return null;
    }

    /**
     * Position 0 is the header view, so posts start at position 1.
     */
    private static Post.DataDTO.PostsDTO row(ListView lv, int i) {
        return (Post.DataDTO.PostsDTO) lv.getAdapter().getItem(i);
    }

    @Test
    public void signInByCodeThenTopicsPagesAndAPostOpens() throws Exception {
        DuoLaActivity activity = Robolectric.buildActivity(DuoLaActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        findEdit(dialog.getWindow().getDecorView()).setText("DL-2024");
        ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        ListView lv = activity.findViewById(R.id.lv_posts);
        // One header plus ten posts gives a count of 11.
        waitFor(() -> lv.getHeaderViewsCount() == 1 && lv.getAdapter() != null && lv.getAdapter().getCount() == 11);
        assertEquals("North Campus", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(24, (int) row(lv, 1).getId());

        // The next page continues below the last post.
        ((com.norvanex.modulebase.views.pullListView.PulmListView.OnPullUpLoadMoreListener)
                ReflectionHelpers.getField(lv, "mOnPullUpLoadMoreListener")).onPullUpLoadMore();
        // The second page adds ten posts: 21 items counting the header. Position 11 is the first
        // post of page two, with id 14.
        waitFor(() -> lv.getAdapter().getCount() == 21);
        assertEquals(14, (int) row(lv, 11).getId());
        RecyclerView topics = activity.findViewById(R.id.rv_topic);
        assertEquals(4, topics.getAdapter().getItemCount());
        // Topic "Life" (id 2): only its posts.
        topics.getLayoutManager().findViewByPosition(2).performClick();
        waitFor(() -> lv.getAdapter().getCount() == 9);
        // Starts at 1 to skip the header.
        for (int i = 1; i < lv.getAdapter().getCount(); i++) {
            assertEquals("Life", row(lv, i).getTopic().getName());
        }

        // Position 1 with id 0 is the first post after the header.
        lv.performItemClick(null, 1, 0);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertNotNull(opened);
        assertEquals("com.norvanex.modulecommon.activitys.LightApp", opened.getComponent().getClassName());
        // The opened address ends with that post's id as its id parameter.
        assertTrue(opened.getStringExtra("url").endsWith("&id=" + row(lv, 1).getId()));
    }

    @Test
    public void aWrongCodeIsDroppedAndAskedAgain() throws Exception {
        // A saved sign-in value that the server does not accept.
        UserPreference.save("duolaInfo", "nope");
        Robolectric.buildActivity(DuoLaActivity.class).setup();
        // The default "x" keeps the wait going while the key holds any value; the wait ends once
        // the activity empties it.
        waitFor(() -> UserPreference.read("duolaInfo", "x").isEmpty());
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
    }
}
