/*
 * Points the app at the local stub server before each test, then drives the news and short-video
 * pages through their agreement dialogs. Accepting on the news page must save NEWSXIEYI as true
 * and fill the tab row from the server's feed. The first site must show in a visible WebView, a
 * tab click must switch sites, and back must return to the first site. Denying on the short-video
 * page must finish it. The waitFor and shownWeb helpers have package access and are reused by
 * XspV2ActivityTest.
 */
package com.norvanex.modulenews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.moduledatabase.sp.UserPreference;
import com.norvanex.modulemain.BrowserApp;
import com.norvanex.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@Config(application = BrowserApp.class)
public class NewsV2ActivityTest {

    @Before
    public void pointAtStubServer() throws Exception {
        StubServer.startAndUse();
    }

    /**
     * Runs at most 300 rounds, each advancing 50 ms of looper time and sleeping 10 ms of real
     * time, so about 15 seconds of fake time in all. If the condition is still false, it fails
     * with "timed out".
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** The shown WebView under v, depth first; null if none. */
    static WebView shownWeb(View v) {
        // The first visible WebView in child order wins. Only each view's own visibility flag is
        // tested.
        if (v instanceof WebView && v.getVisibility() == View.VISIBLE) return (WebView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView w = shownWeb(((ViewGroup) v).getChildAt(i));
                if (w != null) return w;
            }
        }
        return null;
    }

    @Test
    public void afterAgreementTheFeedSitesAreListedAndOneOpens() throws Exception {
        NewsV2Activity activity = Robolectric.buildActivity(NewsV2Activity.class).setup().get();
        AlertDialog agreement = (AlertDialog) ShadowDialog.getLatestDialog();
        agreement.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(UserPreference.read("NEWSXIEYI", false));

        LinearLayout tabs = activity.findViewById(R.id.ll_newv2_tabs);
        // The feed must yield four tabs, with "Technology" second.
        waitFor(() -> tabs.getChildCount() == 4);
        assertEquals("Technology", ((TextView) tabs.getChildAt(1)).getText().toString());
        View root = activity.findViewById(R.id.fl_newv2_webs);
        // Once loaded, the first tab's site is the one shown.
        assertEquals("https://www.reuters.com/world/", shadowOf(shownWeb(root)).getLastLoadedUrl());

        tabs.getChildAt(1).performClick();
        assertEquals("https://news.ycombinator.com/", shadowOf(shownWeb(root)).getLastLoadedUrl());
        // Back returns to the first site before leaving.
        activity.onBackPressed();
        assertEquals("https://www.reuters.com/world/", shadowOf(shownWeb(root)).getLastLoadedUrl());
    }

    @Test
    public void denyingTheAgreementClosesXsp() throws Exception {
        XspV2Activity activity = Robolectric.buildActivity(XspV2Activity.class).setup().get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Idling lets the work posted by the negative button run, so finish has been called before
        // the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
