/*
 * Opens the settings list under Robolectric and clicks rows found by their pos values through the
 * SettleRows helpers. The first test checks that two rows start the search screen and the backup
 * screen, read from the shadow's queue of started intents. The second test taps the voice row,
 * presses a button of the dialog it opens, and expects the voice key to stay unwritten and the
 * screen to close.
 */
package browser.ui.activities;

import static browser.ui.activities.settle.SettleRows.click;
import static browser.ui.activities.settle.SettleRows.rowOf;
import static browser.ui.activities.settle.SettleRows.waitForRows;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import browser.ui.activities.settle.SearchSettleActivity;
import browser.ui.activities.settle.BackupSettleActivity;

import com.example.moduledatabase.sp.BaseMmkv;
import com.norvanex.modulemain.R;

import org.robolectric.shadows.ShadowDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The settings list: its rows open the screens their ids name; the always-listening voice mode
 * stays VIP-gated.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Test
    public void rowsOpenTheirScreens() throws Exception {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ListView lv = waitForRows(activity, R.id.lv_main);

        click(lv, rowOf(lv, 302));
        // getNextStartedActivity takes the oldest queued intent off the shadow's queue, so each
        // check reads the intent from the click just before it.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchSettleActivity.class.getName(), next.getComponent().getClassName());

        click(lv, rowOf(lv, 329));
        next = shadowOf(activity).getNextStartedActivity();
        assertEquals(BackupSettleActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void alwaysListeningNeedsVip() throws Exception {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ListView lv = waitForRows(activity, R.id.lv_main);
        click(lv, rowOf(lv, 12));
        // not signed in and no VIP time: the stand-in answers "not VIP"
        ShadowDialog.getLatestDialog().findViewById(com.norvanex.moduleuser.R.id.ml_b3).performClick();
        // A result of -1 means the key was never written, since -1 is also the default passed in.
        assertEquals(-1, BaseMmkv.read("YUYINZHUSHOUv3", -1));
        org.junit.Assert.assertTrue(activity.isFinishing());
    }
}
