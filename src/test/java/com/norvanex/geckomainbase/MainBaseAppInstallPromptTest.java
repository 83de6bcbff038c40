/*
 * Installs two generated extension packages into a GeckoRuntime whose prompt delegate is set by
 * MainBaseApp.setPromptDelegate, and checks when the user is asked. xpi writes a minimal manifest
 * with two permissions. installedCount reads the controller's list through a GeckoResult and idles
 * the main looper so the result is delivered. The first id installs with no dialog. The second
 * stays uninstalled behind an AlertDialog until its positive button is clicked, after which the
 * count goes from 1 to 2.
 */
package com.norvanex.geckomainbase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.MainLooper.waitFor;

import android.app.AlertDialog;
import android.os.Looper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.mozilla.geckoview.GeckoResult;
import org.mozilla.geckoview.GeckoRuntime;
import org.mozilla.geckoview.WebExtension;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import custom.GeckoTabTestScreen;

/**
 * MainBaseApp's install prompt: the app's own extensions install without asking; another
 * extension with permissions waits for the user's answer in the permission dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class MainBaseAppInstallPromptTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private File xpi(String id) throws Exception {
        // The id, with '@' swapped for '_', names the file, so each id gets its own file in the
        // temporary folder.
        File file = folder.newFile(id.replace('@', '_') + ".xpi");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            zip.putNextEntry(new ZipEntry("manifest.json"));
            // Manifest version 2 with the storage and tabs permissions. The gecko id set here is
            // the id the installed extension reports, as checked later on other[0].id.
            zip.write(("{\"manifest_version\":2,\"name\":\"" + id + "\",\"version\":\"1.0\","
                    + "\"permissions\":[\"storage\",\"tabs\"],"
                    + "\"browser_specific_settings\":{\"gecko\":{\"id\":\"" + id + "\"}}}").getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return file;
    }

    private static int installedCount(GeckoRuntime runtime) {
        // Stays -1 if the list never arrives, so an assertion fails with -1 instead of the test
        // hanging.
        final int[] count = {-1};
        runtime.getWebExtensionController().list().accept(new GeckoResult.Consumer<List<WebExtension>>() {
            @Override
            public void accept(List<WebExtension> list) {
                count[0] = list.size();
            }
        });
        // Idling lets the result's consumer run before the count is read.
        shadowOf(Looper.getMainLooper()).idle();
        return count[0];
    }

    @Test
    public void builtInIdsInstallWithoutAskingOthersShowThePermissionDialog() throws Exception {
        // The app's handler belongs to the thread that first asks for it: the main one, as at start.
        com.norvanex.modulebase.globalvariable.BaseApplication.getAppContext().getHandler();
        Robolectric.buildActivity(GeckoTabTestScreen.class).setup().get();
        GeckoRuntime runtime = GeckoRuntime.create(RuntimeEnvironment.getApplication());
        MainBaseApp.setPromptDelegate(runtime);

        final WebExtension[] own = new WebExtension[1];
        runtime.getWebExtensionController().install(xpi("tools@norvanex.com").getPath())
                .accept(e -> own[0] = e);
        // Waits for the install result of the first package.
        waitFor(10000, () -> own[0] != null);
        // No dialog of any kind was shown for this id, yet the extension counts as installed.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(1, installedCount(runtime));

        final WebExtension[] other = new WebExtension[1];
        runtime.getWebExtensionController().install(xpi("helper@example.org").getPath())
                .accept(e -> other[0] = e);
        waitFor(10000, () -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // While the dialog is open the second extension is not installed yet, so the count is
        // still 1.
        assertEquals(1, installedCount(runtime));

        // Accepting the permissions lets the pending install finish.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(10000, () -> other[0] != null);
        assertEquals("helper@example.org", other[0].id);
        assertEquals(2, installedCount(runtime));
    }
}
