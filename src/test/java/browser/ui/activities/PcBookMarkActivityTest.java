/*
 * Drives the PC bookmark screen under Robolectric against the local stub server. The server is
 * started before the activity is built, so the screen's first requests reach it. open() builds the
 * activity and then pumps the main looper for about a second, so request callbacks posted back to
 * it run before either test asserts. tearDown destroys the activity and resets the Gecko flag, so
 * later tests in the same JVM start from the default engine.
 */
package browser.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;

import com.norvanex.modulemain.R;
import com.norvanex.stubserver.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import testsupport.Views;

/**
 * The computer bookmarks need a linked, signed-in account: the server stand-in refuses, so no
 * computer is listed.
 */
@RunWith(RobolectricTestRunner.class)
public class PcBookMarkActivityTest {

    /**
     * Set by open(). It stays null if a test fails before the activity is built, which is why
     * tearDown checks it.
     */
    private ActivityController<PcBookMarkActivity> controller;

    @After
    public void tearDown() {
        if (controller != null) controller.pause().stop().destroy();
        com.norvanex.modulebase.utils.OsUtil.setGecko(false);
    }

    /** Opens the screen and lets its first requests to the server stand-in end. */
    private PcBookMarkActivity open() throws Exception {
        StubServer.startAndUse();
        controller = Robolectric.buildActivity(PcBookMarkActivity.class).setup();
        PcBookMarkActivity a = controller.get();
        // 50 rounds of a 20 ms sleep plus an idle give about one second for the background request
        // to finish and post its result to the main thread.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return a;
    }

    @Test
    public void notSignedInListsNoComputer() throws Exception {
        PcBookMarkActivity a = open();
        // An empty container means no computer row was added.
        assertEquals(0, ((ViewGroup) a.findViewById(R.id.ll_topview_inner)).getChildCount());
    }

    @Test
    public void mergeWithNoComputerListedDoesNothing() throws Exception {
        PcBookMarkActivity a = open();
        a.findViewById(R.id.iv_more).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog menu = ShadowDialog.getLatestDialog();
        ListView items = (ListView) ((ViewGroup) Views.find(menu.getWindow().getDecorView(),
                a.getString(R.string.conbine_local_book)).getParent());
        // Position 2 is clicked as the merge entry; performItemClick takes the row view, the
        // position and the id, all given the same index here.
        items.performItemClick(items.getAdapter().getView(2, null, items), 2, 2);
        shadowOf(Looper.getMainLooper()).idle();
        // The same dialog still being the latest shows the click opened no new dialog.
        assertSame(menu, ShadowDialog.getLatestDialog());
    }
}
