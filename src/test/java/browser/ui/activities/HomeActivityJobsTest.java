/*
 * Runs MainActivity under Robolectric for jobs started from the bottom bar, launcher intents,
 * scrolling, a page's full-screen video, the Gecko save-page path and a user-script address. start
 * builds each activity, records its controller in started so tearDown can destroy all of them, and
 * idles the main looper. startOnPage switches the current web view to the system engine and loads
 * PAGE. setUp points the home page at a bundled asset. tearDown turns auto-hide off, clears
 * SafeUtil's static instance and drops sticky events, so one test's state does not reach the next.
 * Two tests serve content from their own local HTTP servers.
 */
package browser.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.MainLooper.idleFor;
import static testsupport.Views.find;
import static testsupport.Views.touch;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.moduledatabase.sp.UserPreference;
import com.norvanex.modulebase.beans.SettleActivityBean;
import com.norvanex.modulebase.events.HomeActivityEvent;
import com.norvanex.modulebase.events.SearchActivityEvent;
import com.norvanex.modulebase.utils.OsUtil;
import com.norvanex.modulefunc.safe.SafeUtil;
import com.norvanex.modulefunc.utils.AppAllUseUtil;
import com.norvanex.modulemain.R;
import com.norvanex.modulenews.NewsV2Activity;
import com.norvanex.moduleuser.ui.activitys.SearchActivity;
import com.norvanex.modulewebbase.emums.WebViewType;
import com.sun.net.httpserver.HttpServer;

