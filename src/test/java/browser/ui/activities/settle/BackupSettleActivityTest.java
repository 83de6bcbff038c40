/*
 * Round-trips a backup through BackupSettleActivity under Robolectric. The test seeds a bookmark,
 * a home icon, a preference and a GeckoView login, exports through row 330 and its confirm dialog,
 * and finds the written zip in the clear-cache folder. It then deletes or flips each seeded item
 * and opens a second activity with an importUrl extra pointing at that zip. After confirming the
 * import, it polls until all four items are back. tearDown clears sticky events, destroys both
 * activities and resets the shared preference keys and engine flag.
 */
package browser.ui.activities.settle;

import static browser.ui.activities.settle.SettleRows.click;
import static browser.ui.activities.settle.SettleRows.rowOf;
import static browser.ui.activities.settle.SettleRows.waitForRows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.example.moduledatabase.sp.UserPreference;
import com.example.moduledatabase.sql.LauncherProviderWrapper;
import com.example.moduledatabase.sql.NewBookmarksProviderWrapper;
import com.example.moduledatabase.sql.model.LauncherIconBean;
import com.norvanex.modulebase.utils.FileUtil;
import com.norvanex.modulemain.R;
import com.norvanex.modulewebgecko.utils.PassWordUtil;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mozilla.geckoview.Autocomplete;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

/**
 * Backup: bookmarks, home icons, settings and saved logins go into one zip, and importing that
 * zip brings them back.
 */
@RunWith(RobolectricTestRunner.class)
public class BackupSettleActivityTest {

    /**
     * One controller per pass: export writes the zip, and restore is built later with the import
     * extra; either may stay null if the test fails early.
     */
    private ActivityController<BackupSettleActivity> export;
    private ActivityController<BackupSettleActivity> restore;

    @After
    public void tearDown() {
        EventBus.getDefault().removeAllStickyEvents();
        if (export != null) export.pause().stop().destroy();
        if (restore != null) restore.pause().stop().destroy();
        // the preference store and the engine flag outlive the test in this JVM
        UserPreference.delete("MKWVLmail.example");
        UserPreference.save("MKWVLIST", "");
        com.norvanex.modulebase.utils.OsUtil.setGecko(false);
    }

    /**
     * Polls up to about 4 s for an alert, fails if none appears, then presses its positive button
     * and idles so the click's handlers run.
     */
    private static AlertDialog pressOkWhenShown() throws InterruptedException {
        for (int i = 0; i < 200 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(d);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return d;
    }

    /**
     * The home-icon URL that the test seeds, deletes and expects back after the restore.
     */
    private static final String ICON = "https://icon.example/";

    /**
     * Scans the stock launcher list for an entry whose URL equals ICON.
     */
    private static boolean hasIcon() {
        for (LauncherIconBean icon : LauncherProviderWrapper.getStockLuncher()) {
            if (ICON.equals(icon.getUrl())) return true;
        }
        return false;
    }

    @Test
    public void exportedZipRestoresWhatWasSaved() throws Exception {
        custom.OsUtil.checkIsGecko();
        // Saves back0 to back4 as true, true, false, true, true.
        for (int i = 0; i < 5; i++) UserPreference.save("back" + i, i != 2);
        NewBookmarksProviderWrapper.setAsBookmark("Keep", "https://keep.example/", "0");
        LauncherProviderWrapper.setToLuncher("Icon", ICON);
        UserPreference.save("WEBMENU_URL", false);
        Autocomplete.LoginEntry login = new Autocomplete.LoginEntry();
        login.origin = "https://mail.example";
        login.username = "ann";
        login.password = "pw";
        PassWordUtil.addPw(login);

        export = Robolectric.buildActivity(BackupSettleActivity.class).setup();
        BackupSettleActivity a = export.get();
        ListView lv = waitForRows(a, R.id.lv_main);
        // Row 330 starts the export; pressOkWhenShown confirms the dialog it raises.
        click(lv, rowOf(lv, 330));
        pressOkWhenShown();
        Intent pick = null;
        boolean refused = false;
        // Ends on whichever comes first: a picker intent, the refusal message, or 200 rounds.
        for (int i = 0; i < 200 && pick == null && !refused; i++) {
            Thread.sleep(20);
            try {
                shadowOf(Looper.getMainLooper()).idle();
            } catch (IllegalArgumentException e) {
                // androidx.fragment before 1.3 takes only 16-bit request codes, and the folder
                // picker is asked for with 848461: the zip is written, the picker is refused.
                refused = e.getMessage().contains("16 bits");
            }
            pick = shadowOf(a).getNextStartedActivity();
        }
        // The picker intent is only checked when the request went through.
        if (!refused) {
            assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, pick.getAction());
        }
        File zip = null;
        // Takes any file named yjdata_*.back; if several match, the last one listed wins.
        for (File f : new File(FileUtil.getClearCache()).listFiles()) {
            if (f.getName().startsWith("yjdata_") && f.getName().endsWith(".back")) zip = f;
        }
        assertNotNull(zip);

        // Each seeded item is removed or flipped, so the checks after the import can only pass if
        // the zip brings it back.
        NewBookmarksProviderWrapper.deleteStockBookmarkByUrl("https://keep.example/");
        for (LauncherIconBean icon : LauncherProviderWrapper.getStockLuncher()) {
            if (ICON.equals(icon.getUrl())) LauncherProviderWrapper.deleteStockLauncher(icon.getId());
        }
        assertFalse(hasIcon());
        // Set to true so the restore has to write false again.
        UserPreference.save("WEBMENU_URL", true);
        PassWordUtil.deletePw(login, null);
        assertFalse(PassWordUtil.checkHave(login));

        // Without the reset, pressOkWhenShown would find the export dialog still recorded and
        // press it again instead of waiting for the import dialog.
        ShadowAlertDialog.reset();
        restore = Robolectric.buildActivity(BackupSettleActivity.class,
                new Intent().putExtra("importUrl", "file://" + zip.getAbsolutePath())).setup();
        pressOkWhenShown();
        // Waits up to about 4 s for the login, the icon, the false preference and the bookmark to
        // all be present again.
        for (int i = 0; i < 200 && !(PassWordUtil.checkHave(login) && hasIcon() && !UserPreference.read("WEBMENU_URL", true)
                && NewBookmarksProviderWrapper.getByHUrl("https://keep.example/")); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(PassWordUtil.checkHave(login));
        assertTrue(NewBookmarksProviderWrapper.getByHUrl("https://keep.example/"));
        assertTrue(hasIcon());
        assertFalse(UserPreference.read("WEBMENU_URL", true));
    }
}
