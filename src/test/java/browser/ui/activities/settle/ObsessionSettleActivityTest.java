/*
 * Checks persistence on a settings screen under Robolectric. Row 350, a switch, is clicked and
 * UserPreference is checked, then row 379, a choice, opens a bottom menu where pickMenu selects
 * entry 2, and BaseMmkv is checked. A second activity instance is then built and its rebuilt row
 * views are read, which shows the values are loaded from storage rather than kept in the first
 * screen's views.
 */
package browser.ui.activities.settle;

import static browser.ui.activities.settle.SettleRows.click;
import static browser.ui.activities.settle.SettleRows.rowOf;
import static browser.ui.activities.settle.SettleRows.waitForRows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.example.moduledatabase.sp.BaseMmkv;
import com.example.moduledatabase.sp.UserPreference;
import com.norvanex.modulemain.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * A switch row and a choice row of a settings screen save their keys, and the screen shows the
 * saved values when it is opened again.
 */
@RunWith(RobolectricTestRunner.class)
public class ObsessionSettleActivityTest {

    /**
     * Depth-first search that returns the first ListView in child order, or null if there is none.
     */
    static ListView findList(View v) {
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
    static void pickMenu(int index) {
        shadowOf(Looper.getMainLooper()).idle();
        Dialog d = ShadowDialog.getLatestDialog();
        ListView list = findList(d.getWindow().getDecorView());
        list.performItemClick(list.getAdapter().getView(index, null, list), index, index);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void switchAndChoiceRowsSaveAndShowTheirValues() throws Exception {
        ObsessionSettleActivity a = Robolectric.buildActivity(ObsessionSettleActivity.class).setup().get();
        ListView lv = waitForRows(a, R.id.lv_main);
        // The key starts unset, so the click below is what turns it true.
        assertFalse(UserPreference.read("ALLTOASTUSESYS", false));
        click(lv, rowOf(lv, 350));
        assertTrue(UserPreference.read("ALLTOASTUSESYS", false));

        click(lv, rowOf(lv, 379));
        // Entry 2 of the menu should store the value 2.
        pickMenu(2);
        assertEquals(2, BaseMmkv.read("DEVICEDIRECT", 0));

        // A fresh instance reads the settings back from storage.
        ObsessionSettleActivity b = Robolectric.buildActivity(ObsessionSettleActivity.class).setup().get();
        ListView lv2 = waitForRows(b, R.id.lv_main);
        // getView builds the row afresh from the adapter, so its widgets reflect the stored values
        // rather than earlier clicks.
        View sw = lv2.getAdapter().getView(rowOf(lv2, 350), null, lv2);
        assertTrue(((SwitchCompat) sw.findViewById(R.id.sc_status)).isChecked());
        View choice = lv2.getAdapter().getView(rowOf(lv2, 379), null, lv2);
        assertEquals(b.getString(R.string.vertical),
                ((TextView) choice.findViewById(R.id.tv_status)).getText().toString());
    }
}
