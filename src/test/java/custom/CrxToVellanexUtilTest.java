/*
 * Builds Chrome extension packages in memory and checks that CrxToVellanexUtil turns them into
 * Gecko packages and installs them. zip() writes five files around a given manifest, and crx()
 * puts a CRX2 header in front of that zip. Some tests walk the conversion step by step (upZip,
 * analy, buildXpi) and inspect the resulting manifest. Others hand whole files to start() and
 * watch the runtime's extension list. Installation completes asynchronously, so the tests wait on
 * callbacks or on the installed list while the main looper runs. PlugUtil's Gecko-to-store id map
 * is checked to link each converted id back to its store id.
 */
package custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.MainLooper.waitFor;

import android.os.Looper;

import com.example.moduledatabase.sp.BaseMmkv;
import com.norvanex.modulebase.beans.VellaNexCrxBean;
import com.norvanex.modulebase.globalvariable.BaseApplication;
import com.norvanex.modulebase.utils.FileUtil;
import com.norvanex.modulewebgecko.utils.PlugUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.mozilla.geckoview.GeckoRuntime;
import org.mozilla.geckoview.WebExtension;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * Chrome packages (.crx and .zip) turned into Gecko .xpi packages and installed through PlugUtil.
 */
@RunWith(RobolectricTestRunner.class)
public class CrxToVellanexUtilTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Version-3 manifest with a service worker, an action popup and a content script for all URLs;
     * the first test checks that each comes out in version-2 form.
     */
    private static final String MANIFEST_V3 = "{\"manifest_version\":3,\"name\":\"Note taker\",\"version\":\"2.1\","
            + "\"background\":{\"service_worker\":\"sw.js\"},\"action\":{\"default_popup\":\"popup.html\"},"
            + "\"content_scripts\":[{\"matches\":[\"<all_urls>\"],\"js\":[\"c.js\"]}]}";

    /**
     * Returns zip bytes holding manifest.json with the given text, plus sw.js, c.js, popup.html
     * and p.js, the files the manifest names. popup.html loads p.js, so its script tags can be
     * checked after conversion.
     */
    private static byte[] zip(String manifest) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            String[][] files = {{"manifest.json", manifest}, {"sw.js", "self.x = 1;"}, {"c.js", "var c = 1;"},
                    {"popup.html", "<html><head><script src=\"p.js\"></script></head><body></body></html>"},
                    {"p.js", "var p = 1;"}};
            for (String[] f : files) {
                zip.putNextEntry(new ZipEntry(f[0]));
                zip.write(f[1].getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    /**
     * Writes v as four bytes, lowest first. ByteArrayOutputStream.write keeps only the low 8 bits
     * of its argument, so v = 260 writes 4, 1, 0, 0.
     */
    private static void le32(ByteArrayOutputStream out, int v) {
        out.write(v);
        out.write(v >> 8);
        out.write(v >> 16);
        out.write(v >> 24);
    }

    /** A CRX2 package: header with a public key and a signature, then the zip. */
    private File crx(byte[] key) throws Exception {
        // Header layout: the magic "Cr24", version 2, key length, signature length 4, then the key
        // and a 4-byte signature. For the 16-byte key used below, the zip starts at byte 16 + 16 +
        // 4 = 36.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write("Cr24".getBytes(StandardCharsets.US_ASCII));
        le32(out, 2);
        le32(out, key.length);
        le32(out, 4);
        out.write(key);
        out.write(new byte[]{1, 2, 3, 4});
        out.write(zip(MANIFEST_V3));
        // TemporaryFolder.newFile fails if the file already exists, so crx() can be called only
        // once per test.
        File file = folder.newFile("notes.crx");
        try (FileOutputStream f = new FileOutputStream(file)) {
            f.write(out.toByteArray());
        }
        return file;
    }

    private static String read(ZipFile zip, String name) throws Exception {
        return FileUtil.getString(zip.getInputStream(zip.getEntry(name)));
    }

    /**
     * Idling the main looper lets the list result's callback fill the collection before it is
     * returned.
     */
    private static List<WebExtension> installed(GeckoRuntime runtime) throws Exception {
        List<WebExtension> list = new ArrayList<>();
        runtime.getWebExtensionController().list().accept(list::addAll);
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    @Test
    public void crxBecomesV2XpiWithGeckoIdAndInjectedScripts() throws Exception {
        byte[] key = "public-key-bytes".getBytes(StandardCharsets.US_ASCII);
        File dir = CrxToVellanexUtil.upZip(crx(key).getPath());
        VellaNexCrxBean bean = CrxToVellanexUtil.analy(dir);
        assertEquals("Note taker", bean.getName());

        // The third argument is the store id that the conversion records against the new Gecko id
        // in PlugUtil's map.
        String xpi = CrxToVellanexUtil.buildXpi(bean, dir, "crxstoreid");
        try (ZipFile zip = new ZipFile(xpi)) {
            JSONObject manifest = new JSONObject(read(zip, "manifest.json"));
            assertEquals(2, manifest.getInt("manifest_version"));
            String geckoId = manifest.getJSONObject("browser_specific_settings").getJSONObject("gecko").getString("id");
            assertTrue(geckoId.startsWith("{2f67aecb-"));
            assertEquals("crxstoreid", PlugUtil.getGecko2CrxIdMap().get(geckoId));
            JSONArray background = manifest.getJSONObject("background").getJSONArray("scripts");
            // The two scripts added by the conversion come before the package's own sw.js, and the
            // same pair is put ahead of c.js in the content script.
            assertEquals("[\"bookmark.js\",\"contentmenuyj.js\",\"sw.js\"]", background.toString());
            JSONArray content = manifest.getJSONArray("content_scripts").getJSONObject(0).getJSONArray("js");
            assertEquals("[\"bookmark.js\",\"contentmenuyj.js\",\"c.js\"]", content.toString());
            assertEquals("popup.html", manifest.getJSONObject("browser_action").getString("default_popup"));
            assertNotNull(zip.getEntry("bookmark.js"));
            assertNotNull(zip.getEntry("contentmenuyj.js"));
            // The popup page gets the added script with an absolute path, in front of its own
            // p.js.
            assertTrue(read(zip, "popup.html").contains("<script src=\"/bookmark.js\"></script>"));
        }
    }

    @Test
    public void crxAndZipAreInstalledThroughPlugUtil() throws Exception {
        GeckoRuntime runtime = GeckoRuntime.create(BaseApplication.getAppContext());
        BaseApplication.getAppContext().setsGeckoRuntime(runtime);
        GeckoTabTestScreen screen = Robolectric.buildActivity(GeckoTabTestScreen.class).setup().get();
        byte[] key = "public-key-bytes".getBytes(StandardCharsets.US_ASCII);

        // One-element arrays let the lambdas record the callback's result; null means the callback
        // has not run yet.
        final Boolean[] crxDone = {null};
        CrxToVellanexUtil.start(crx(key).getPath(), false, screen, b -> crxDone[0] = b);
        waitFor(10000, () -> crxDone[0] != null);
        assertTrue(crxDone[0]);

        File zipFile = folder.newFile("other.zip");
        try (FileOutputStream f = new FileOutputStream(zipFile)) {
            f.write(zip(MANIFEST_V3.replace("Note taker", "Page saver")));
        }
        final Boolean[] zipDone = {null};
        CrxToVellanexUtil.start(zipFile.getPath(), true, screen, b -> zipDone[0] = b);
        waitFor(10000, () -> zipDone[0] != null);
        assertTrue(zipDone[0]);

        List<WebExtension> list = installed(runtime);
        // This test's runtime is new, so exactly the two converted packages are listed, in the
        // order they were installed.
        assertEquals(2, list.size());
        assertEquals("Note taker", list.get(0).metaData.name);
        assertEquals("Page saver", list.get(1).metaData.name);
        assertTrue(list.get(1).id.startsWith("{2f67aecb-"));
        // the crx's store id, read from its key, is kept for the converted extension
        byte[] hash = MessageDigest.getInstance("SHA-256").digest(key);
        StringBuilder id = new StringBuilder();
        for (int i = 0; i < 16; i++) {
            id.append((char) ('a' + ((hash[i] >> 4) & 0xf))).append((char) ('a' + (hash[i] & 0xf)));
        }
        assertEquals(id.toString(), PlugUtil.getGecko2CrxIdMap().get(list.get(0).id));
    }

    @Test
    public void aPackageOpenedFromFilesIsInstalledWhileTheStoreCannotBeReached() throws Exception {
        BaseMmkv.save("MYUSESERVICEv2", "http://127.0.0.1:1/index.php/api");
        // The app's handler belongs to the thread that first asks for it: the main one, as at start.
        BaseApplication.getAppContext().getHandler();
        GeckoRuntime runtime = GeckoRuntime.create(BaseApplication.getAppContext());
        BaseApplication.getAppContext().setsGeckoRuntime(runtime);
        GeckoTabTestScreen screen = Robolectric.buildActivity(GeckoTabTestScreen.class).setup().get();
        File zipFile = folder.newFile("offline.zip");
        try (FileOutputStream f = new FileOutputStream(zipFile)) {
            f.write(zip(MANIFEST_V3));
        }
        // This two-argument start takes no callback, so the test polls the runtime's list until
        // the package appears.
        CrxToVellanexUtil.start(zipFile.getPath(), screen);
        waitFor(10000, () -> installed(runtime).size() == 1);
    }
}
