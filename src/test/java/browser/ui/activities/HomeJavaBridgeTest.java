/*
 * Robolectric tests that open a local page on the main screen's system web view core and call the
 * InJavaScriptLocalVellaNexObj registered as "JSInterface" directly, as the page's scripts would.
 * Results are read from the shadow web view's last evaluated script, a file written under the
 * download folder, the per-host user agent store and the service intent Robolectric records.
 * openPage must run before bridge, since it sets up the screen, its controller and the page;
 * tearDown checks for null because a test can fail before openPage has run.
 */
package browser.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.MainLooper.idleFor;

import android.content.Intent;
import android.webkit.WebView;

import com.example.moduledatabase.sp.UserPreferenceUa;
import com.norvanex.modulebase.utils.Md5Util;
import com.norvanex.modulefunc.utils.AppAllUseUtil;
import com.norvanex.modulewebbase.emums.WebViewType;

import cn.vellanex.MainActivity;
import custom.InJavaScriptLocalVellaNexObj;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * A page's calls of the JSInterface bridge on the main screen's system tab, made as the browser's
 * own scripts make them.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeJavaBridgeTest {

    private ActivityController<MainActivity> mController;
    private MainActivity mActivity;

    /**
     * The system core must be set before navigating, so the page is an android.webkit.WebView
     * whose shadow keeps its interfaces and evaluated scripts.
     */
    private WebView openPage(String url) {
        AppAllUseUtil.getInstance().setDaohangUrl("file:///android_asset/pages/homepage.html", true);
        mController = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        mActivity = mController.get();
        idleFor(300);
        mActivity.mCurrentWebView.setCore(WebViewType.SYSWEBVIEW.getState());
        mActivity.navigateToUrl(url);
        idleFor(300);
        return (WebView) mActivity.mCurrentWebView.getCurrentChild();
    }

    private static InJavaScriptLocalVellaNexObj bridge(WebView page) {
        // The shadow returns the object registered under "JSInterface", cast to the bridge class.
        return (InJavaScriptLocalVellaNexObj) shadowOf(page).getJavascriptInterface("JSInterface");
    }

    @After
    public void tearDown() {
        if (mController != null) {
            mController.pause().stop().destroy();
        }
    }

    @Test
    public void rememberedInputsAreFilledInWhenThePageHasInputs() {
        WebView page = openPage("http://127.0.0.1:9/form.html");
        // The JSON array is stored for this page's address; checkHaveInput then evaluates a script
        // that declares arr holding that same array.
        bridge(page).rememberAll("http://127.0.0.1:9/form.html", "[\"alice\",\"secret\"]");
        mActivity.showResideMenu();
        idleFor(300);
        bridge(page).checkHaveInput();
        idleFor(300);
        String js = shadowOf(page).getLastEvaluatedJavascript();
        assertTrue(js, js.contains("var arr=[\"alice\",\"secret\"]"));
    }

    @Test
    public void blobReadByThePageIsSavedToItsTarget() throws Exception {
        WebView page = openPage("http://127.0.0.1:9/blob.html");
        File target = new File(com.norvanex.modulefunc.utils.FileUtil.getDownload(), "saved.txt");
        // The data URL's Base64 payload is decoded and written to the target path given, which the
        // assertion reads back as UTF-8 text.
        bridge(page).base64DownBack("blob:http://127.0.0.1:9/1", target.getPath(), "data:text/plain;base64,aGVsbG8=");
        assertEquals("hello", new String(Files.readAllBytes(target.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void pageGetsItsOwnUserAgentForItsHost() {
        WebView page = openPage("http://127.0.0.1:9/ua.html");
        bridge(page).setSingleUa("http://127.0.0.1:9/ua.html", "SiteAgent/1.0");
        idleFor(300);
        // The agent is stored under "ua" followed by the MD5 of the host, applied to the tab's
        // settings, and the tab's key is mapped to the host in the shared UA map.
        assertEquals("SiteAgent/1.0", UserPreferenceUa.read("ua" + Md5Util.MD5("127.0.0.1"), ""));
        assertEquals("SiteAgent/1.0", page.getSettings().getUserAgentString());
        assertEquals("127.0.0.1", AppAllUseUtil.getInstance().getUaBean().get(mActivity.mCurrentWebView.getKey()));
        UserPreferenceUa.save("ua" + Md5Util.MD5("127.0.0.1"), "");
    }

    @Test
    public void pageTextsAreReadAloud() {
        WebView page = openPage("http://127.0.0.1:9/read.html");
        // The JSON array's strings reach the reading service joined with a newline after each:
        // "First line\nSecond line\n".
        bridge(page).yuyin("[\"First line\",\"Second line\"]");
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals("First line\nSecond line\n", service.getStringExtra("content"));
    }
}
