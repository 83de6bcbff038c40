/*
 * Robolectric tests that register one user script in the shared script list, start the main screen
 * on the system web view core and check whether that script was the last JavaScript the page's
 * shadow evaluated after page-finished. The scripts sheet is opened by posting a sticky JSRUN
 * event; its pause tip and per-row switch are toggled and the next page load shows the effect. The
 * script list, the "JSFROZZ" preference and the script sheet outlive a single screen, so setUp
 * clears the old sheet before building the screen and tearDown removes the script and sets
 * "JSFROZZ" back to true.
 */
package browser.ui.activities;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.MainLooper.idleFor;
import static testsupport.MainLooper.waitFor;

import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.ListView;

import browser.view.JsWindowUtil;

import com.example.moduledatabase.sp.UserPreference;
import com.example.moduledatabase.sql.model.JSFromNetBean;
import com.norvanex.modulebase.events.HomeActivityEvent;
import com.norvanex.modulefunc.utils.AppAllUseUtil;
import com.norvanex.modulemain.R;
import com.norvanex.modulewebbase.emums.WebViewType;

import cn.vellanex.MainActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The running-scripts sheet's pause and per-site switches decide which user scripts run on a page.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityScriptsTest {

    private final JSFromNetBean script = new JSFromNetBean();
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() {
        script.setJskey("k28");
        script.setMd5("m1");
        script.setJseffective("http://*/a/*");
        script.setJsconttent("document.title='userscript';");
        AppAllUseUtil.getInstance().addJScodeList(script);
        JsWindowUtil.getInstance(null).destory(); // the sheet kept for an earlier test's screen
        controller = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        activity = controller.get();
        // The system core makes getCurrentChild an android.webkit.WebView, whose shadow records
        // each evaluated script.
        activity.mCurrentWebView.setCore(WebViewType.SYSWEBVIEW.getState());
    }

    @After
    public void tearDown() {
        AppAllUseUtil.getInstance().getJScode_list().remove(script);
        UserPreference.save("JSFROZZ", true);
        controller.pause().stop().destroy();
    }

    /** Opens url, reports it finished and tells whether the user script ran on it. */
    private boolean ranOn(String url) {
        activity.navigateToUrl(url);
        idleFor(300);
        WebView page = (WebView) activity.mCurrentWebView.getCurrentChild();
        // Evaluating an empty script overwrites the shadow's last-evaluated record, so a script
        // injected on an earlier page cannot make this check pass.
        page.evaluateJavascript("", null);
        activity.onPageFinished(url);
        // Gives the page-finished work time to queue and run the injection before the record is
        // read.
        idleFor(800);
        String js = shadowOf(page).getLastEvaluatedJavascript();
        return js != null && js.contains("userscript");
    }

    /** The sheet of the scripts on the current page, as the menu's "Running scripts" opens it. */
    private Dialog sheet() throws Exception {
        EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.JSRUN));
        Dialog d = ShadowDialog.getLatestDialog();
        ListView rows = d.findViewById(R.id.lv_all);
        // Polls for up to 2000 ms until the list's adapter is set and holds exactly one row, the
        // script registered in setUp.
        waitFor(2000, () -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
        return d;
    }

    @Test
    public void pausedScriptsRunAgainAfterTheTipIsTapped() throws Exception {
        // With "JSFROZZ" false the script does not run on the first page; tapping the sheet's
        // tv_frotip lets it run on the next one.
        UserPreference.save("JSFROZZ", false);
        assertFalse(ranOn("http://127.0.0.1:9/a/1.html"));
        sheet().findViewById(R.id.tv_frotip).performClick();
        assertTrue(ranOn("http://127.0.0.1:9/a/2.html"));
    }

    @Test
    public void scriptSwitchedOffForASiteRunsOnlyElsewhere() throws Exception {
        assertTrue(ranOn("http://127.0.0.1:9/a/1.html"));
        ListView rows = sheet().findViewById(R.id.lv_all);
        CompoundButton on = rows.getAdapter().getView(0, null, rows).findViewById(R.id.tv_status);
        assertTrue(on.isChecked());
        // The switch is marked pressed before the click, as a finger would leave it.
        on.setPressed(true);
        on.performClick();
        assertFalse(ranOn("http://127.0.0.1:9/a/2.html"));
        rows = sheet().findViewById(R.id.lv_all);
        assertFalse(((CompoundButton) rows.getAdapter().getView(0, null, rows).findViewById(R.id.tv_status)).isChecked());
        // localhost is a different host that the same pattern matches, so the script runs here
        // although it is off for 127.0.0.1.
        assertTrue(ranOn("http://localhost:9/a/3.html"));
    }
}
