/*
 * Exercises two storage wrappers against the database Robolectric provides for BaseApplication.
 * The download records are reached through a DownloadV3ProviderWrapper instance and its static
 * helpers, and the scripts only through static MySptProviderWrapper calls. The download test
 * builds records with bean(), then checks lookups by name, URL and URL plus name, updates that
 * match either by stored id or by URL and name, parsing of the extra header JSON, and deletion by
 * id. The script test switches scripts off by uid and by md5, renames one, and round-trips the
 * backup list without adding rows.
 */
package com.example.moduledatabase.sql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.example.moduledatabase.sql.model.DownloadV2Bean;
import com.example.moduledatabase.sql.model.JSFromNetBean;
import com.example.moduledatabase.sql.model.MySptBean;
import com.norvanex.modulebase.globalvariable.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class DownloadAndScriptProvidersTest {

    /**
     * Builds a record with id -1, so it is not yet tied to a table row. Only url and name vary,
     * and the extra field carries a JSON header map with one Referer entry, which the test reads
     * back later.
     */
    private static DownloadV2Bean bean(String url, String name) {
        return new DownloadV2Bean(-1, "0", "0", 100, url, "ua", "10", "/sdcard/Download", "downloading",
                name, "{\"Referer\":\"https://page.example/\"}", "https://page.example/", "");
    }

    @Test
    public void downloadRecordsAreFoundAndUpdatedByIdOrUrlAndName() {
        DownloadV3ProviderWrapper provider = new DownloadV3ProviderWrapper(null);
        provider.set(bean("https://f.example/a.m3u8", "a.m3u8"));
        provider.set(bean("https://f.example/b.zip", "b.zip"));
        // getByName answers with a boolean, true only for a name already stored.
        assertTrue(provider.getByName("a.m3u8"));
        assertFalse(provider.getByName("c.zip"));

        // A fresh bean (id -1) reaches the record by URL and name, as a restarted task does.
        DownloadV2Bean restarted = bean("https://f.example/b.zip", "b.zip");
        restarted.setTaskid("7");
        provider.updataByTask(restarted);
        assertEquals("7", provider.getByUrl("https://f.example/b.zip").getTaskid());

        // A bean read from the table keeps its record even when the name changes.
        DownloadV2Bean done = provider.getByUrlandName("https://f.example/a.m3u8", "a.m3u8");
        done.setName("a.mp4");
        done.setStatus("taskComplete");
        provider.updataByTask(done);
        assertNull(provider.getByUrlandName("https://f.example/a.m3u8", "a.m3u8"));
        assertEquals("taskComplete", provider.getByUrlandName("https://f.example/a.m3u8", "a.mp4").getStatus());

        // getStringStringHashMap turns the extra JSON into a map; a non-JSON string, as on the
        // next line, gives null rather than an empty map.
        assertEquals("https://page.example/", DownloadV3ProviderWrapper.getStringStringHashMap(done.getExtra()).get("Referer"));
        assertNull(DownloadV3ProviderWrapper.getStringStringHashMap("coredownload"));

        // b.zip comes first even though it was stored second, so get() does not return rows in
        // insertion order.
        assertEquals("b.zip", provider.get().get(0).getName());
        // delete is static and takes the row id that getByUrlandName filled in; one of the two
        // records remains.
        DownloadV3ProviderWrapper.delete(done.getId());
        assertEquals(1, provider.get().size());
    }

    /**
     * Builds a script with the given uid and md5 and the default flag "1"; this test reaches the
     * id 12 script by uid and the id -1 script by md5.
     */
    private static JSFromNetBean script(int id, String md5, String name) {
        JSFromNetBean js = new JSFromNetBean();
        js.setId(id);
        js.setMd5(md5);
        js.setJsname(name);
        js.setJsdefault("1");
        return js;
    }

    @Test
    public void scriptsSwitchUpdateAndRestoreWithoutDuplicates() {
        MySptProviderWrapper.setByJs(script(12, "m12", "Reader"));
        MySptProviderWrapper.setByJs(script(-1, "local", "Mine"));

        // The second argument is stored as the record's extra, which reads back as "0" below for
        // both the uid path and the md5 path.
        MySptProviderWrapper.OpenOrdelByUID(12, "0");
        MySptProviderWrapper.OpenOrdelByMD5("local", "0");
        assertEquals("0", MySptProviderWrapper.getByUid(12).getExtra());
        assertEquals("0", MySptProviderWrapper.getByMD5("local").getExtra());

        // update matches the existing uid 12 row and replaces its detail, so the name changes
        // without adding a row.
        MySptProviderWrapper.update(script(12, "m12", "Reader 2"));
        assertEquals("Reader 2", MySptProviderWrapper.getByUid(12).getDetail().getJsname());

        // A backup holds the detail as text; restoring it over itself adds nothing.
        for (MySptBean item : MySptProviderWrapper.getOutData()) {
            assertNull(item.getDetail());
            MySptProviderWrapper.set(item);
        }
        // Still two rows, because set recognises each restored item as an existing script instead
        // of inserting a copy.
        assertEquals(2, MySptProviderWrapper.get().size());
        assertEquals("Mine", MySptProviderWrapper.getByMD5("local").getDetail().getJsname());

        // Deleting by md5 removes the uid 12 script, so the uid lookup then returns null and one
        // row is left.
        MySptProviderWrapper.deleteByMd5("m12");
        assertNull(MySptProviderWrapper.getByUid(12));
        assertEquals(1, MySptProviderWrapper.get().size());
    }
}
