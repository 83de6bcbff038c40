/*
 * Checks that events and calls from outside the main screen change the running MainActivity at
 * once. The cases are the bottom bar style and progress colour, the web engine switch, and a page
 * opened from the account screen. start builds the activity from ACTION_MAIN and keeps the
 * controller for tearDown. tearDown destroys the activity and sets the shared application's bottom
 * theme back to NEWMIMICRY, because the first test switches it to OLD.
 */
package browser.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static testsupport.MainLooper.idleFor;

import android.content.Intent;
import android.widget.ProgressBar;

import browser.utils.BottomViewUtil;

import com.example.moduledatabase.enums.theme.BottomTheme;
import com.example.moduledatabase.sp.BaseMmkv;
import com.norvanex.modulebase.events.HomeActivityEvent;
import com.norvanex.modulecolorful.MainCtrolView.BottomView.OldBottom;
import com.norvanex.modulemain.R;
import com.norvanex.moduleuser.ui.activitys.LoginActivity;
import com.norvanex.modulewebbase.emums.WebViewType;

import cn.vellanex.MainActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * What other screens post to the open main screen takes effect there at once.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityEventTest {

    /**
     * Set by start. tearDown needs it, and every test here calls start.
     */
    private ActivityController<MainActivity> mController;

    @After
    public void tearDown() {
        mController.pause().stop().destroy();
        ((com.norvanex.modulefunc.activitys.BaseApplication) com.norvanex.modulefunc.activitys.BaseApplication.getAppContext())
                .setBottomTheme(BottomTheme.NEWMIMICRY.getState(), true);
    }

    private MainActivity start() {
        mController = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        idleFor(100);
        return mController.get();
    }

    @Test
    public void bottomStyleChosenElsewhereRebuildsTheBarAndStyleColoursTheProgress() {
        MainActivity activity = start();
        // selectBottom with OLD makes activity.bottomView an OldBottom, and the bar container
        // stays shown.
        BottomViewUtil.getInstance(activity, false).selectBottom("", BottomTheme.OLD.getState());
        idleFor(100);
        assertTrue(activity.bottomView instanceof OldBottom);
        assertTrue(activity.findViewById(R.id.fl_bottom).isShown());

        // The colour is saved first, then the sticky PROGRESS event is posted. The tint is checked
        // with no idling, so the event is handled during the post itself.
        BaseMmkv.save("PROGRESSCOLOR", 0xFF00AA00);
        EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.PROGRESS));
        ProgressBar bar = activity.findViewById(R.id.pb_progress);
        assertEquals(0xFF00AA00, bar.getProgressTintList().getDefaultColor());
    }

    @Test
    public void engineSwitchReopensThePageOnTheOtherEngine() {
        MainActivity activity = start();
        activity.navigateToUrl("http://127.0.0.1:9/page.html");
        idleFor(300);
        // Here the page opens on the Gecko engine. Each CHANGECORE event flips to the other engine
        // and keeps the same address.
        assertEquals(WebViewType.GECKOVIEW.getState(), activity.mCurrentWebView.getCoreTag());
        EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.CHANGECORE, ""));
        idleFor(300);
        assertEquals(WebViewType.SYSWEBVIEW.getState(), activity.mCurrentWebView.getCoreTag());
        assertEquals("http://127.0.0.1:9/page.html", activity.mCurrentWebView.getUrl());
        EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.CHANGECORE, ""));
        idleFor(300);
        assertEquals(WebViewType.GECKOVIEW.getState(), activity.mCurrentWebView.getCoreTag());
    }

    @Test
    public void accountScreenPageOpensInTheTab() {
        MainActivity activity = start();
        // A LoginActivity is built beside the main screen. Its edit_pw click finishes it and opens
        // the reset-password page in the main screen's current tab.
        LoginActivity account = Robolectric.buildActivity(LoginActivity.class).setup().get();
        account.findViewById(com.norvanex.moduleuser.R.id.edit_pw).performClick();
        idleFor(300);
        assertTrue(account.isFinishing());
        assertEquals("https://api.app.example/index.php/api/User/resetpassword", activity.mCurrentWebView.getUrl());
    }
}
