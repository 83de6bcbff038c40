/*
 * Round-trips folders through ZipUtils: ZipFolder packs a temporary folder, upZipFile unpacks it,
 * and the file contents are compared as UTF-8 text. The second case puts a CRX3-style prefix
 * before the zip data, to show that the unpacker finds the archive after the header.
 */
package com.norvanex.modulebase.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class ZipUtilsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static String read(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }

    private static void write(File f, String text) throws Exception {
        // Creates the parent folders so that nested entries such as img/icon.txt can be written.
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void folderZipsAndUnzipsWithItsFilesAtTheRoot() throws Exception {
        File src = tmp.newFolder("backup");
        write(new File(src, "bookmark.back"), "bookmarks");
        write(new File(src, "img/icon.txt"), "icon");
        File zip = new File(tmp.getRoot(), "backup.back");
        // The archive uses a .back extension; the unpacked entries must land directly under the
        // target, not under a backup folder.
        ZipUtils.ZipFolder(src.getAbsolutePath(), zip.getAbsolutePath());

        File out = tmp.newFolder("restore");
        // The target is given with a trailing slash here and without one in the CRX case, so both
        // forms must work.
        ZipUtils.upZipFile(zip, out.getAbsolutePath() + "/");
        assertEquals("bookmarks", read(new File(out, "bookmark.back")));
        assertEquals("icon", read(new File(out, "img/icon.txt")));
    }

    @Test
    public void crxHeaderIsSkipped() throws Exception {
        File src = tmp.newFolder("ext");
        write(new File(src, "manifest.json"), "{\"name\":\"x\"}");
        File zip = new File(tmp.getRoot(), "ext.zip");
        ZipUtils.ZipFolder(src.getAbsolutePath(), zip.getAbsolutePath());

        // A CRX3 file: "Cr24", version 3, header length, header bytes, then the zip.
        byte[] header = new byte[]{1, 2, 3, 4, 5};
        ByteArrayOutputStream crx = new ByteArrayOutputStream();
        crx.write("Cr24".getBytes(StandardCharsets.US_ASCII));
        // These eight little-endian bytes are version 3 and then the header length 5, which tells
        // a reader how many bytes to skip before the zip data.
        crx.write(ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putInt(3).putInt(header.length).array());
        crx.write(header);
        crx.write(Files.readAllBytes(zip.toPath()));
        File crxFile = new File(tmp.getRoot(), "ext.crx");
        try (FileOutputStream fos = new FileOutputStream(crxFile)) {
            fos.write(crx.toByteArray());
        }

        File out = tmp.newFolder("unpacked");
        // The unpacker is handed the prefixed file, so it must skip 4 magic bytes, 8 length bytes
        // and 5 header bytes before it reads entries.
        ZipUtils.upZipFile(crxFile, out.getAbsolutePath());
        assertTrue(new File(out, "manifest.json").exists());
        assertEquals("{\"name\":\"x\"}", read(new File(out, "manifest.json")));
    }
}
