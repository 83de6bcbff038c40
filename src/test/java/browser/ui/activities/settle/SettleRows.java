package browser.ui.activities.settle;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.ListView;

import com.norvanex.modulebase.beans.SettleActivityBean;

/**
 * Test steps shared by the settings-screen tests: the rows are built on a pool thread.
 */
public final class SettleRows {
    private SettleRows() {
    }

    /** Waits for the rows that initData builds on the pool thread. */
    public static ListView waitForRows(Activity activity, int id) throws InterruptedException {
        ListView lv = activity.findViewById(id);
        for (int i = 0; i < 200 && (lv.getAdapter() == null || lv.getAdapter().getCount() == 0); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("rows built", lv.getAdapter() != null && lv.getAdapter().getCount() > 0);
        return lv;
    }

    /** The list position of the row with this id. */
    public static int rowOf(ListView lv, int pos) {
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            if (((SettleActivityBean) lv.getAdapter().getItem(i)).getPos() == pos) return i;
        }
        throw new AssertionError("no row " + pos);
    }

    public static void click(ListView lv, int row) {
        lv.performItemClick(lv.getAdapter().getView(row, null, lv), row, row);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
