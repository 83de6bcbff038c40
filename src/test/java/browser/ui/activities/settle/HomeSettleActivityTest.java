/*
 * Tests the home-page settings screen under Robolectric. The @Before and @After methods snapshot
 * and restore the start page and the three themes. The main test clicks the first icon in the
 * theme grid and then answers three dialogs in turn through answer(): a plain confirm, the HTML
 * text and the CSS text. It then polls until the HTML and CSS files hold that text and checks the
 * start page and home theme they set. The second test only checks that tapping the header row
 * leaves the list in place.
 */
package browser.ui.activities.settle;

import static browser.ui.activities.settle.SettleRows.click;
import static browser.ui.activities.settle.SettleRows.waitForRows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.moduledatabase.enums.theme.HomeTheme;
import com.norvanex.modulebase.utils.FileUtil;
import com.norvanex.modulefunc.activitys.BaseApplication;
import com.norvanex.modulefunc.utils.AppAllUseUtil;
import com.norvanex.modulemain.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

/**
 * The code home page: picking it asks for HTML and CSS, writes the page and its stylesheet from
 * them and makes the page the start page.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeSettleActivityTest {

    /**
     * Built by each test and destroyed in tearDown; it can be null if a test fails before building
     * it.
     */
    private ActivityController<HomeSettleActivity> controller;
    private String startPage;
    /**
     * Snapshots taken in keepSettings and written back in tearDown.
     */
    private int homeTheme, appTheme, bottomTheme;

    /** The settings outlive the test in this JVM: they are put back afterwards. */
    @Before
    public void keepSettings() {
        BaseApplication app = BaseApplication.getAppContext();
        startPage = AppAllUseUtil.getInstance().getDaohangUrl();
        homeTheme = app.getHomeTheme();
        appTheme = app.getAppTheme();
        bottomTheme = app.getBottomTheme();
    }

    @After
    public void tearDown() {
        AppAllUseUtil.getInstance().setDaohangUrl(startPage, true);
        BaseApplication.getAppContext().setHomeTheme(homeTheme, true);
        BaseApplication.getAppContext().setAppTheme(appTheme, true);
        BaseApplication.getAppContext().setBottomTheme(bottomTheme, true);
        EventBus.getDefault().removeAllStickyEvents();
        if (controller != null) controller.pause().stop().destroy();
        com.norvanex.modulebase.utils.OsUtil.setGecko(false);
    }

    /**
     * Depth-first search in child order that returns the first EditText found, or null if the tree
     * has none.
     */
    private static EditText findEdit(View v) {
        if (v instanceof EditText) return (EditText) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                EditText e = findEdit(((ViewGroup) v).getChildAt(i));
                if (e != null) return e;
            }
        }
        return null;
    }

    /** Waits for a new dialog, types the text into it (when given) and presses its OK button. */
    private static void answer(AlertDialog before, String text) throws InterruptedException {
        for (int i = 0; i < 200 && ShadowAlertDialog.getLatestAlertDialog() == before; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        if (text != null) findEdit(d.getWindow().getDecorView()).setText(text);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void codeHomeIsWrittenAndBecomesStartPage() throws Exception {
        // A known start page makes the later equality check show that the code page replaced it.
        AppAllUseUtil.getInstance().setDaohangUrl("https://start.example/", true);
        controller = Robolectric.buildActivity(HomeSettleActivity.class).setup();
        HomeSettleActivity a = controller.get();
        waitForRows(a, R.id.lv_main);
        RecyclerView icons = a.findViewById(R.id.rv_icons);
        // Robolectric does not lay the grid out by itself; without measure and layout the
        // RecyclerView binds no holders and findViewHolderForAdapterPosition gives null.
        icons.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        icons.layout(0, 0, 1080, 400);
        icons.findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Three dialogs in sequence: a confirm with no text, then the HTML, then the CSS; each
        // call passes the dialog just answered so it waits for the next one.
        answer(null, null);
        answer(ShadowAlertDialog.getLatestAlertDialog(), "<p id=\"mine\">hello</p>");
        answer(ShadowAlertDialog.getLatestAlertDialog(), "body{color:red}");

        File html = new File(AppAllUseUtil.getInstance().getHtmlHomeUrl());
        File css = new File(AppAllUseUtil.getInstance().getHtmlHomeCssUrl());
        // The files are written asynchronously, so this polls up to about 4 s until both contain
        // the typed text.
        for (int i = 0; i < 200 && !(FileUtil.readFile(html).contains("mine") && FileUtil.readFile(css).contains("color:red")); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(FileUtil.readFile(html).contains("<p id=\"mine\">hello</p>"));
        // endsWith allows the stylesheet to carry content before the typed rule.
        assertTrue(FileUtil.readFile(css).endsWith("body{color:red}"));
        assertEquals("https://m/" + html.getAbsolutePath(), AppAllUseUtil.getInstance().getDaohangUrl());
        assertEquals(HomeTheme.QUARK.getState(), BaseApplication.getAppContext().getHomeTheme());
    }

    @Test
    public void tappingTheHeaderKeepsTheScreen() throws Exception {
        controller = Robolectric.buildActivity(HomeSettleActivity.class).setup();
        HomeSettleActivity a = controller.get();
        ListView lv = waitForRows(a, R.id.lv_main);
        // Row 0 is the header; a count above 1 afterwards shows the rows are still listed.
        click(lv, 0);
        assertTrue(lv.getAdapter().getCount() > 1);
    }
}
