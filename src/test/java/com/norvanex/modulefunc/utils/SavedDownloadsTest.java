/*
 * Checks two paths of finished-download handling. A download stored at a file path, once handed to
 * FileUtil.imgorvideoOutputHome, must start a view intent whose data is a content URI under the
 * package's ".fileprovider" authority. A save into a picked document tree whose source stream dies
 * partway must report progress -1 and leave nothing in the cache staging folder. The saved tree
 * URI is deleted from UserPreference after each test.
 */
package com.norvanex.modulefunc.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.example.moduledatabase.sp.UserPreference;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Finished downloads: one stored at a file path opens in another app through the app's file
 * provider, and a write into a picked folder that fails midway leaves no part of the file to be
 * copied there.
 */
@RunWith(RobolectricTestRunner.class)
public class SavedDownloadsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        UserPreference.delete(UserPreference.UP_DOWNLOAD_URL);
    }

    @Test
    public void aDownloadAtAFilePathOpensThroughTheFileProvider() throws Exception {
        File file = new File(app.getFilesDir(), "report.pdf");
        // An empty file is enough, since only its existence and path go into the URI.
        new FileOutputStream(file).close();
        FileUtil.imgorvideoOutputHome(file.getPath(), app);
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("content", view.getData().getScheme());
        assertEquals(app.getPackageName() + ".fileprovider", view.getData().getAuthority());
    }

    @Test
    public void aWriteThatFailsMidwayLeavesNoPartialFileForThePickedFolder() {
        String tree = "content://com.android.externalstorage.documents/tree/primary%3ADownload";
        UserPreference.save(UserPreference.UP_DOWNLOAD_URL, tree);
        // The stream returns 10000 bytes of 'x' and then throws, so the failure comes after data
        // has been written while 20000 is passed as the expected size.
        InputStream broken = new InputStream() {
            private int sent;

            @Override
            public int read() throws IOException {
                if (sent++ < 10000) {
                    return 'x';
                }
                throw new IOException("connection reset");
            }
        };
        // The one-element array lets the lambda record the last progress value it receives.
        int[] result = new int[1];
        DonwloadSaveImg.saveFileInputStream(broken, tree + "/movie.mp4", "http://127.0.0.1:9/movie.mp4", 20000, app,
                (progress, speed, size) -> result[0] = progress);
        assertEquals(-1, result[0]);
        // Any partly written copy under saftemp in the cache directory must have been removed
        // after the failure.
        assertFalse(new File(app.getCacheDir(), "saftemp/movie.mp4").exists());
    }
}
