package custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import com.norvanex.modulebase.globalvariable.BaseApplication;
import com.norvanex.modulecomom.elonen.FileServer;
import com.norvanex.modulewebbase.WebBaseClient;
import com.norvanex.modulewebbase.WebChromeBaseClient;
import com.norvanex.modulewebbase.emums.WebViewType;
import com.norvanex.modulewebgecko.GeckoWebView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.mozilla.geckoview.GeckoRuntime;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

/**
 * A Gecko tab: YjWebView with GeckoWebView pages over the stand-in session, reporting to the
 * main screen; its history merged on save and restored.
 */
@RunWith(RobolectricTestRunner.class)
public class YjWebViewGeckoTabTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private FileServer server;
    private String base;
    private GeckoTabTestScreen screen;

    @Before
    public void setUp() throws Exception {
        page("a.html", "Page A");
        page("b.html", "Page B");
        page("c.html", "Page C");
        // Math.random() * 400 truncates to 0..399, so the port lies between 21500 and 21899; base
        // is the prefix every page URL is built from.
        int port = 21500 + (int) (Math.random() * 400);
        server = new FileServer(port, folder.getRoot());
        server.start();
        base = "http://127.0.0.1:" + port + "/";
        BaseApplication.getAppContext().setsGeckoRuntime(GeckoRuntime.create(BaseApplication.getAppContext()));
        screen = Robolectric.buildActivity(GeckoTabTestScreen.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Each page's title and body are the given text, so screen.shownTitle tells which page is
     * showing.
     */
    private void page(String name, String title) throws Exception {
        try (FileOutputStream out = new FileOutputStream(new File(folder.getRoot(), name))) {
            out.write(("<html><head><title>" + title + "</title></head><body>" + title + "</body></html>")
                    .getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * Each new tab replaces screen.tab, so the screen's tab list reports the latest one.
     */
    private YjWebView newTab() {
        YjWebView tab = new YjWebView(screen, new WebChromeBaseClient(screen), new WebBaseClient(screen), null, null,
                WebViewType.GECKOVIEW.getState());
        screen.tab = tab;
        screen.frame.addView(tab);
        return tab;
    }

    /**
     * Each round advances the main looper by 200 ms and sleeps 20 ms of real time; it fails after
     * ten seconds of wall time.
     */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
            Thread.sleep(20);
        }
    }

    @Test
    public void loadsGoesBackAndReportsTitleAndUrl() throws Exception {
        YjWebView tab = newTab();
        tab.addWeb(base + "a.html", null);
        waitFor(() -> "Page A".equals(screen.shownTitle));
        assertTrue(tab.getCurrentChild() instanceof GeckoWebView);
        assertEquals(base + "a.html", screen.shownUrl);
        assertTrue(screen.events.contains("started " + base + "a.html"));
        assertTrue(screen.events.contains("finished " + base + "a.html"));

        tab.loadUrl(base + "b.html", null);
        waitFor(() -> "Page B".equals(screen.shownTitle));
        assertEquals(base + "b.html", tab.getUrl());
        assertEquals(base + "b.html", screen.getCurrenturl());
        assertTrue(tab.canGoBack());

        // Going back lands on a.html, the first page in the current child's history, so that child
        // can no longer go back.
        tab.goBack(tab.getCurrentView());
        waitFor(() -> "Page A".equals(screen.shownTitle) && (base + "a.html").equals(tab.getUrl()));
        assertEquals(base + "a.html", screen.shownUrl);
        assertFalse(tab.getCurrentChild().canGoBack());
    }

    @Test
    public void historyOfTwoGeckoPagesIsMergedOnSaveAndRestored() throws Exception {
        YjWebView tab = newTab();
        tab.addWeb(base + "a.html", null);
        waitFor(() -> "Page A".equals(screen.shownTitle));
        tab.loadUrl(base + "b.html", null);
        waitFor(() -> "Page B".equals(screen.shownTitle));
        // addWeb opens c.html in a second GeckoWebView, while loadUrl above stayed in the first
        // one; this is why two Gecko children are counted.
        tab.addWeb(base + "c.html", null);
        waitFor(() -> "Page C".equals(screen.shownTitle));
        assertEquals(2, tab.mViewList.stream().filter(p -> p instanceof GeckoWebView).count());

        Bundle state = new Bundle();
        tab.saveState(state);
        // saveState stores JSON under "cache". Its history.entries joins both children's pages in
        // order: a and b from the first child, then c from the second, three entries in all.
        JSONObject history = new JSONObject(state.getString("cache")).getJSONObject("history");
        assertEquals(3, history.getJSONArray("entries").length());
        assertEquals(base + "a.html", history.getJSONArray("entries").getJSONObject(0).getString("url"));
        assertEquals(base + "c.html", history.getJSONArray("entries").getJSONObject(2).getString("url"));

        YjWebView restored = newTab();
        // The restored tab ends on c.html and can still go back to b.html, although b and c were
        // in different children before saving.
        restored.restoreState(state);
        waitFor(() -> (base + "c.html").equals(restored.getUrl()));
        assertTrue(restored.getCurrentChild().canGoBack());
        ((GeckoWebView) restored.getCurrentChild()).goBack();
        waitFor(() -> (base + "b.html").equals(restored.getUrl()));
    }
}
