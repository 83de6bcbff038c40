package com.norvanex.modulebase.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMimeTypeMap;

import android.webkit.MimeTypeMap;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FileUtilTest {

    @Test
    public void downloadNamesComeFromHeaderThenUrlThenMime() {
        assertEquals("report 2024.pdf", FileUtil.getReallyFileName("https://a.com/dl?id=1",
                "attachment; filename=\"report 2024.pdf\"", "application/pdf"));
        assertEquals("文件.txt", FileUtil.getReallyFileName("https://a.com/dl",
                "attachment; filename=\"x.txt\"; filename*=UTF-8''%E6%96%87%E4%BB%B6.txt", ""));
        assertEquals("song.mp3", FileUtil.getReallyFileName("https://a.com/music/song.mp3?x=1", "", ""));

        ShadowMimeTypeMap mimes = shadowOf(MimeTypeMap.getSingleton());
        mimes.addExtensionMimeTypeMapping("png", "image/png");
        assertEquals("photo.png", FileUtil.getReallyFileName("https://a.com/photo", null, "image/png"));
        assertEquals("download", FileUtil.getReallyFileName("https://a.com/", "", ""));
        assertEquals("a_b_c.txt", FileUtil.getReallyFileName("https://a.com/x", "attachment; filename=\"a:b?c.txt\"", ""));
    }

    @Test
    public void versionsCompareNumberByNumber() {
        assertEquals(1, MyUtils.compareVersion("1.10", "1.9"));
        assertEquals(0, MyUtils.compareVersion("2.0", "2"));
        assertEquals(-1, MyUtils.compareVersion("1.2.3", "1.2.10"));
    }
}
