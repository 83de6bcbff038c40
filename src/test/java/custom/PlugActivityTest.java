/*
 * Walks PlugActivity, the extension screen, through one long scenario against a new Gecko runtime.
 * Two packages are installed through PlugUtil, and the screen's list is checked. Then come
 * enabling and disabling, uninstalling from DetailSettingView, a file returned by the file
 * chooser, and a URL served by a local FileServer. The store catalogue is opened from StubServer,
 * and finally a package packed inside a zip is installed after StubServer stops. Every step is
 * checked against the runtime's own extension list, so the expected counts run 2, 1, 2, 3, 4.
 * Asynchronous steps are awaited with waitFor, which runs the main looper and gives up after ten
 * seconds.
 */
package custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;

import androidx.recyclerview.widget.RecyclerView;

import com.example.moduledatabase.sp.UserPreference;
import com.norvanex.modulebase.globalvariable.BaseApplication;
import com.norvanex.modulebase.utils.FileUtil;
import com.norvanex.modulebase.views.pullListView.PulmListView;
import com.norvanex.modulecomom.elonen.FileServer;
import com.norvanex.modulewebgecko.DetailSettingView;
import com.norvanex.modulewebgecko.R;
import com.norvanex.modulewebgecko.adapter.PlugAdapter;
import com.norvanex.modulewebgecko.utils.PlugUtil;
import com.norvanex.stubserver.StubServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.mozilla.geckoview.GeckoRuntime;
import org.mozilla.geckoview.WebExtension;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The extension screen: the installed list, switching and uninstalling, installing from a file
 * and from a link on 127.0.0.1, and the store's catalogue from the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class PlugActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private File xpi(File dir, String id, String name) throws Exception {
        File file = new File(dir, id.replace('@', '_') + ".xpi");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            zip.putNextEntry(new ZipEntry("manifest.json"));
            zip.write(("{\"manifest_version\":2,\"name\":\"" + name + "\",\"version\":\"1.0\","
                    + "\"browser_specific_settings\":{\"gecko\":{\"id\":\"" + id + "\"}}}").getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return file;
    }

    /**
     * Each round advances the main looper by 100 ms and sleeps 20 ms of real time; it fails with
     * "timed out" once ten seconds of wall time pass.
     */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /**
     * Idling the main looper lets the list result's callback fill the collection before it is
     * returned.
     */
    private static List<WebExtension> installed(GeckoRuntime runtime) {
        List<WebExtension> list = new ArrayList<>();
        runtime.getWebExtensionController().list().accept(list::addAll);
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    @Test
    public void listsSwitchesUninstallsInstallsAndShowsTheStore() throws Exception {
        // Starts StubServer, which supplies the store catalogue shown near the end.
        StubServer.startAndUse();
        UserPreference.save("PLUGXIEYIv2", false);
        GeckoRuntime runtime = GeckoRuntime.create(BaseApplication.getAppContext());
        BaseApplication.getAppContext().setsGeckoRuntime(runtime);
        File dir = folder.getRoot();
        // One flag per install; the second wait also requires the first flag, so both callbacks
        // must have reported success before the screen opens.
        boolean[] done = new boolean[2];
        PlugUtil.install(BaseApplication.getAppContext(), xpi(dir, "one@example.org", "One").getPath(), b -> done[0] = b);
        waitFor(() -> done[0]);
        PlugUtil.install(BaseApplication.getAppContext(), xpi(dir, "two@example.org", "Two").getPath(), b -> done[1] = b);
        waitFor(() -> done[0] && done[1]);

        PlugActivity activity = Robolectric.buildActivity(PlugActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.lv_plug);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        PlugAdapter adapter = (PlugAdapter) list.getAdapter();
        assertEquals("One", adapter.getList().get(0).name);

        // switched off by the user: off in the runtime and remembered
        WebExtension one = installed(runtime).get(0);
        activity.setEnableExten(false, one);
        assertFalse(installed(runtime).get(0).metaData.enabled);
        assertTrue(UserPreference.read("ALLCLOSEDCRXv4", "").contains("one@example.org"));
        activity.setEnableExten(true, one);
        assertTrue(installed(runtime).get(0).metaData.enabled);

        // uninstalled from its detail view; the list refreshes
        DetailSettingView detail = new DetailSettingView(activity, installed(runtime).get(1), activity);
        detail.findViewById(R.id.tv_uninstall).performClick();
        waitFor(() -> adapter.getList().size() == 1);
        assertEquals(1, installed(runtime).size());

        // a local file coming back from the file chooser
        File local = xpi(folder.newFolder(), "three@example.org", "Three");
        Intent data = new Intent().setData(Uri.fromFile(local));
        // onActivityResult is protected, so it is called through reflection, with the chooser
        // request code and RESULT_OK, as when the file chooser returns a file URI.
        java.lang.reflect.Method result = PlugActivity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
        result.setAccessible(true);
        result.invoke(activity, FileUtil.OPEN_FILE_CHOOSER_ACTIVITYS, Activity.RESULT_OK, data);
        waitFor(() -> installed(runtime).size() == 2);

        // a link to a package served on 127.0.0.1
        File served = folder.newFolder("served");
        xpi(served, "four@example.org", "Four");
        // Math.random() * 90 truncates to 0..89, so the port lies between 21900 and 21989.
        FileServer server = new FileServer(21900 + (int) (Math.random() * 90), served);
        server.start();
        try {
            boolean[] linked = new boolean[1];
            PlugUtil.install(activity, "http://127.0.0.1:" + server.getListeningPort() + "/four_example.org.xpi", b -> linked[0] = b);
            waitFor(() -> linked[0]);
        } finally {
            server.stop();
        }
        assertEquals(3, installed(runtime).size());

        // the store's catalogue from the server stand-in
        activity.findViewById(R.id.iv_search).performClick();
        PulmListView shop = activity.findViewById(R.id.pl_plug);
        waitFor(() -> shop.getAdapter() != null && ((ListAdapter) shop.getAdapter()).getCount() > 0);
        assertEquals(View.VISIBLE, shop.getVisibility());
        assertEquals(View.GONE, list.getVisibility());

        // a zip holding a note and a package, picked while the store can't be reached
        StubServer.stopRunning();
        File packed = new File(folder.getRoot(), "packed.zip");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(packed))) {
            zip.putNextEntry(new ZipEntry("readme.txt"));
            zip.closeEntry();
            zip.putNextEntry(new ZipEntry("five.xpi"));
            zip.write(java.nio.file.Files.readAllBytes(xpi(folder.newFolder(), "five@example.org", "Five").toPath()));
            zip.closeEntry();
        }
        result.invoke(activity, FileUtil.OPEN_FILE_CHOOSER_ACTIVITYS, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(packed)));
        waitFor(() -> installed(runtime).size() == 4);
    }
}