import browser.view.CustomFullPlayerView;
import browser.view.HomeCtrolBall;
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

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Main-screen jobs: search from the bar's title (function 20), the widget's news and shop buttons,
 * the auto-hide bottom bar with its floating ball, a page's own full-screen video in the player
 * panel, saving a page from the Gecko preview window, and user scripts from an address.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityJobsTest {

    /**
     * The tests check only that this address is passed along, never the page's content.
     */
    private static final String PAGE = "http://127.0.0.1:9/jobs.html";

    /**
     * One controller for each activity started, including ones built directly, so tearDown
     * destroys them all.
     */
    private final List<ActivityController<MainActivity>> started = new ArrayList<>();

    @Before
    public void setUp() {
        // Points the home page at the bundled asset page before each activity is built.
        AppAllUseUtil.getInstance().setDaohangUrl("file:///android_asset/pages/homepage.html", true);
    }

    @After
    public void tearDown() {
        AppAllUseUtil.getInstance().setTouchHideBottom(false);
        // Nulling the static field keeps the instance made for the Gecko test's activity out of
        // later tests.
        SafeUtil.safeUtil = null;
        EventBus.getDefault().removeAllStickyEvents();
        for (ActivityController<MainActivity> c : started) {
            c.pause().stop().destroy();
        }
    }

    private MainActivity start(Intent intent) {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        started.add(controller);
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /**
     * The main screen on a system-engine page.
     */
    private MainActivity startOnPage() {
        MainActivity activity = start(new Intent(Intent.ACTION_MAIN));
        // The engine is switched before loading, so getCurrentChild is an android.webkit.WebView
        // that the shadow can drive.
        activity.mCurrentWebView.setCore(WebViewType.SYSWEBVIEW.getState());
        activity.navigateToUrl(PAGE);
        idleFor(300);
        return activity;
    }

    /**
     * Takes the next started activity off the application's shadow queue and returns its class
     * name, or null if none was started.
     */
    private static String nextStarted() {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void tappingTheBarTitleOpensTheSearchForThePage() {
        MainActivity activity = startOnPage();
        View title = activity.findViewById(R.id.fl_bottom).findViewById(R.id.returnHomeTabBtn);
        // A down and an up at the centre of returnHomeTabBtn make a tap. It opens search for the
        // current page and puts the page's address in a sticky SearchActivityEvent.
        touch(title, MotionEvent.ACTION_DOWN, title.getWidth() / 2f, title.getHeight() / 2f);
        touch(title, MotionEvent.ACTION_UP, title.getWidth() / 2f, title.getHeight() / 2f);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(SearchActivity.class.getName(), nextStarted());
        assertEquals(PAGE, EventBus.getDefault().getStickyEvent(SearchActivityEvent.class).getUrl());
    }

    @Test
    public void widgetNewsAndShopButtonsOpenTheNewsAndTheExtensionStore() {
        // A screen_news action opens the news screen during start. A later screen_shop intent,
        // sent through newIntent, opens the plug activity with type -1.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                new Intent("screen_news")).setup();
        started.add(controller);
        idleFor(300);
        assertEquals(NewsV2Activity.class.getName(), nextStarted());

        controller.newIntent(new Intent("screen_shop"));
        idleFor(300);
        Intent shop = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("custom.PlugActivity", shop.getComponent().getClassName());
        assertEquals(-1, shop.getIntExtra("type", -2));
    }

    @Test
    public void scrollingHidesTheBarAndTheFloatingBallStandsInForIt() {
        // Auto-hide and USERFLOATSHOWBOTTOM are set before start so the activity reads them.
        AppAllUseUtil.getInstance().setTouchHideBottom(true);
        UserPreference.save("USERFLOATSHOWBOTTOM", true);
        MainActivity activity = startOnPage();
        WebView page = (WebView) activity.mCurrentWebView.getCurrentChild();
        View bar = activity.findViewById(R.id.fl_bottom);
        HomeCtrolBall ball = activity.findViewById(R.id.hcb_ball);

        // Scrolling down to 400 hides the bar and shows the ball. This is checked with no idling,
        // so it happens during the scroll call.
        page.scrollTo(0, 400);
        assertEquals(View.GONE, bar.getVisibility());
        assertEquals(View.VISIBLE, ball.getVisibility());

        // The ball's down swipe is function 20, the search.
        touch(ball, MotionEvent.ACTION_DOWN, 100, 100);
        // A first move of 40 pixels, then a move to 300, make one downward swipe of 200 pixels.
        touch(ball, MotionEvent.ACTION_MOVE, 100, 140);
        touch(ball, MotionEvent.ACTION_MOVE, 100, 300);
        touch(ball, MotionEvent.ACTION_UP, 100, 300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(SearchActivity.class.getName(), nextStarted());

        // Scrolling back up to 100 shows the bar again and hides the ball.
        page.scrollTo(0, 100);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(View.GONE, ball.getVisibility());
    }

    @Test
    public void aPagesOwnFullScreenVideoPlaysInThePlayerPanel() {
        MainActivity activity = startOnPage();
        WebView page = (WebView) activity.mCurrentWebView.getCurrentChild();
        View video = new View(activity);
        boolean[] hidden = {false};
        // Calls onShowCustomView on the page's WebChromeClient, as a page entering full screen
        // would. The callback records whether the screen asks the page to leave full screen.
        shadowOf(page).getWebChromeClient().onShowCustomView(video, () -> hidden[0] = true);
        ViewGroup player = (ViewGroup) video.getParent();
        assertTrue(player instanceof CustomFullPlayerView);
        // The player panel is attached straight to the window's decor view.
        assertSame(activity.getWindow().getDecorView(), player.getParent());

        // A speed chip sets the speed of the page's videos.
        ViewGroup speeds = player.findViewById(R.id.fbl_speed);
        // Clicks the chip whose text is x1.5. The page then evaluates a script that sets
        // playbackRate to 1.5.
        for (int i = 0; i < speeds.getChildCount(); i++) {
            if ("x1.5".equals(((TextView) speeds.getChildAt(i)).getText().toString())) {
                speeds.getChildAt(i).performClick();
            }
        }
        assertTrue(shadowOf(page).getLastEvaluatedJavascript().contains("var playbackRate = 1.5;"));

        // Back detaches the panel from the decor view and calls the page's hide callback.
        activity.onBackPressed();
        assertEquals(null, player.getParent());
        assertTrue(hidden[0]);
    }

    @Test
    public void onGeckoTheSavePageItemShowsThePreviewsSaveButtonWhichSavesThePage() throws Exception {
        OsUtil.setGecko(true);
        // A NanoHTTPD server on a free loopback port answers every request with a small page
        // titled Kept.
        fi.iki.elonen.NanoHTTPD server = new fi.iki.elonen.NanoHTTPD("127.0.0.1", 0) {
            @Override
            public Response serve(IHTTPSession session) {
                return newFixedLengthResponse(Response.Status.OK, "text/html",
                        "<html><head><title>Kept</title></head><body>kept text</body></html>");
            }
        };
        // Started as a daemon with the library's default socket read timeout.
        server.start(fi.iki.elonen.NanoHTTPD.SOCKET_READ_TIMEOUT, true);
        MainActivity activity = start(new Intent(Intent.ACTION_MAIN));
        activity.navigateToUrl("http://127.0.0.1:" + server.getListeningPort() + "/kept.html");
        // Waits up to 100 rounds of 50 ms for the title Kept, which shows that the page has
        // loaded.
        for (int i = 0; i < 100 && !"Kept".equals(activity.mCurrentWebView.getTitle()); i++) {
            idleFor(50);
        }
        // Opens the SafeUtil dialog. Its list fills later, so the loop below waits for an adapter.
        SafeUtil.getInstance(activity).show("");
        shadowOf(Looper.getMainLooper()).idle();
        ListView rows = ShadowDialog.getLatestDialog().getWindow().getDecorView()
                .findViewById(com.norvanex.modulefunc.R.id.lv_coment);
        for (int i = 0; i < 100 && rows.getAdapter() == null; i++) {
            idleFor(50);
        }
        // Clicks the row whose SettleActivityBean pos is 8, the item that brings up the preview
        // window's save button.
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            if (((SettleActivityBean) rows.getAdapter().getItem(i)).getPos() == 8) {
                rows.performItemClick(rows.getAdapter().getView(i, null, rows), i, i);
            }
        }
        idleFor(300);

        // The preview window's save button must be visible. Clicking it shows the
        // func_download_started text in the content view.
        TextView save = activity.mJingXuanWindow.getTv_save();
        assertEquals(View.VISIBLE, save.getVisibility());
        save.performClick();
        idleFor(300);
        assertNotNull(find(activity.findViewById(android.R.id.content),
                activity.getString(com.norvanex.modulefunc.R.string.func_download_started)));
        // The page is saved as Kept.mht, after its title, in the download folder. The loop waits
        // up to 100 rounds of 50 ms for the file to have content.
        java.io.File saved = new java.io.File(com.norvanex.modulefunc.utils.FileUtil.getDownload(), "Kept.mht");
        for (int i = 0; i < 100 && saved.length() == 0; i++) {
            idleFor(50);
        }
        server.stop();
        assertTrue(new String(java.nio.file.Files.readAllBytes(saved.toPath()), "UTF-8").contains("kept text"));
    }

    @Test
    public void aUserScriptAddressOpensTheScriptEditorInsteadOfThePage() throws Exception {
        // An HttpServer on a free loopback port serves, at /hello.js, a user script with a name
        // and a match pattern.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        byte[] script = ("// ==UserScript==\n// @name Hello\n// @match http://127.0.0.1:9/*\n"
                + "// ==/UserScript==\ndocument.title='hello';\n").getBytes(StandardCharsets.UTF_8);
        server.createContext("/hello.js", exchange -> {
            exchange.sendResponseHeaders(200, script.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(script);
            }
        });
        server.start();
        try {
            MainActivity activity = startOnPage();
            // As the script screen's "add from URL" posts it.
            String address = "http://127.0.0.1:" + server.getAddress().getPort() + "/hello.js#user.js";
            EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.TOURL, address));
            // 2500 ms of idling gives the fetch and parsing time before the dialog is checked.
            idleFor(2500);
            Dialog editor = ShadowDialog.getLatestDialog();
            assertTrue(editor.isShowing());
            assertEquals("Hello", ((EditText) editor.findViewById(com.norvanex.moduleuser.R.id.et_name)).getText().toString());
            assertEquals("http://127.0.0.1:9/*", ((EditText) editor.findViewById(com.norvanex.moduleuser.R.id.et_match)).getText().toString());
            assertNotEquals(address, activity.mCurrentWebView.getUrl());
        } finally {
            // Stopped with no delay whether or not the assertions pass.
            server.stop(0);
        }
    }
}
