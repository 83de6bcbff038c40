package browser.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.webkit.ValueCallback;

import com.example.modulewebExposed.ctrollers.CustWebView;
import com.norvanex.modulebase.beans.VellaNexCrxBean;
import com.norvanex.modulebase.utils.FileUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import custom.GeckoTabTestScreen;

/**
 * An unpacked extension served by FileServer on 127.0.0.1, and the messages of its pages reaching
 * its background page.
 */
@RunWith(RobolectricTestRunner.class)
public class VellaNexCrxUtilTest {

    /** A background page that records the scripts run in it. */
    static class BackgroundPage extends CustWebView {
        /**
         * Holds every script passed to evaluateJavascript, in call order, so an assertion can read
         * the exact text that postMessage built.
         */
        final List<String> scripts = new ArrayList<>();

        BackgroundPage(GeckoTabTestScreen screen) {
            super(screen, null, web -> { });
        }

        @Override
        public void evaluateJavascript(String script, ValueCallback<String> callback) {
            // Records the script and never calls the callback, so no page code runs.
            scripts.add(script);
        }
    }

    @After
    public void tearDown() {
        // The utility is a shared singleton, so its server and registered pages would otherwise
        // carry over into the next test.
        VellaNexCrxUtil.getInstance().destory();
    }

    /**
     * mkdirs runs before each write, so the first file in a folder also creates that folder.
     */
    private static void write(File file, String text) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * Returns the HTTP status and appends the body only on 200, so a 404 leaves the builder
     * untouched.
     */
    private static int get(String url, StringBuilder body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        int code = connection.getResponseCode();
        if (code == 200) {
            try (InputStream in = connection.getInputStream()) {
                body.append(FileUtil.getString(in));
            }
        }
        return code;
    }

    @Test
    public void filesAreServedAndMessagesReachTheBackgroundPage() throws Exception {
        File root = new File(FileUtil.getCrxTemp());
        File ext = new File(root, "notes");
        String manifest = "{\"manifest_version\":2,\"name\":\"Notes\",\"version\":\"1.0\","
                + "\"background\":{\"page\":\"bg.html\"},\"browser_action\":{\"default_popup\":\"popup.html\"}}";
        write(new File(ext, "manifest.json"), manifest);
        write(new File(ext, "bg.html"), "<html><body>background</body></html>");

        VellaNexCrxUtil util = VellaNexCrxUtil.getInstance();
        // Math.random() * 500 cast to int gives 0 to 499, so the port falls in 22000 to 22499 and
        // repeated runs are less likely to collide.
        util.PORT = 22000 + (int) (Math.random() * 500);
        int port = util.PORT;
        VellaNexCrxBean bean = util.initFile(ext, root);
        assertNotNull(bean);
        // initFile uses the current PORT and then moves it on by one, so a server started on 22137
        // leaves PORT at 22138.
        assertEquals(port, util.PORT - 1);

        StringBuilder body = new StringBuilder();
        assertEquals(200, get("http://127.0.0.1:" + port + "/notes/manifest.json", body));
        assertEquals(manifest, body.toString());
        assertEquals(200, get("http://127.0.0.1:" + port + "/notes/bg.html", new StringBuilder()));
        // A file absent from the folder must give 404.
        assertEquals(404, get("http://127.0.0.1:" + port + "/notes/none.js", new StringBuilder()));

        GeckoTabTestScreen screen = Robolectric.buildActivity(GeckoTabTestScreen.class).setup().get();
        BackgroundPage background = new BackgroundPage(screen);
        BackgroundPage other = new BackgroundPage(screen);
        // The two pages are registered under different names so the test can show that postMessage
        // picks its target by name.
        util.addBackWeb("notes", background);
        util.addBackWeb("other", other);

        // The message and "7" are quoted and escaped as JSON strings, while the last argument
        // "null" appears as a bare null, as the expected script shows.
        util.postMessage("{\"say\":\"hi\"}", "notes", "7", "null");
        assertEquals(1, background.scripts.size());
        assertEquals("javascript:onVellaNexKjCrxOnConnect(\"{\\\"say\\\":\\\"hi\\\"}\",\"7\",null)", background.scripts.get(0));
        // A page registered under another name receives nothing.
        assertTrue(other.scripts.isEmpty());
    }
}
