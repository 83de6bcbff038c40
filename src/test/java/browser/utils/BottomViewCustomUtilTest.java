/*
 * Edits the custom bottom bar in the sheet that BottomViewCustomUtil shows over
 * BottomCustomSettleActivity under Robolectric. The first test deletes the first key through its
 * pop-up, adds a key from the sheet list, and binds a long-press action to the key at index 2. It
 * then presses save and checks the JSON stored as BOTTOMVIEWv4 and the UserPreference entry for
 * the gesture. The second test touches a key down, long-clicks it and lifts it without moving,
 * then checks its alpha is back to 1. Themes, the stored bar, sticky events and the engine flag
 * are reset afterwards.
 */
package browser.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;


import browser.ui.activities.settle.BottomCustomSettleActivity;

import com.example.moduledatabase.sp.BaseMmkv;
import com.example.moduledatabase.sp.UserPreference;
import com.norvanex.modulebase.beans.SettleActivityBean;
import com.norvanex.modulebase.utils.BottomTools;
import com.example.moduledatabase.utils.FunCutomUtil;
import com.norvanex.modulemain.R;
import com.norvanex.modulefunc.activitys.BaseApplication;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import testsupport.Views;

/**
 * The custom bottom bar: a button is deleted, one is added, a gesture of a button gets an action,
 * and the bar is saved as BOTTOMVIEWv4.
 */
@RunWith(RobolectricTestRunner.class)
public class BottomViewCustomUtilTest {

    /**
     * Built by each test and destroyed in tearDown.
     */
    private ActivityController<BottomCustomSettleActivity> controller;
    private int homeTheme, appTheme, bottomTheme;

    /** The themes outlive the test in this JVM: they are put back afterwards. */
    @Before
    public void keepThemes() {
        homeTheme = BaseApplication.getAppContext().getHomeTheme();
        appTheme = BaseApplication.getAppContext().getAppTheme();
        bottomTheme = BaseApplication.getAppContext().getBottomTheme();
    }

    @After
    public void tearDown() {
        BaseApplication.getAppContext().setHomeTheme(homeTheme, true);
        BaseApplication.getAppContext().setAppTheme(appTheme, true);
        BaseApplication.getAppContext().setBottomTheme(bottomTheme, true);
        // Empties the saved bar so the next test starts from the default bar.
        BaseMmkv.save("BOTTOMVIEWv4", "");
        EventBus.getDefault().removeAllStickyEvents();
        if (controller != null) controller.pause().stop().destroy();
        com.norvanex.modulebase.utils.OsUtil.setGecko(false);
    }

    /**
     * One 20 ms wait plus an idle of the main looper, used as a polling step.
     */
    private static void idle() throws InterruptedException {
        Thread.sleep(20);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks entry i of the pop-up menu that is showing. */
    private static void pickPopup(int i) {
        ViewGroup menu = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication())
                .getLatestPopupWindow().getContentView();
        menu.getChildAt(i).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the list of the sheet that is showing and clicks the row with this pos. */
    private static void pickRow(int pos) throws InterruptedException {
        ListView lv = null;
        for (int i = 0; i < 200 && (lv == null || lv.getAdapter() == null); i++) {
            idle();
            lv = ShadowDialog.getLatestDialog().findViewById(R.id.lv_all);
        }
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            if (((SettleActivityBean) lv.getAdapter().getItem(i)).getPos() == pos) {
                lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no row " + pos);
    }

    @Test
    public void editedBarIsSavedAndGestureBound() throws Exception {
        // An empty stored bar makes the sheet show the default five keys.
        BaseMmkv.save("BOTTOMVIEWv4", "");
        controller = Robolectric.buildActivity(BottomCustomSettleActivity.class).setup();
        BottomCustomSettleActivity a = controller.get();
        new BottomViewCustomUtil(a).show();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        ViewGroup preview = sheet.findViewById(R.id.ll_preview);
        assertEquals(5, preview.getChildCount());

        // Clicking a key opens its pop-up; entry 0 deletes it, leaving four keys.
        preview.getChildAt(0).performClick();
        pickPopup(0);
        assertEquals(4, preview.getChildCount());

        int added = -1;
        // Takes the first pos above 0 that is none of 26, 4, 9, 48 or 49; of these, 26, 4 and 9
        // also appear in the saved bar below.
        for (SettleActivityBean bean : FunCutomUtil.getList(a)) {
            if (bean.getPos() > 0 && bean.getPos() != 26 && bean.getPos() != 4 && bean.getPos() != 9
                    && bean.getPos() != 48 && bean.getPos() != 49) {
                added = bean.getPos();
                break;
            }
        }
        // The add button opens the sheet list, and picking the chosen pos brings the bar back to
        // five keys.
        sheet.findViewById(R.id.iv_add).performClick();
        pickRow(added);
        assertEquals(5, preview.getChildCount());

        // Pop-up entry 1 of the key at index 2 leads to the gesture list; long press is picked
        // there, then the action.
        preview.getChildAt(2).performClick();
        pickPopup(1);
        pickRow(BottomTools.settle_onlong);
        pickRow(added);
        // The stored key joins the tag FunCutomUtil.getNewTag(4) gives with the long-press gesture
        // id.
        assertEquals(added, UserPreference.read("CUTOMBOTTOM_" + FunCutomUtil.getNewTag(4) + "_"
                + BottomTools.settle_onlong, -1));

        sheet.findViewById(R.id.tv_inow).performClick();
        // With added = 7, for example, the stored JSON would be [26,-2,4,9,7].
        assertEquals("[26,-2,4,9," + added + "]", BaseMmkv.read("BOTTOMVIEWv4", ""));
        // Advances the clock one second so the sheet can be dismissed before isShowing is checked.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertTrue(!sheet.isShowing());
    }

    @Test
    public void keyPickedUpAndLetGoWithoutMovingIsPutDown() throws Exception {
        BaseMmkv.save("BOTTOMVIEWv4", "");
        controller = Robolectric.buildActivity(BottomCustomSettleActivity.class).setup();
        new BottomViewCustomUtil(controller.get()).show();
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup preview = ShadowDialog.getLatestDialog().findViewById(R.id.ll_preview);
        View key = preview.getChildAt(1);
        // x is the key's centre in preview coordinates; y adds no top offset, so it assumes the
        // key starts at the preview's top edge.
        float x = key.getLeft() + key.getWidth() / 2f;
        float y = key.getHeight() / 2f;

        // Down, long click and up at the same point form a pick-up with no movement; alpha 1
        // afterwards shows the key was set down again.
        Views.touch(preview, MotionEvent.ACTION_DOWN, x, y);
        key.performLongClick();
        Views.touch(preview, MotionEvent.ACTION_UP, x, y);
        assertEquals(1f, key.getAlpha(), 0f);
    }
}
