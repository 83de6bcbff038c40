/*
 * Unpacks a zip or CRX file into a folder and packs a folder's contents into a zip. Unpacking
 * first lets skipCrxHeader move a buffered stream past any CRX header, then reads the rest as a
 * zip stream, one entry at a time. Packing walks the folder tree recursively and writes a
 * directory entry before each directory's children.
 */
package com.norvanex.modulebase.utils;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Packs a folder into a zip and unpacks zips (also Chrome .crx packages, whose zip follows a
 * "Cr24" header).
 */
public class ZipUtils {

    /**
     * Unpacks every entry of the zip into folderPath (created when missing), keeping the
     * entries' folders.
     */
    public static void upZipFile(File zipFile, String folderPath) throws IOException {
        File target = new File(folderPath);
        target.mkdirs();
        // The BufferedInputStream is needed because skipCrxHeader marks and resets the stream,
        // which a plain FileInputStream does not support.
        InputStream in = new BufferedInputStream(new FileInputStream(zipFile));
        try {
            skipCrxHeader(in);
            ZipInputStream zis = new ZipInputStream(in);
            ZipEntry entry;
            byte[] buf = new byte[8192];
            // Each entry's canonical path must equal the target or lie under it, or unpacking
            // stops with an IOException. For example, an entry named "../x" resolves outside the
            // target and is rejected. Entries written before that point stay on disk.
            String targetPath = target.getCanonicalPath();
            while ((entry = zis.getNextEntry()) != null) {
                File out = new File(target, entry.getName());
                String outPath = out.getCanonicalPath();
                if (!outPath.equals(targetPath)
                        && !outPath.startsWith(targetPath + File.separator)) {
                    throw new IOException("Zip entry outside target folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                // Parent folders are made here because a zip may list files without separate
                // directory entries.
                out.getParentFile().mkdirs();
                OutputStream os = new FileOutputStream(out);
                try {
                    int n;
                    // zis.read returns -1 at the end of the current entry, not at the end of the
                    // whole zip.
                    while ((n = zis.read(buf)) != -1) {
                        os.write(buf, 0, n);
                    }
                } finally {
                    os.close();
                }
            }
        } finally {
            in.close();
        }
    }

    /** Moves the stream past a CRX header (versions 2 and 3), if the file has one. */
    private static void skipCrxHeader(InputStream in) throws IOException {
        // The mark allows 16 bytes: the 12-byte head plus the 4 more bytes that version 2 reads.
        // reset is only called within the first 12 bytes.
        in.mark(16);
        byte[] head = new byte[12];
        DataInputStream din = new DataInputStream(in);
        try {
            din.readFully(head);
        } catch (IOException e) {
            in.reset();
            return;
        }
        // A stream shorter than 12 bytes, or one not starting with "Cr24", is rewound so the zip
        // reader sees its first bytes.
        if (head[0] != 'C' || head[1] != 'r' || head[2] != '2' || head[3] != '4') {
            in.reset();
            return;
        }
        ByteBuffer bb = ByteBuffer.wrap(head).order(ByteOrder.LITTLE_ENDIAN);
        // After the magic, the header holds little-endian ints: the version at byte 4, then a
        // length at byte 8.
        int version = bb.getInt(4);
        long skip;
        if (version == 2) {
            byte[] more = new byte[4];
            din.readFully(more);
            int keyLen = bb.getInt(8);
            int sigLen = ByteBuffer.wrap(more).order(ByteOrder.LITTLE_ENDIAN).getInt();
            // Version 2 stores a key length and a signature length, and both blocks are skipped.
            // Any other version is read as having one header length at byte 8. The sum is taken as
            // a long so two large ints do not overflow.
            skip = (long) keyLen + sigLen;
        } else {
            skip = bb.getInt(8);
        }
        while (skip > 0) {
            // skip may advance fewer bytes than asked, so it loops. Zero progress means the file
            // ended inside the header.
            long n = in.skip(skip);
            if (n <= 0) {
                throw new IOException("Truncated crx header");
            }
            skip -= n;
        }
    }

    /**
     * Packs the contents of the folder srcPath into the zip zipPath. Entry names are relative to
     * the folder, so its files are at the root of the zip.
     */
    public static void ZipFolder(String srcPath, String zipPath) throws IOException {
        File src = new File(srcPath);
        ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zipPath));
        try {
            // listFiles returns null for a path that is not a folder or cannot be read, which
            // leaves an empty zip.
            File[] children = src.listFiles();
            if (children != null) {
                for (File child : children) {
                    zip(child, child.getName(), zos);
                }
            }
        } finally {
            zos.close();
        }
    }

    private static void zip(File file, String name, ZipOutputStream zos) throws IOException {
        if (file.isDirectory()) {
            // Directory entries end in "/" so they read back as directories and empty folders are
            // kept. Names always use "/" whatever the platform separator is.
            zos.putNextEntry(new ZipEntry(name + "/"));
            zos.closeEntry();
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    zip(child, name + "/" + child.getName(), zos);
                }
            }
            return;
        }
        // Each file entry is opened, streamed in 8 KB blocks and closed before the next entry
        // begins.
        zos.putNextEntry(new ZipEntry(name));
        InputStream in = new FileInputStream(file);
        try {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                zos.write(buf, 0, n);
            }
        } finally {
            in.close();
        }
        zos.closeEntry();
    }
}
