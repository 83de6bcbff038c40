/*
 * Tests two PlugUtil flows on a GeckoRuntime under Robolectric. The zip helper writes single-entry
 * archives into a temporary folder and serves as both the backup file and the extension package.
 * The first test restores a one-extension backup and then installs a package that asks for
 * permissions, waiting for a dialog from the prompt delegate set by MainBaseApp. The second test
 * installs through PlugUtil, freezes twice and unfreezes once, reading the enabled flag from the
 * runtime's extension list.
 */
package com.norvanex.modulewebgecko.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.MainLooper.waitFor;

import android.content.Context;
import android.os.Looper;

import com.norvanex.geckomainbase.MainBaseApp;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.mozilla.geckoview.GeckoRuntime;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import custom.GeckoTabTestScreen;

/**
 * After a backup of extensions is restored, an extension installed later is asked about again;
 * extensions that a freeze turned off come back when it ends.
 */
@RunWith(RobolectricTestRunner.class)
public class PlugUtilRestoreTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The try-with-resources block closes the stream, which writes the archive's directory, before
     * the file is handed to a reader.
     */
    private File zip(String name, String entry, String text) throws Exception {
        File file = folder.newFile(name);
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            zip.putNextEntry(new ZipEntry(entry));
            zip.write(text.getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return file;
    }

    @Test
    public void installAfterARestoreShowsThePermissionDialog() throws Exception {
        // The app's handler belongs to the thread that first asks for it: the main one, as at start.
        com.norvanex.modulebase.globalvariable.BaseApplication.getAppContext().getHandler();
        Robolectric.buildActivity(GeckoTabTestScreen.class).setup();
        GeckoRuntime runtime = GeckoRuntime.create(RuntimeEnvironment.getApplication());
        // The delegate set here is expected to answer the install's permission request with the
        // dialog the loop below waits for.
        MainBaseApp.setPromptDelegate(runtime);

        File backup = zip("plug.back", "plugs.json",
                "{\"extensions\":[{\"id\":\"one@example.org\",\"name\":\"One\",\"version\":\"1.0\",\"enabled\":true}]}");
        PlugUtil.recoveryBack(backup.getPath(), 0);

        // The storage and tabs permissions give the install something to ask about. The gecko id
        // names the extension.
        File xpi = zip("helper.xpi", "manifest.json", "{\"manifest_version\":2,\"name\":\"Helper\",\"version\":\"1.0\","
                + "\"permissions\":[\"storage\",\"tabs\"],"
                + "\"browser_specific_settings\":{\"gecko\":{\"id\":\"helper@example.org\"}}}");
        // The install is started on the runtime itself, not through PlugUtil, so any dialog comes
        // from the delegate.
        runtime.getWebExtensionController().install(xpi.getPath());
        long end = System.currentTimeMillis() + 10000;
        // Idles the main looper for up to ten seconds and stops at the first dialog.
        while (ShadowDialog.getLatestDialog() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void extensionsFrozenTwiceAreOnAgainAfterUnfreezing() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        GeckoRuntime runtime = GeckoRuntime.create(context);
        com.norvanex.modulebase.globalvariable.BaseApplication.getAppContext().setsGeckoRuntime(runtime);
        File xpi = zip("one.xpi", "manifest.json", "{\"manifest_version\":2,\"name\":\"One\",\"version\":\"1.0\","
                + "\"browser_specific_settings\":{\"gecko\":{\"id\":\"one@example.org\"}}}");
        boolean[] done = new boolean[1];
        // The callback stores the install result, so the wait passes only when the install reports
        // true.
        PlugUtil.install(context, xpi.getPath(), b -> done[0] = b);
        waitFor(10000, () -> done[0]);

        // Two freezes before one unfreeze. The assertions require the extension to be off after
        // the freezes and on again after the single unfreeze.
        PlugUtil.froz(context, null, false);
        PlugUtil.froz(context, null, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(enabled(runtime));
        PlugUtil.unFroz(context, null, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(enabled(runtime));
    }

    /**
     * Reads the first entry of the runtime's list, the only extension this test installs. The
     * looper is idled so the list callback has run before the flag is returned.
     */
    private static boolean enabled(GeckoRuntime runtime) {
        boolean[] on = new boolean[1];
        runtime.getWebExtensionController().list().accept(list -> on[0] = list.get(0).metaData.enabled);
        shadowOf(Looper.getMainLooper()).idle();
        return on[0];
    }
}
