/*
 * Drives PassWordActivity end to end over the saved-login store in UserPreference. One test saves
 * a login with PassWordUtil.addPw and writes a CSV into the cache folder. It then starts the
 * import from the top menu, answers the ACTION_OPEN_DOCUMENT request with that file and confirms.
 * Next it lists the logins, deletes one, and exports the rest after a faked lock-screen
 * confirmation. The other test checks that a password containing a quote and a comma survives
 * export and PwCsvTool.parseCsv. Asynchronous steps are awaited by calling idle() up to 200 times.
 */
package com.norvanex.geckomainbase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.ListView;

import com.example.moduledatabase.sp.UserPreference;
import com.norvanex.modulebase.utils.FileUtil;
import com.norvanex.modulemain.R;
import com.norvanex.geckomainbase.utils.PwCsvTool;
import com.norvanex.modulewebgecko.utils.PassWordUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mozilla.geckoview.Autocomplete;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

/**
 * Saved logins: a CSV file is imported (a login already saved is skipped), the logins are
 * listed and one is deleted.
 */
@RunWith(RobolectricTestRunner.class)
public class PassWordActivityTest {

    /**
     * Kept so dropLogins can shut down the activity a test built before it clears the store.
     */
    private ActivityController<PassWordActivity> controller;

    /** The preference store outlives a test in this JVM: no saved login of these sites. */
    @org.junit.Before
    @After
    public void dropLogins() {
        // The lifecycle steps run in order: pause, then stop, then destroy.
        if (controller != null) controller.pause().stop().destroy();
        controller = null;
        // Each site is saved under this prefix plus its host. The MKWVLIST value, emptied below,
        // lists the saved hosts.
        UserPreference.delete("MKWVLmail.example");
        UserPreference.delete("MKWVLshop.example");
        UserPreference.save("MKWVLIST", "");
    }

    private static void idle() throws InterruptedException {
        // A short real sleep lets other threads run before the work they posted is drained.
        Thread.sleep(20);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Autocomplete.LoginEntry login(String origin, String user, String pw) {
        Autocomplete.LoginEntry e = new Autocomplete.LoginEntry();
        e.origin = origin;
        e.formActionOrigin = origin;
        e.username = user;
        e.password = pw;
        return e;
    }

    private static void clickRow(ListView lv, int row) {
        // Clicks a row view taken from the adapter, using the row as both position and id, then
        // drains the main looper so the click's effects are in place.
        lv.performItemClick(lv.getAdapter().getView(row, null, lv), row, row);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void csvImportListAndDelete() throws Exception {
        Autocomplete.LoginEntry ann = login("https://mail.example", "ann", "pw1");
        Autocomplete.LoginEntry bob = login("https://shop.example", "bob", "pw2");
        PassWordUtil.addPw(ann);
        File csv = new File(FileUtil.getClearCache(), "logins.csv");
        Files.write(csv.toPath(), ("url,username,password,httpRealm,formActionOrigin,guid\n"
                + "https://mail.example,ann,pw1,,https://mail.example,\n"
                + "https://shop.example,bob,pw2,,https://shop.example,\n").getBytes(StandardCharsets.UTF_8));

        controller = Robolectric.buildActivity(PassWordActivity.class).setup();
        PassWordActivity a = controller.get();
        ListView top = a.findViewById(R.id.lv_top_settle);
        // In this activity's top menu, row 6 starts the import, row 1 shows the saved logins and
        // row 5 exports them.
        clickRow(top, 6);
        Intent pick = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.getAction());
        // The file picker's answer is faked with the CSV's file URI.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(csv)));
        for (int i = 0; i < 200 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) idle();
        // Accepting the confirmation dialog starts the import.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // ann is already saved, so only bob is new; the wait ends once bob is stored.
        for (int i = 0; i < 200 && !PassWordUtil.checkHave(bob); i++) idle();
        assertTrue(PassWordUtil.checkHave(bob));

        clickRow(top, 1);
        ListView logins = a.findViewById(R.id.lv_settle);
        // Two logins are expected: ann, saved before the import, and bob, imported. ann's line in
        // the CSV must not add a second copy.
        for (int i = 0; i < 200 && (logins.getAdapter() == null || logins.getAdapter().getCount() != 2); i++) idle();
        assertEquals(2, logins.getAdapter().getCount());
        // The list order is not fixed, so bob's row is found by username.
        int row = ((PwAdapter) logins.getAdapter()).getList().get(0).username.equals("bob") ? 0 : 1;
        // The delete control sits inside the row view; its click opens a confirmation dialog.
        logins.getAdapter().getView(row, null, logins).findViewById(R.id.tv_delete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        for (int i = 0; i < 200 && PassWordUtil.checkHave(bob); i++) idle();
        assertFalse(PassWordUtil.checkHave(bob));
        // Deleting bob leaves ann in place.
        assertTrue(PassWordUtil.checkHave(ann));

        // Export: after the device's lock screen confirms, the logins are written as CSV.
        shadowOf(a.getSystemService(android.app.KeyguardManager.class)).setIsDeviceSecure(true);
        clickRow(top, 5);
        Intent confirm = shadowOf(a).getNextStartedActivity();
        shadowOf(a).receiveResult(confirm, Activity.RESULT_OK, null);
        // Export files are found by their "yjpassword_" prefix, and the first match is read.
        File[] out = new File(FileUtil.getClearCache()).listFiles((dir, name) -> name.startsWith("yjpassword_"));
        String csvOut = new String(Files.readAllBytes(out[0].toPath()), StandardCharsets.UTF_8);
        // Every field is written in double quotes, and the deleted login is absent.
        assertTrue(csvOut, csvOut.contains("\"https://mail.example\",\"ann\",\"pw1\""));
        assertFalse(csvOut.contains("bob"));
    }

    @Test
    public void exportedLoginWithAQuoteIsReadBackWhole() throws Exception {
        // The password holds a double quote and a comma, the two characters that CSV must escape
        // or quote.
        PassWordUtil.addPw(login("https://mail.example", "ann", "p\"w,1"));
        controller = Robolectric.buildActivity(PassWordActivity.class).setup();
        PassWordActivity a = controller.get();
        shadowOf(a.getSystemService(android.app.KeyguardManager.class)).setIsDeviceSecure(true);
        clickRow(a.findViewById(R.id.lv_top_settle), 5);
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK, null);
        File[] out = new File(FileUtil.getClearCache()).listFiles((dir, name) -> name.startsWith("yjpassword_"));
        List<Autocomplete.LoginEntry> back = PwCsvTool.parseCsv(out[0].getAbsolutePath());
        assertEquals(1, back.size());
        assertEquals("ann", back.get(0).username);
        // Reading it back whole shows the quote was escaped and the comma stayed inside one field.
        assertEquals("p\"w,1", back.get(0).password);
    }
}
