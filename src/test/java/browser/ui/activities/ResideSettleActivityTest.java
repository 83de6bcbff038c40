/*
 * Exercises two customisation screens under Robolectric. The first test reorders the side-menu
 * grid the way a drag does, presses finish, and compares the JSON int array stored under the
 * mode-dependent key with the ids in their new order. The second test walks the bottom-key flow
 * through the SettleRows helpers and waitForSheetList: a key row, then its left gesture, then the
 * action sheet. It checks that the chosen action's pos is stored under a key built from the key
 * and gesture ids.
 */
package browser.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import browser.ui.activities.settle.BottomCustomSettleActivity;
import browser.ui.activities.settle.SettleRows;

import com.example.moduledatabase.sp.UserPreference;
import com.example.moduledatabase.sp.UserPreferenceDefault;
import com.norvanex.modulebase.beans.SettleActivityBean;
import com.norvanex.modulebase.utils.BottomTools;
import com.norvanex.modulefunc.activitys.BaseApplication;
import com.norvanex.modulemain.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Collections;

/**
 * The side-menu order is saved as its button ids after a move; a bottom key's gesture is bound
 * to an action picked in the action sheet.
 */
@RunWith(RobolectricTestRunner.class)
public class ResideSettleActivityTest {

    @Test
    public void movedOrderIsSaved() throws Exception {
        ResideSettleActivity a = Robolectric.buildActivity(ResideSettleActivity.class).setup().get();
        RecyclerView grid = a.findViewById(R.id.dragGridView);
        // Polls up to 200 rounds of 20 ms, about 4 s, until the grid has an adapter, since the
        // data arrives asynchronously.
        for (int i = 0; i < 200 && grid.getAdapter() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Guards the swap below against a list too short to reorder.
        assertTrue(ResideSettleActivity.dataSourceList_sc.size() > 2);
        // what the drag callback does for a move from 0 to 1
        Collections.swap(ResideSettleActivity.dataSourceList_sc, 0, 1);
        grid.getAdapter().notifyItemMoved(0, 1);
        // Built after the swap, so it holds the ids in the moved order, the same order the finish
        // button should save.
        int[] expected = new int[ResideSettleActivity.dataSourceList_sc.size()];
        for (int i = 0; i < expected.length; i++) {
            expected[i] = ResideSettleActivity.dataSourceList_sc.get(i).getId();
        }

        // Finish saves the order and closes the screen, which the isFinishing check at the end
        // confirms.
        a.findViewById(R.id.tv_finish).performClick();

        // A pad, or reside mode being on, selects the left-side key; otherwise the plain key is
        // read.
        String key = BaseApplication.getAppContext().isPad() || UserPreferenceDefault.getResideMode(a)
                ? "RESIDEDATA_LEFTv2" : "RESIDEDATAv3";
        int[] saved = new com.google.gson.Gson().fromJson(UserPreference.read(key, ""), int[].class);
        assertEquals(Arrays.toString(expected), Arrays.toString(saved));
        assertTrue(a.isFinishing());
    }

    /**
     * Idles and polls up to 200 times for a latest dialog whose lv_all list has more than one row.
     * It returns the first match, which can be a sheet that was already showing, so callers
     * compare the result with the list they had before.
     */
    static ListView waitForSheetList() throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (ShadowDialog.getLatestDialog() != null) {
                ListView lv = ShadowDialog.getLatestDialog().findViewById(R.id.lv_all);
                if (lv != null && lv.getAdapter() != null && lv.getAdapter().getCount() > 1) return lv;
            }
            Thread.sleep(20);
        }
        // Reached after about 4 s without a qualifying sheet.
        throw new AssertionError("no sheet list");
    }

    @Test
    public void keyGestureIsBoundToAnAction() throws Exception {
        BottomCustomSettleActivity a = Robolectric.buildActivity(BottomCustomSettleActivity.class).setup().get();
        // Rows are found by their pos values rather than their positions, so reordering the rows
        // does not break the test.
        ListView rows = SettleRows.waitForRows(a, R.id.lv_main);
        SettleRows.click(rows, SettleRows.rowOf(rows, BottomTools.key_back));

        ListView gestures = waitForSheetList();
        int left = SettleRows.rowOf(gestures, BottomTools.settle_left);
        // Opening the left gesture should replace the gesture sheet with an action sheet; the
        // inequality check below rejects the old list coming back.
        gestures.performItemClick(gestures.getAdapter().getView(left, null, gestures), left, left);
        ListView actions = waitForSheetList();
        assertTrue(actions != gestures);
        // The bean is read before the click, so its pos can be compared with what the click
        // stores.
        SettleActivityBean action = (SettleActivityBean) actions.getAdapter().getItem(1);
        actions.performItemClick(actions.getAdapter().getView(1, null, actions), 1, 1);

        // The default of -1 only comes back if nothing was stored for this key and gesture pair.
        assertEquals(action.getPos(), UserPreference.read("CUTOMBOTTOM_" + BottomTools.key_back + "_" + BottomTools.settle_left, -1));
    }
}
