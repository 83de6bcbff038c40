/*
 * Walks the four-page first-run guide through its Next button under Robolectric. keepThemes reads
 * the application's home, app and bottom themes before the test, and tearDown writes them back, so
 * whatever the guide sets does not carry over to later tests in the same JVM. tearDown also drops
 * sticky events, destroys the guide if one was built, and sets OsUtil's Gecko flag to false.
 */
package browser.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.example.moduledatabase.sp.BaseMmkv;
import com.norvanex.modulemain.R;
import com.norvanex.modulefunc.activitys.BaseApplication;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/**
 * The first-run guide: four pages, Next held on the theme page until a home style is picked, and
 * leaving marks the guide as shown.
 */
@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {

    private ActivityController<GuideActivity> controller;
    /**
     * Theme values read before the test and written back in tearDown.
     */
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
        EventBus.getDefault().removeAllStickyEvents();
        if (controller != null) controller.pause().stop().destroy();
        com.norvanex.modulebase.utils.OsUtil.setGecko(false);
    }

    @Test
    public void nextWaitsForHomeStyleAndLeavingSavesShowGuide() {
        // SHOWGUIDE starts true so the last Next can be seen turning it false.
        BaseMmkv.save("SHOWGUIDE", true);
        controller = Robolectric.buildActivity(GuideActivity.class).setup();
        GuideActivity a = controller.get();
        // 200 ms on the main looper lets the pager fill before its pages are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        ViewPager vp = a.findViewById(R.id.main_vpGuiding);
        View next = a.findViewById(R.id.tv_next);
        assertEquals(4, vp.getAdapter().getCount());

        next.performClick();
        assertEquals(1, vp.getCurrentItem());
        // A second Next stays on page 1 and shows tv_select_tip, because no home style has been
        // picked yet.
        next.performClick();
        assertEquals(1, vp.getCurrentItem());
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_select_tip).getVisibility());

        ViewGroup homes = vp.findViewById(R.id.ll_home);
        // Picking the second home style hides the tip. Two more Next clicks reach the last page,
        // index 3, with SHOWGUIDE still true.
        homes.getChildAt(1).performClick();
        assertEquals(View.GONE, a.findViewById(R.id.tv_select_tip).getVisibility());
        next.performClick();
        next.performClick();
        assertEquals(3, vp.getCurrentItem());
        assertTrue(BaseMmkv.read("SHOWGUIDE", true));
        // Next on the last page saves SHOWGUIDE as false and finishes the guide.
        next.performClick();
        assertFalse(BaseMmkv.read("SHOWGUIDE", true));
        assertTrue(a.isFinishing());
    }
}
