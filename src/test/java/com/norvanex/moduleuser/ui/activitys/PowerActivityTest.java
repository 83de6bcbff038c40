/*
 * Exercises the site-permission activity using rows added through PowerProviderWrapper. One test
 * opens a site's sheet, sets its first permission through the bottom menu, deletes the site, and
 * turns the copy switch off through its confirmation dialog. The other checks that a long press
 * removes nothing. idle advances the main looper's clock in 50 ms steps so delayed tasks run.
 * pickMenu finds the ListView in the latest dialog and clicks an entry by index. Results are read
 * back through the wrapper and UserPreference rather than from the views.
 */
package com.norvanex.moduleuser.ui.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.appcompat.widget.SwitchCompat;

import com.example.moduledatabase.sp.UserPreference;
import com.norvanex.modulebase.events.PowerBean;
import com.norvanex.modulefunc.sqls.PowerProviderWrapper;
import com.norvanex.moduleuser.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/**
 * Site permissions: a permission set to deny in the site's sheet is stored, a site is deleted,
 * and switching clipboard reading off is saved after the confirmation.
 */
@RunWith(RobolectricTestRunner.class)
public class PowerActivityTest {

    /**
     * Each step moves the looper's clock 50 ms forward, runs the tasks now due and sleeps 10 ms
     * for other threads; idle(700) makes 14 steps.
     */
    private static void idle(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    /**
     * Depth-first search returning the first ListView in the tree, or null.
     */
    private static ListView findList(View v) {
        if (v instanceof ListView) return (ListView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ListView l = findList(((ViewGroup) v).getChildAt(i));
                if (l != null) return l;
            }
        }
        return null;
    }

    /** Picks an entry of the bottom menu that is showing. */
    private static void pickMenu(int index) {
        // Idling first lets the menu dialog posted by the last click be shown before it is
        // searched.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = findList(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        // Builds the entry's row view from the adapter and clicks it at position index, with id
        // index.
        list.performItemClick(list.getAdapter().getView(index, null, list), index, index);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void setsDeletesAndTogglesCopy() throws Exception {
        // COPYBOARD starts true so that turning the switch off shows up as a change.
        UserPreference.save("COPYBOARD", true);
        PowerProviderWrapper.add("a.example", "A", "APP", 2);
        // b.example is stored under MMKV_AUDIO; its audio status is checked later to stay allow
        // while a.example changes.
        PowerProviderWrapper.add("b.example", "B", "MMKV_AUDIO", 0);
        PowerActivity a = Robolectric.buildActivity(PowerActivity.class).setup().get();
        ListView list = a.findViewById(R.id.mylist);
        assertEquals(2, list.getAdapter().getCount());

        // open the sheet of a.example and set its first permission (open apps) to deny
        int row = ((PowerBean) list.getAdapter().getItem(0)).getHost().equals("a.example") ? 0 : 1;
        list.getAdapter().getView(row, null, list).performClick();
        // Advances 700 ms of looper time, so tasks posted with a delay up to then have run before
        // the sheet is looked up.
        idle(700);
        Dialog sheet = ShadowDialog.getLatestDialog();
        ListView keys = sheet.findViewById(R.id.nsl_sett);
        // Tapping the first key row opens a bottom menu; the stored value shows that entry 1 sets
        // deny.
        keys.getAdapter().getView(0, null, keys).performClick();
        pickMenu(1);
        // Sleeps without idling the looper, for up to about 2 seconds, until a.example's stored
        // app status reads deny.
        for (int i = 0; i < 100 && PowerProviderWrapper.get().stream()
                .noneMatch(b -> b.getHost().equals("a.example") && b.getApp() == PowerBean.Status.deny); i++) {
            Thread.sleep(20);
        }
        List<PowerBean> saved = PowerProviderWrapper.get();
        assertEquals(PowerBean.Status.deny, saved.stream().filter(b -> b.getHost().equals("a.example")).findFirst().get().getApp());
        // b.example keeps allow, which shows the change touched a.example alone.
        assertEquals(PowerBean.Status.allow, PowerProviderWrapper.getAudioStatus("b.example"));

        // delete a.example from its sheet
        sheet.findViewById(R.id.tv_delete).performClick();
        idle(100);
        // Only b.example must be left in storage after the delete.
        assertEquals(1, PowerProviderWrapper.get().size());
        assertEquals("b.example", PowerProviderWrapper.get().get(0).getHost());

        // clipboard reading off, confirmed
        SwitchCompat copy = a.findViewById(R.id.sb_copy_open);
        // Marked pressed, as a touch would leave it, and then clicked; the confirmation dialog
        // appears after this.
        copy.setPressed(true);
        copy.performClick();
        idle(100);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        // The default passed to read is true, so false here proves that false was written.
        assertFalse(UserPreference.read("COPYBOARD", true));
    }

    @Test
    public void longPressOnASiteKeepsIt() {
        PowerProviderWrapper.add("a.example", "A", "APP", 2);
        PowerActivity a = Robolectric.buildActivity(PowerActivity.class).setup().get();
        ListView list = a.findViewById(R.id.mylist);
        // The long-press listener is called directly with row 0's view; both the list and the
        // stored rows must still count one.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(0, null, list), 0, 0);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(1, PowerProviderWrapper.get().size());
    }
}
