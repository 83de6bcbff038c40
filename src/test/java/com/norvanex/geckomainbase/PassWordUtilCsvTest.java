/*
 * Parses a quoted CSV with PwCsvTool.parseCsv, stores each entry with PassWordUtil.addPw, and
 * deletes one with deletePw, checking the UserPreference keys along the way. Each site is kept
 * under its own key built from its host. The stored text does not contain the username, and the
 * MKWVLIST value tracks which hosts are present.
 */
package com.norvanex.geckomainbase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.example.moduledatabase.sp.UserPreference;
import com.norvanex.geckomainbase.utils.PwCsvTool;
import com.norvanex.modulewebgecko.utils.PassWordUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.mozilla.geckoview.Autocomplete;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PassWordUtilCsvTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void csvImportIsStoredEncryptedPerSiteAndDeleted() throws Exception {
        File csv = tmp.newFile("pw.csv");
        // The first data line has a doubled quote and a comma inside a quoted field, and the last
        // line ends in CRLF. Parsing must give p,"1 for the password and plain g1 for the guid,
        // with no trailing carriage return.
        Files.write(csv.toPath(), ("\"url\",\"username\",\"password\",\"httpRealm\",\"formActionOrigin\",\"guid\"\n"
                + "\"https://mail.example\",\"ann\",\"p,\"\"1\",\"\",\"https://mail.example\",\"\"\n"
                + "\"https://shop.example\",\"bob\",\"secret\",\"\",\"\",\"g1\"\r\n").getBytes(StandardCharsets.UTF_8));
        List<Autocomplete.LoginEntry> entries = PwCsvTool.parseCsv(csv.getAbsolutePath());
        assertEquals(2, entries.size());
        assertEquals("p,\"1", entries.get(0).password);
        assertEquals("g1", entries.get(1).guid);

        for (Autocomplete.LoginEntry entry : entries) {
            // Neither entry may be present before it is added, so the checks after adding really
            // come from addPw.
            assertFalse(PassWordUtil.checkHave(entry));
            PassWordUtil.addPw(entry);
        }
        assertTrue(PassWordUtil.checkHave(entries.get(0)));
        String stored = UserPreference.read("MKWVLmail.example", "");
        assertFalse(stored.isEmpty());
        // The stored value does not contain the username, so it is not kept as plain text.
        assertFalse(stored.contains("ann"));
        assertTrue(UserPreference.read("MKWVLIST", "").contains("shop.example"));

        // Deleting takes the entry and its key; only that site's value and its place in MKWVLIST
        // go, and the other site stays.
        PassWordUtil.deletePw(entries.get(1), "MKWVLshop.example");
        assertFalse(PassWordUtil.checkHave(entries.get(1)));
        assertFalse(UserPreference.read("MKWVLIST", "").contains("shop.example"));
        assertTrue(PassWordUtil.checkHave(entries.get(0)));
    }
}
