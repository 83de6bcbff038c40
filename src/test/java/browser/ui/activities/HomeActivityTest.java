/*
 * Robolectric tests of the main screen, each built through start so that tearDown can destroy
 * every screen it started. setUp points the home page at a bundled asset and installs a
 * process-wide ProxySelector; tearDown puts the previous one back after the screens are gone.
 * Because the shadow web view loads nothing, tests call onPageFinished themselves and wait on the
 * main looper for the work it queues, such as the history write, font script and user-script
 * injection. Preferences and singletons changed for a test are set back inside the test where
 * later tests could see them.
 */
package browser.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.MainLooper.idleFor;

import android.app.SearchManager;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;

import com.example.moduledatabase.sp.BaseMmkv;
import com.example.moduledatabase.sp.UserPreference;
import com.example.moduledatabase.sql.BookmarksProviderWrapper;
import com.norvanex.modulebase.events.AddNewDownloadTaskEvent;
import com.norvanex.modulebase.utils.AppAllUseUtil;
import com.norvanex.modulemain.R;
import com.norvanex.modulewebbase.emums.WebViewType;
import com.norvanex.modulewebbase.utils.EnigineMsgUtil;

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

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The launcher's main screen: home page and bottom bar, the search box, tabs, text forwarded by
 * TrampolineActivity, and the page-finished work.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    /** Started screens: destroyed after each test, else they stay on the static EventBus. */
    private final List<ActivityController<MainActivity>> started = new ArrayList<>();

    /**
     * The selector in place before setUp; tearDown restores it so later test classes are not
     * routed through the refusing proxy.
     */
    private ProxySelector mDefaultProxy;

    /**
     * The search engines are outside hosts: every request not to 127.0.0.1 goes through a proxy
     * address on 127.0.0.1 that refuses it, so no test reaches them.
     */
    @Before
    public void setUp() {
        // A bundled asset as home page lets the launcher screen show its home without any network.
        com.norvanex.modulefunc.utils.AppAllUseUtil.getInstance().setDaohangUrl("file:///android_asset/pages/homepage.html", true);
        mDefaultProxy = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                // Local pages used by the tests are fetched directly, without a proxy.
                if ("127.0.0.1".equals(uri.getHost())) {
                    return Collections.singletonList(Proxy.NO_PROXY);
                }
                return Collections.singletonList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 9)));
            }

            // Refused connections are ignored here; the selector never marks a proxy as failed.
            @Override
            public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
            }
        });
    }

    @After
    public void tearDown() {
        for (ActivityController<MainActivity> c : started) {
            c.pause().stop().destroy();
        }
        ProxySelector.setDefault(mDefaultProxy);
    }

    /**
     * Builds the screen through create, start and resume, keeps its controller for tearDown, then
     * drains the main looper so work posted during startup has run before the test asserts.
     */
    private MainActivity start(Intent intent) {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        started.add(controller);
        MainActivity activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Sets the box's text and fires IME_ACTION_GO on it, as the keyboard's Go key would, then
     * drains the looper so the resulting navigation is issued.
     */
    private static void typeAndGo(MainActivity activity, String text) {
        EditText search = activity.findViewById(R.id.et_home_search);
        search.setText(text);
        search.onEditorAction(EditorInfo.IME_ACTION_GO);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Scans every row of the stock history for an exact URL match; an empty history returns false,
     * and try-with-resources closes the cursor on each path.
     */
    private static boolean historyHas(String url) {
        try (Cursor c = BookmarksProviderWrapper.getStockHistory()) {
            while (c.moveToNext()) {
                if (url.equals(c.getString(c.getColumnIndex("URL")))) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void launcherShowsHomePageWithBottomBarAndSearchBox() {
        MainActivity activity = start(new Intent(Intent.ACTION_MAIN));
        // The bottom bar holds exactly one child view, and the launcher starts with a single tab.
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.fl_bottom)).getChildCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fl_home).getVisibility());
        assertTrue(activity.findViewById(R.id.et_home_search).isShown());
        assertEquals(1, activity.getTabsManager().size());
    }

    @Test
    public void firstStartOpensTheGuide() {
        // With SHOWGUIDE true, start launches GuideActivity, which Robolectric records as the next
        // started activity.
        BaseMmkv.save("SHOWGUIDE", true);
        start(new Intent(Intent.ACTION_MAIN));
        assertEquals(GuideActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void typedAddressLoadsInCurrentTabAndIsRecorded() {
        MainActivity activity = start(new Intent(Intent.ACTION_MAIN));
        typeAndGo(activity, "127.0.0.1:9/page.html");
        idleFor(500);
        assertEquals(1, activity.getTabsManager().size());
        assertEquals("http://127.0.0.1:9/page.html", activity.mCurrentWebView.getUrl());
        // The long wait lets the history row be written before historyHas reads it.
        activity.onPageFinished("http://127.0.0.1:9/page.html");
        idleFor(1500);
        assertTrue(historyHas("http://127.0.0.1:9/page.html"));
    }

    @Test
    public void typedWordsOpenTheEnginesSearchPage() {
        MainActivity activity = start(new Intent(Intent.ACTION_MAIN));
        typeAndGo(activity, "red apples");
        EnigineMsgUtil engines = EnigineMsgUtil.getInstance(activity);
        // The expected address comes from whichever engine is selected, so the test holds
        // whichever engine that is.
        String expected = engines.getEngineList().get(engines.getSelect()).getSearchUrl("red apples");
        idleFor(500);
        assertEquals(expected, activity.mCurrentWebView.getUrl());
    }

    @Test
    public void tabsOpenSwitchCloseAndHomeReturnsHome() {
        MainActivity activity = start(new Intent(Intent.ACTION_MAIN));
        typeAndGo(activity, "http://127.0.0.1:9/one.html");
        // addTab(true) opens a second tab and makes it current, index 1.
        activity.addTab(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, activity.getTabsManager().size());
        assertEquals(1, activity.getTabsManager().indexOfCurrentTab());
        activity.selectTab(0);
        assertEquals("http://127.0.0.1:9/one.html", activity.mCurrentWebView.getUrl());
        // Closing the current tab, index 1, leaves tab 0 as the current tab.
        activity.deleteTab(1);
        assertEquals(1, activity.getTabsManager().size());
        assertEquals(0, activity.getTabsManager().indexOfCurrentTab());
        activity.navigateToHome();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fl_home).getVisibility());
    }

    @Test
    public void textForwardedByTrampolineIsSearched() {
        // ACTION_PROCESS_TEXT with EXTRA_PROCESS_TEXT is how selected text is handed to an app;
        // TrampolineActivity forwards it to MainActivity with the text as SearchManager.QUERY, and
        // the main screen searches it with the selected engine.
        Intent sent = new Intent(Intent.ACTION_PROCESS_TEXT);
        sent.putExtra(Intent.EXTRA_PROCESS_TEXT, "hello");
        sent.setComponent(new ComponentName(RuntimeEnvironment.getApplication(),
                "com.norvanex.modulemain.TrampolineActivity"));
        Robolectric.buildActivity(com.norvanex.modulemain.TrampolineActivity.class, sent).setup();
        Intent forwarded = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("cn.vellanex.MainActivity", forwarded.getComponent().getClassName());
        MainActivity activity = start(forwarded);
        idleFor(500);
        EnigineMsgUtil engines = EnigineMsgUtil.getInstance(activity);
        assertEquals(engines.getEngineList().get(engines.getSelect()).getSearchUrl("hello"),
                activity.mCurrentWebView.getUrl());
        assertEquals("hello", forwarded.getStringExtra(SearchManager.QUERY));
    }

    @Test
    public void finishedPageGetsTheFontScriptOfTheSettings() {
        // These four settings lead the page-finished font script to scale the root font size by
        // 1.2, the factor the assertion looks for.
        BaseMmkv.save("fontsizewhithsys", false);
        BaseMmkv.save("fontsize", 1);
        UserPreference.save("BOOKMODE", -1);
        AppAllUseUtil.getInstance().bigTxt(false);
        MainActivity activity = start(new Intent(Intent.ACTION_MAIN));
        activity.mCurrentWebView.setCore(WebViewType.SYSWEBVIEW.getState());
        activity.navigateToUrl("http://127.0.0.1:9/font.html");
        idleFor(300);
        WebView page = (WebView) activity.mCurrentWebView.getCurrentChild();
        activity.onPageFinished("http://127.0.0.1:9/font.html");
        idleFor(1000);
        // fontsizewhithsys is set back to true before the assertion, so a failure does not leave
        // it false for later tests.
        BaseMmkv.save("fontsizewhithsys", true);
        String js = shadowOf(page).getLastEvaluatedJavascript();
        assertTrue(js, js.contains("document.documentElement.style.fontSize = (parseFloat(fontSize)*1.2)+'px'"));
    }

    @Test
    public void downloadAskedForElsewhereReachesTheDownloadDialogOrTheService() throws Exception {
        // With DOWNLOADDEFAULT at 0 the first request below shows the download dialog rather than
        // starting the download.
        UserPreference.save(com.norvanex.modulebase.globalvariable.Constants.DOWNLOADDEFAULT, 0);
        // DownloadUtil keeps the first screen it was given: here, this test's one.
        java.lang.reflect.Field instance = browser.utils.DownloadUtil.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        MainActivity activity = start(new Intent(Intent.ACTION_MAIN));
        AddNewDownloadTaskEvent fromGecko = new AddNewDownloadTaskEvent();
        fromGecko.setUrl("newyjpage://url=http://127.0.0.1:9/files/report.pdf");
        fromGecko.setMimetype("application/pdf");
        // A sticky post is delivered even to a subscriber that registers after it is posted.
        EventBus.getDefault().postSticky(fromGecko);
        idleFor(300);
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("report.pdf", ((EditText) dialog.findViewById(R.id.dl_name)).getText().toString());
        dialog.dismiss();

        // The four-argument event, with name, address, folder and "null", leads to DownloadService
        // starting without a dialog.
        EventBus.getDefault().post(new AddNewDownloadTaskEvent("b.zip", "http://127.0.0.1:9/b.zip",
                activity.getCacheDir().getPath(), "null"));
        Intent service = null;
        // Polls up to 100 times at 50 ms, about five seconds, until a started service is recorded.
        for (int i = 0; i < 100 && service == null; i++) {
            idleFor(50);
            service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        }
        assertEquals("browser.service.DownloadService", service.getComponent().getClassName());

        // The search view's app result: its button downloads it at once under its name.
        com.norvanex.modulenetrequest.model.YjSearchResultBean app = new com.norvanex.modulenetrequest.model.YjSearchResultBean();
        // The title is the app_down text followed by the name in bold; the service's "url" extra
        // then holds JSON with "name":"Foo.apk", the bold text plus ".apk".
        app.setTitle(activity.getString(R.string.app_down) + "<b>Foo</b>");
        app.setUrl("http://127.0.0.1:9/foo.apk");
        // getView(0, null, null) inflates row 0, whose status_btn starts the download.
        new com.example.modulewebExposed.adapters.YjSearchAdapter(activity, java.util.Collections.singletonList(app), null, null)
                .getView(0, null, null).findViewById(R.id.status_btn).performClick();
        service = null;
        for (int i = 0; i < 100 && service == null; i++) {
            idleFor(50);
            service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        }
        assertTrue(service.getStringExtra("url"), service.getStringExtra("url").contains("\"name\":\"Foo.apk\""));
    }

    @Test
    public void switchedOnUserScriptRunsOnTheMatchingPagesOnly() {
        com.example.moduledatabase.sql.model.JSFromNetBean script = new com.example.moduledatabase.sql.model.JSFromNetBean();
        script.setJskey("k1");
        script.setJseffective("http://127.0.0.1:9/a/*");
        script.setJsconttent("document.title='userscript';");
        com.norvanex.modulefunc.utils.AppAllUseUtil.getInstance().addJScodeList(script);
        MainActivity activity = start(new Intent(Intent.ACTION_MAIN));
        activity.mCurrentWebView.setCore(WebViewType.SYSWEBVIEW.getState());
        activity.navigateToUrl("http://127.0.0.1:9/b/page.html");
        idleFor(300);
        WebView page = (WebView) activity.mCurrentWebView.getCurrentChild();
        activity.onPageFinished("http://127.0.0.1:9/b/page.html");
        idleFor(1000);
        String js = shadowOf(page).getLastEvaluatedJavascript();
        // null is accepted, since nothing at all may have been evaluated on the /b/ page.
        assertTrue(js == null || !js.contains("userscript"));
        activity.navigateToUrl("http://127.0.0.1:9/a/page.html");
        idleFor(300);
        page = (WebView) activity.mCurrentWebView.getCurrentChild();
        activity.onPageFinished("http://127.0.0.1:9/a/page.html");
        idleFor(1000);
        // The script leaves the shared list before the assertion, so a failure does not leave it
        // registered for later tests.
        com.norvanex.modulefunc.utils.AppAllUseUtil.getInstance().getJScode_list().remove(script);
        assertEquals("document.title='userscript';", shadowOf(page).getLastEvaluatedJavascript());

        // The note of the ran scripts opens their sheet.
        android.app.Dialog note = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // The note's clickable text ends with "(1)", the count of scripts that ran on the page.
        android.widget.TextView text = findText(note.getWindow().getDecorView());
        text.performClick();
        idleFor(300);
        android.widget.ListView rows = (android.widget.ListView) org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.lv_all);
        assertEquals(1, rows.getAdapter().getCount());
    }

    /**
     * Depth-first search of the view tree for the first TextView whose text ends with "(1)";
     * returns null when none does.
     */
    private static android.widget.TextView findText(View v) {
        if (v instanceof android.widget.TextView && ((android.widget.TextView) v).getText().toString().endsWith("(1)")) {
            return (android.widget.TextView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                android.widget.TextView t = findText(((ViewGroup) v).getChildAt(i));
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }
}
