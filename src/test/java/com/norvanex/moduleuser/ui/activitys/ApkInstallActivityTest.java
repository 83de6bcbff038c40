/*
 * Writes a small file with an ".apk.1" name into the cache folder and starts ApkInstallActivity
 * with a view Intent for it. It then polls until some activity start is recorded, and checks that
 * the start goes to the package installer. The handoff is asynchronous, so the polling keeps
 * idling the main looper.
 */
package com.norvanex.moduleuser.ui.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;


import com.norvanex.modulebase.utils.FileUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;

/**
 * An ".apk.1" file handed to the app goes on to the package installer.
 */
@RunWith(RobolectricTestRunner.class)
public class ApkInstallActivityTest {

    private ActivityController<ApkInstallActivity> controller;

    @After
    public void tearDown() {
        if (controller != null) controller.pause().stop().destroy();
    }

    @Test
    public void apkOneGoesToTheInstaller() throws Exception {
        // The ".apk.1" suffix is the case under test, not a plain ".apk".
        File apk = new File(FileUtil.getClearCache(), "game.apk.1");
        try (FileOutputStream out = new FileOutputStream(apk)) {
            // The bytes begin with the ZIP local header signature "PK\3\4", the format an APK
            // uses; the rest is filler.
            out.write(new byte[]{'P', 'K', 3, 4, 1, 2, 3});
        }
        controller = Robolectric.buildActivity(ApkInstallActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.fromFile(apk))).setup();
        Intent install = null;
        // Polls at most 200 times 20 ms, about 4 seconds, for a start recorded on the
        // application's shadow.
        for (int i = 0; i < 200 && install == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertNotNull(install);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // The installer is reached through the APK MIME type on a view Intent.
        assertEquals("application/vnd.android.package-archive", install.getType());
    }
}
