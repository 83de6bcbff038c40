/*
 * Drives the TV channel screen under Robolectric in three cases: channels pasted into the import
 * dialog, a login the server does not treat as VIP, and a saved imported list cleared by the
 * import button. The tests share state only through UserPreference: the login message, the
 * imported list under CUSTOMER_TV and the last played channel under LastTV. tearDown blanks all
 * three after each test, so every case starts logged out with no list.
 */
package browser.VipPlace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.MainLooper.waitFor;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.moduledatabase.sp.UserPreference;
import com.norvanex.modulebase.globalvariable.Constants;
import com.norvanex.modulemain.R;
import com.norvanex.stubserver.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;


/**
 * TV channels: a list the user imports is listed and a tapped channel plays (and is kept as the
 * last channel); the server's list is for VIPs only.
 */
@RunWith(RobolectricTestRunner.class)
public class TvPlayActivityTest {

    @After
    public void tearDown() {
        // Blanking the three keys keeps one test's login, channel list or last channel from
        // showing up when the next test builds the activity.
        UserPreference.saveLoginMsg("");
        UserPreference.save(Constants.CUSTOMER_TV, "");
        UserPreference.save(Constants.LastTV, "");
    }

    @Test
    public void importedChannelsAreListedAndATappedOnePlays() throws Exception {
        // An empty login message sets up the logged-out case, so the list can come only from the
        // import.
        UserPreference.saveLoginMsg("");
        ActivityController<TvPlayActivity> controller = Robolectric.buildActivity(TvPlayActivity.class).setup();
        TvPlayActivity activity = controller.get();

        activity.findViewById(R.id.et_import).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        EditText input = (EditText) shadowOf(dialog).getView();
        // Three lines go in: two name,address pairs and one line with no comma. The expected count
        // of two shows that the line without a comma is dropped.
        input.setText("News,http://127.0.0.1:9/news.m3u8\nno address here\nSport,http://127.0.0.1:9/sport.m3u8");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        ListView list = activity.findViewById(R.id.lv_riside);
        // The list can fill after the click returns, so the test polls for up to 8000 ms. After
        // that, the import button carries the cancel-import label.
        waitFor(8000, () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        assertEquals("取消导入", ((TextView) activity.findViewById(R.id.et_import)).getText().toString());

        // The ListView has no window to lay it out, so it is measured and laid out at 600 by 800
        // by hand. This gives the item click at position 1 rows to act on.
        list.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 600, 800);
        shadowOf(list).performItemClick(1);
        // Idling the main looper runs whatever the click posted before the row is checked.
        shadowOf(Looper.getMainLooper()).idle();
        // A fresh row from the adapter shows position 1, Sport, with the play marker now visible
        // for the tapped channel.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Sport", ((TextView) row.findViewById(R.id.tv_Title)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_play).getVisibility());

        // The saved address is read only after pause, which is when the played channel is found
        // stored under LastTV.
        controller.pause();
        assertEquals("http://127.0.0.1:9/sport.m3u8", UserPreference.read(Constants.LastTV, ""));
    }

    @Test
    public void serverListStaysVipOnly() throws Exception {
        StubServer.startAndUse();
        // With a login message stored, the activity asks the server for the list. The test expects
        // the not-VIP toast and no rows.
        UserPreference.saveLoginMsg("{\"mkey\":\"k1\",\"nickname\":\"ann\"}");
        TvPlayActivity activity = Robolectric.buildActivity(TvPlayActivity.class).setup().get();

        String notVip = activity.getString(R.string.you_are_not_vip);
        waitFor(8000, () -> notVip.equals(ShadowToast.getTextOfLatestToast()));
        ListView list = activity.findViewById(R.id.lv_riside);
        // A missing adapter and an empty one both count as no channels shown.
        assertTrue(list.getAdapter() == null || list.getAdapter().getCount() == 0);
    }

    @Test
    public void cancellingTheImportShowsTheImportButtonAgain() throws Exception {
        UserPreference.saveLoginMsg("");
        // A saved imported list makes the activity start in the imported state, so the button
        // shows the cancel-import label at once.
        UserPreference.save(Constants.CUSTOMER_TV, "News,http://127.0.0.1:9/news.m3u8");
        TvPlayActivity activity = Robolectric.buildActivity(TvPlayActivity.class).setup().get();
        TextView button = activity.findViewById(R.id.et_import);
        assertEquals("取消导入", button.getText().toString());

        // Clicking in that state restores the tv_rule label and empties the saved list in the same
        // step.
        button.performClick();
        assertEquals(activity.getString(R.string.tv_rule), button.getText().toString());
        assertEquals("", UserPreference.read(Constants.CUSTOMER_TV, ""));
    }
}
