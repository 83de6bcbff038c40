/*
 * Covers three helpers. FileUtil.getReallyFileName picks a download's file name from the
 * Content-Disposition header first, then the URL path, then the MIME type, with "download" as the
 * last fallback. MyUtils.compareVersion compares dot-separated numbers one part at a time.
 * FileUtil.checkInerToTampForOpen copies a content URI's data into the cache folder.
 * NamingProvider and Robolectric's content resolver shadow supply the name and bytes for that
 * copy.
 */
package com.norvanex.modulebase.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMimeTypeMap;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FileUtilTest {

    @Test
    public void downloadNamesComeFromHeaderThenUrlThenMime() {
        // The quoted filename is taken with its space kept, and the URL is ignored.
        assertEquals("report 2024.pdf", FileUtil.getReallyFileName("https://a.com/dl?id=1",
                "attachment; filename=\"report 2024.pdf\"", "application/pdf"));
        // The percent-encoded UTF-8 filename* parameter wins over the plain filename.
        assertEquals("文件.txt", FileUtil.getReallyFileName("https://a.com/dl",
                "attachment; filename=\"x.txt\"; filename*=UTF-8''%E6%96%87%E4%BB%B6.txt", ""));
        // With no header, the last path segment is used without its query.
        assertEquals("song.mp3", FileUtil.getReallyFileName("https://a.com/music/song.mp3?x=1", "", ""));

        ShadowMimeTypeMap mimes = shadowOf(MimeTypeMap.getSingleton());
        // Registering the mapping gives the MIME lookup an extension for image/png, so "photo"
        // gets ".png".
        mimes.addExtensionMimeTypeMapping("png", "image/png");
        assertEquals("photo.png", FileUtil.getReallyFileName("https://a.com/photo", null, "image/png"));
        // No header, no path segment and no MIME type leave only the fallback name.
        assertEquals("download", FileUtil.getReallyFileName("https://a.com/", "", ""));
        // The ':' and '?' characters are each replaced with '_'.
        assertEquals("a_b_c.txt", FileUtil.getReallyFileName("https://a.com/x", "attachment; filename=\"a:b?c.txt\"", ""));
    }

    @Test
    public void versionsCompareNumberByNumber() {
        // Compared as numbers, 10 > 9, although "1.10" sorts before "1.9" as a string.
        assertEquals(1, MyUtils.compareVersion("1.10", "1.9"));
        // A missing trailing part counts as 0, so "2" equals "2.0".
        assertEquals(0, MyUtils.compareVersion("2.0", "2"));
        // Gives -1 because 3 < 10 in the third part.
        assertEquals(-1, MyUtils.compareVersion("1.2.3", "1.2.10"));
    }

    /** A provider that names its one file with parent-directory segments. */
    public static class NamingProvider extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Every query returns one row whose display name climbs two directories.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME});
            cursor.addRow(new Object[]{"../../notes.txt"});
            return cursor;
        }
        @Override public String getType(Uri uri) { return "text/plain"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void aSharedFileIsCopiedIntoTheCacheFolderUnderItsLastName() throws Exception {
        Robolectric.setupContentProvider(NamingProvider.class, "notes.provider");
        Uri uri = Uri.parse("content://notes.provider/1");
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStream(uri, new ByteArrayInputStream("hello".getBytes("UTF-8")));
        // The copy keeps only the last name segment, so it lands directly in the cache folder.
        File copy = new File(FileUtil.checkInerToTampForOpen(uri.toString()));
        // Canonical paths are compared so that any ".." segments are resolved before the parent is
        // checked.
        assertEquals(new File(FileUtil.getClearCache()).getCanonicalPath(), copy.getCanonicalFile().getParent());
        assertEquals("notes.txt", copy.getName());
    }
}
