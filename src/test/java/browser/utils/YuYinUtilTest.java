/*
 * Drives the main screen's voice assistant end to end with Robolectric. Function 19, posted over
 * EventBus, opens the voice bar; the recogniser is then given text through MyRecognizer.hear, and
 * the test checks the resulting navigation, page scripts or dialogs. The stored voice mode and the
 * membership value are shared global state, so setUp and tearDown return both to their defaults.
 * The always-on test also pauses and resumes the activity to check whether listening restarts.
 */
package browser.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.MainLooper.idleFor;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.baidu.aip.asrwakeup3.core.recog.MyRecognizer;
import com.example.moduledatabase.sp.BaseMmkv;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;


/**
 * Voice commands of the main screen: what the recogniser hears (its stand-in is handed the text)
 * is acted on by YuYinUtil.
 */
@RunWith(RobolectricTestRunner.class)
public class YuYinUtilTest {

    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() {
        // Starts the main screen on the bundled home page asset, so the tests start from the home
        // view.
        AppAllUseUtil.getInstance().setDaohangUrl("file:///android_asset/pages/homepage.html", true);
        // Each test starts from mode 1, the value that the always-on test shows is kept when
        // always-on is refused.
        BaseMmkv.save("YUYINZHUSHOUv3", 1);
        // With the microphone permission granted up front, the voice bar can listen without a
        // permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        controller = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        activity = controller.get();
        // Lets the work that the activity posts at start-up run before any test acts.
        idleFor(300);
    }

    @After
    public void tearDown() {
        // Takes back the membership that the always-on test grants with setOverdue(8023).
        AppAllUseUtil.getInstance().setOverdue(0);
        BaseMmkv.save("YUYINZHUSHOUv3", 1);
        // EventBus is process-wide, so sticky events left by one test would be delivered to the
        // next activity.
        EventBus.getDefault().removeAllStickyEvents();
        controller.pause().stop().destroy();
    }

    /** Function 19 of the menus and bar: the voice bar opens and the recogniser listens. */
    private void listen() {
        // Posts the same event that the menus and bar send for function 19.
        EventBus.getDefault().post(new HomeActivityEvent(HomeActivityEvent.Type.DIFINEDFUC, "19"));
        idleFor(200);
        // The bar must be showing before text is heard; otherwise say would fail on a recogniser
        // that is not listening.
        assertTrue(activity.findViewById(R.id.sv_top).isShown());
    }

    private void say(String text) {
        // hear returns false when no recogniser is listening, which the always-on checks below
        // rely on.
        assertTrue(MyRecognizer.hear(text));
        // Gives the recognised text time to be handled on the main looper.
        idleFor(500);
    }

    @Test
    public void searchHomeAndOtherTextOpenPages() {
        listen();
        say("搜索 127.0.0.1:9/said.html");
        assertEquals("http://127.0.0.1:9/said.html", activity.mCurrentWebView.getUrl());
        say("回到主页");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fl_home).getVisibility());
        // Text with no command is also opened as an address.
        say("127.0.0.1:9/other.html");
        assertEquals("http://127.0.0.1:9/other.html", activity.mCurrentWebView.getUrl());
    }

    @Test
    public void onAPageTextIsTypedIntoItAndReadAloudReadsIt() {
        // With the system WebView core, the current child is an android WebView, whose shadow
        // keeps the last evaluated script.
        activity.mCurrentWebView.setCore(WebViewType.SYSWEBVIEW.getState());
        activity.navigateToUrl("http://127.0.0.1:9/form.html");
        idleFor(300);
        WebView page = (WebView) activity.mCurrentWebView.getCurrentChild();
        listen();
        say("hello world");
        // On a loaded page, the heard text goes into a script that assigns it to w.
        assertTrue(shadowOf(page).getLastEvaluatedJavascript().contains("var w='hello world'"));
        say("朗读网页");
        assertTrue(shadowOf(page).getLastEvaluatedJavascript().contains("JSInterface.yuyin(res)"));
    }

    @Test
    public void alwaysOnModeNeedsMembership() {
        listen();
        // Opens the voice settings dialog; ml_b3 is its always-on choice.
        activity.findViewById(R.id.iv_yuyin_settle).performClick();
        idleFor(200);
        Dialog dialog = ShadowDialog.getLatestDialog();
        View alwaysOn = dialog.findViewById(R.id.ml_b3);
        assertNotNull(alwaysOn);
        alwaysOn.performClick();
        idleFor(200);
        // Without membership the stored mode stays 1.
        assertEquals(1, BaseMmkv.read("YUYINZHUSHOUv3", 1));
        Dialog signIn = ShadowDialog.getLatestDialog();
        assertTrue(signIn.isShowing());
        // The dialog that shows instead is recognised by its cb_agree checkbox.
        assertNotNull(signIn.findViewById(R.id.cb_agree));

        // Saved without membership, the always-on mode does not start listening on resume.
        controller.pause();
        // Writes 0 while paused, as if always-on had been saved earlier, so that resume reads it.
        BaseMmkv.save("YUYINZHUSHOUv3", 0);
        controller.resume();
        idleFor(300);
        assertFalse(MyRecognizer.hear("前进"));

        // A member's always-on mode listens again when the screen comes back.
        AppAllUseUtil.getInstance().setOverdue(8023);
        // A second pause and resume makes the activity check the mode and membership again.
        controller.pause().resume();
        idleFor(300);
        assertTrue(MyRecognizer.hear("前进"));
    }
}
