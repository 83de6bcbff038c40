/*
 * Checks that TrampolineActivity, when created, forwards the text it receives to
 * cn.vellanex.MainActivity with the incoming action unchanged. The forward helper only creates the
 * activity and then reads the next started intent from the application shadow.
 */
package com.norvanex.modulemain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.SearchManager;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TrampolineActivityTest {

    private Intent forward(Intent in) {
        // Only create runs, so the forward must happen in onCreate for getNextStartedActivity to
        // see it.
        Robolectric.buildActivity(TrampolineActivity.class, in).create();
        Application app = RuntimeEnvironment.getApplication();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void processTextIsForwardedToTheLauncherAsQuery() {
        Intent in = new Intent(Intent.ACTION_PROCESS_TEXT).putExtra(Intent.EXTRA_PROCESS_TEXT, "hello world");
        Intent out = forward(in);
        assertEquals("cn.vellanex.MainActivity", out.getComponent().getClassName());
        assertEquals(Intent.ACTION_PROCESS_TEXT, out.getAction());
        // The text in EXTRA_PROCESS_TEXT must arrive as the SearchManager.QUERY extra.
        assertEquals("hello world", out.getStringExtra(SearchManager.QUERY));
    }

    @Test
    public void emptyTextAddsNoExtra() {
        // An empty query string is dropped: the forwarded intent keeps ACTION_SEARCH but has no
        // QUERY extra.
        Intent out = forward(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, ""));
        assertEquals(Intent.ACTION_SEARCH, out.getAction());
        assertFalse(out.hasExtra(SearchManager.QUERY));
    }
}
