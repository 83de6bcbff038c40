/*
 * Checks cookie storage through CookeManagerHelpers against the system CookieManager under
 * Robolectric. Every test starts and ends with the system cookies emptied. tearDown also puts back
 * whatever Gecko runtime the application held before, because the tests set it to a new runtime or
 * to null. Cookies are read back through cookie(), which turns a missing cookie string into an
 * empty one, so the assertions can compare with "". The last test builds a system-WebView tab
 * inside GeckoTabTestScreen to clear one host's data.
 */
package custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.TextUtils;
import android.webkit.CookieManager;

import com.example.modulewebExposed.ctrollers.AllCookeManager;
import com.norvanex.modulebase.globalvariable.BaseApplication;
import com.norvanex.modulewebbase.WebBaseClient;
import com.norvanex.modulewebbase.WebChromeBaseClient;
import com.norvanex.modulewebbase.emums.WebViewType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mozilla.geckoview.GeckoRuntime;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Cookies: each host keeps its own, the settings' "clear cookies" (AllCookeManager, through
 * CookeManagerHelpers once the Gecko runtime exists) removes them all, and a site's "clear data"
 * blanks the cookies of that site only.
 */
@RunWith(RobolectricTestRunner.class)
public class CookeManagerHelpersTest {
    private static final String A = "http://127.0.0.1:9/a.html";
    private static final String B = "http://localhost:9/b.html";

    /**
     * Runtime the application held before the test; tearDown sets it back, whether it was null or
     * not.
     */
    private Object runtimeBefore;
    /**
     * Set only by the test that opens a screen; tearDown destroys the screen only when it is
     * non-null.
     */
    private ActivityController<GeckoTabTestScreen> controller;

    @Before
    public void setUp() {
        runtimeBefore = BaseApplication.getAppContext().getGeckoRuntime();
        CookieManager.getInstance().removeAllCookies(null);
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        CookieManager.getInstance().removeAllCookies(null);
        BaseApplication.getAppContext().setsGeckoRuntime(runtimeBefore);
    }

    /**
     * CookieManager.getCookie returns null when the URL has no cookies; mapping that to "" lets a
     * cleared host compare equal to the empty string.
     */
    private static String cookie(String url) {
        String c = CookieManager.getInstance().getCookie(url);
        return c == null ? "" : c;
    }

    @Test
    public void cookiesArePerHostAndClearingRemovesThemAll() {
        BaseApplication.getAppContext().setsGeckoRuntime(GeckoRuntime.create(BaseApplication.getAppContext()));
        CookeManagerHelpers.getInstance().setCookie(A, "sid=a");
        CookeManagerHelpers.getInstance().setCookie(B, "sid=b");
        CookeManagerHelpers.getInstance().flush();
        assertEquals("sid=a", cookie(A));
        assertEquals("sid=b", cookie(B));

        AllCookeManager.getInstance().removeAllCookies();
        assertEquals("", cookie(A));
        assertEquals("", cookie(B));
    }

    @Test
    public void clearingBeforeTheGeckoRuntimeExistsStillRemovesSystemCookies() {
        BaseApplication.getAppContext().setsGeckoRuntime(null);
        CookeManagerHelpers.getInstance().setCookie(A, "sid=a");
        AllCookeManager.getInstance().removeAllCookies();
        assertEquals("", cookie(A));
    }

    @Test
    public void clearingASiteBlanksEachOfItsCookiesAndKeepsOtherHosts() {
        BaseApplication.getAppContext().setsGeckoRuntime(GeckoRuntime.create(BaseApplication.getAppContext()));
        controller = Robolectric.buildActivity(GeckoTabTestScreen.class).setup();
        GeckoTabTestScreen screen = controller.get();
        YjWebView tab = new YjWebView(screen, new WebChromeBaseClient(screen), new WebBaseClient(screen), null, null,
                WebViewType.SYSWEBVIEW.getState());
        screen.tab = tab;
        screen.frame.addView(tab);
        tab.addWeb(A, null);
        CookeManagerHelpers.getInstance().setCookie(A, "sid=a");
        CookeManagerHelpers.getInstance().setCookie(A, "lang=en");
        CookeManagerHelpers.getInstance().setCookie(B, "sid=b");

        tab.clearDataFromHost("127.0.0.1");

        // A's cookies may stay listed with empty values rather than vanish. Each pair therefore
        // passes when it has no '=' or an empty value: "sid=; lang=" passes, while "sid=a" fails
        // with the pair as the message. An empty cookie string splits into one empty pair, which
        // also passes.
        for (String pair : cookie(A).split(";")) {
            String[] kv = pair.trim().split("=", 2);
            assertTrue(pair, kv.length < 2 || TextUtils.isEmpty(kv[1]));
        }
        assertEquals("sid=b", cookie(B));
    }
}
