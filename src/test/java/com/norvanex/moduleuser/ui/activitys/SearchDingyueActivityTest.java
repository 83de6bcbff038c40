/*
 * Runs the search-source activity with StubServer started first. The served list holds one source.
 * Installing it writes an id into UP_DINGYUE, and uninstalling empties that preference again. The
 * add dialog then stores a named source through DingyueWrapper, and that source appears as a
 * second row. rows waits for a minimum count rather than an exact one.
 */
package com.norvanex.moduleuser.ui.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Views.find;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.moduledatabase.sp.UserPreference;
import com.example.moduledatabase.sql.DingyueWrapper;
import com.norvanex.moduleuser.R;
import com.norvanex.stubserver.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Search sources: the server's list is shown, one is switched on and off, and a source made from
 * a name and a site is kept and listed.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchDingyueActivityTest {

    private ActivityController<SearchDingyueActivity> controller;

    @After
    public void tearDown() {
        if (controller != null) controller.pause().stop().destroy();
    }

    /**
     * Waits until the list holds at least atLeast rows, or 200 rounds pass. getAdapter is used
     * without a null check, so the adapter must already exist after setup.
     */
    private static int rows(ListView lv, int atLeast) throws InterruptedException {
        for (int i = 0; i < 200 && lv.getAdapter().getCount() < atLeast; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return lv.getAdapter().getCount();
    }

    @Test
    public void serverSourcesToggleAndOwnSourceIsAdded() throws Exception {
        // Started before the activity is built, so its first load can reach the server.
        StubServer.startAndUse();
        UserPreference.save("dytp", false);
        // dytp false and an empty UP_DINGYUE give a known starting state.
        UserPreference.save(UserPreference.UP_DINGYUE, "");
        controller = Robolectric.buildActivity(SearchDingyueActivity.class).setup();
        SearchDingyueActivity a = controller.get();
        ListView lv = a.findViewById(R.id.mylist);
        assertEquals(1, rows(lv, 1));

        // A fresh row view for item 0 is built from the adapter; its install and uninstall buttons
        // act on that source.
        View row = lv.getAdapter().getView(0, null, lv);
        row.findViewById(R.id.tv_install).performClick();
        String enabled = UserPreference.read(UserPreference.UP_DINGYUE, "");
        // The stored value must be 32 hex digits in braces; matching the pattern avoids depending
        // on the exact id.
        assertTrue(enabled.matches("\\{[0-9a-fA-F]{32}\\}"));
        row.findViewById(R.id.tv_uninstall).performClick();
        // Uninstall returns the preference to the empty string.
        assertEquals("", UserPreference.read(UserPreference.UP_DINGYUE, ""));

        a.findViewById(R.id.tv_comment).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog d = ShadowDialog.getLatestDialog();
        ((TextView) d.findViewById(R.id.tv_name)).setText("Docs");
        ((TextView) d.findViewById(R.id.tv_url)).setText("https://docs.example/");
        // find from testsupport.Views locates the view in the dialog that shows the sure text.
        find(d.getWindow().getDecorView(), a.getString(R.string.sure)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(d.isShowing());
        // The new source is the first entry DingyueWrapper returns.
        assertEquals("Docs", DingyueWrapper.get().get(0).getTitle());
        // The list then holds the server's source and the new one.
        assertEquals(2, rows(lv, 2));
    }
}
