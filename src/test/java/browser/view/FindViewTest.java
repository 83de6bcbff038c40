/*
 * Tests the find-in-page bar opened by function 46 from the main screen's menu.
 * FindRecordingWebView, installed through @Config, replaces WebView's find methods so they only
 * append to a list. The test loads a URL into a system WebView, opens the bar, types text, presses
 * the arrows and close, and compares the recorded calls in order. A second test shows that on the
 * home page no bar appears and a toast is shown instead.
 */
package browser.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static testsupport.MainLooper.idleFor;
import static testsupport.Views.find;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import com.norvanex.modulebase.events.HomeActivityEvent;
import com.norvanex.modulewebbase.emums.WebViewType;
import com.norvanex.modulewebbase.utils.YjWebViewBase;

import cn.vellanex.MainActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Find in page from the main screen's menu (function 46): the bar at the top of the screen
 * searches the current page for the typed text, its arrows step through the matches and its close
 * button clears them and takes the bar away.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = FindViewTest.FindRecordingWebView.class)
public class FindViewTest {

    /** Robolectric's WebView, also recording the find calls it gets. */
    @Implements(WebView.class)
    public static class FindRecordingWebView extends ShadowWebView {
        /**
         * Each WebView has its own shadow, so the list holds only the calls made on the page that
         * Shadow.extract returns.
         */
        final List<String> calls = new ArrayList<>();

        @Implementation
        protected void findAllAsync(String find) {
            // Replaces the real search, so no matching is done and only the text is kept.
            calls.add("find " + find);
        }

        @Implementation
        protected void findNext(boolean forward) {
            // true is recorded as "next" and false as "previous", so the expected list also checks
            // the direction of each arrow.
            calls.add(forward ? "next" : "previous");
        }

        @Implementation
        protected void clearMatches() {
            calls.add("clear");
        }
    }

    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() {
        // Starts on the bundled home page, which the no-bar test depends on.
        com.norvanex.modulefunc.utils.AppAllUseUtil.getInstance().setDaohangUrl("file:///android_asset/pages/homepage.html", true);
        controller = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        activity = controller.get();
        // Lets start-up work on the main looper finish.
        idleFor(300);
    }

    @After
    public void tearDown() {
        // Sticky events and the activity are cleared so the next test starts fresh.
        EventBus.getDefault().removeAllStickyEvents();
        controller.pause().stop().destroy();
    }

    private void findInPage() {
        EventBus.getDefault().post(new HomeActivityEvent(HomeActivityEvent.Type.DIFINEDFUC, "46"));
        idleFor(300);
    }

    @Test
    public void typedTextIsFoundOnThePageStepsThroughMatchesAndCloses() {
        // a system page in the current tab
        activity.mCurrentWebView.setCore(WebViewType.SYSWEBVIEW.getState());
        // Port 9 is used only as an address here; the test reads only the find calls that the
        // shadow records.
        activity.navigateToUrl("http://127.0.0.1:9/find.html");
        idleFor(300);
        // The cast to WebView holds because the core was set to the system WebView above.
        WebView page = (WebView) ((YjWebViewBase) activity.mCurrentWebView).getCurrentChild();
        // Returns the recording shadow because @Config installs FindRecordingWebView for every
        // WebView.
        FindRecordingWebView shadow = Shadow.extract(page);

        findInPage();
        ViewGroup root = (ViewGroup) activity.activityRootView;
        // The bar is placed as the root's first child, which is why child 0 is taken.
        View bar = root.getChildAt(0);
        ((EditText) find(bar, "find")).setText("needle");
        find(bar, "↓").performClick();
        find(bar, "↑").performClick();
        find(bar, "✕").performClick();

        // Setting the text must produce the search before either arrow, and close must produce
        // clear last.
        assertEquals(Arrays.asList("find needle", "next", "previous", "clear"), shadow.calls);
        // After close, the bar is no longer a child of the root.
        assertEquals(-1, root.indexOfChild(bar));
    }

    @Test
    public void homePageGetsNoFindBar() {
        findInPage();
        assertNull(find(activity.activityRootView, "find"));
        // The toast text must be the ad_please_go_web string.
        assertEquals(activity.getString(com.norvanex.modulemain.R.string.ad_please_go_web), ShadowToast.getTextOfLatestToast());
    }
}
