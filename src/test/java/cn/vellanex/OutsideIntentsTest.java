/*
 * Resolves two outside intents through the package manager against the manifest's intent filters.
 * A browsable https link must reach MainActivity, and an apk content URI with the package-archive
 * type must reach ApkInstallActivity.
 */
package cn.vellanex;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.norvanex.moduleuser.ui.activitys.ApkInstallActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Links and apk files that other apps send reach the browser through the manifest's filters.
 */
@RunWith(RobolectricTestRunner.class)
public class OutsideIntentsTest {

    private static String resolve(Intent intent) {
        // If no activity matches, info is null and the test fails at the next line.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        return info.activityInfo.name;
    }

    @Test
    public void aLinkOpensTheMainScreenAndAnApkFileTheInstaller() {
        // BROWSABLE is the category that links from other apps carry.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.org/a.html"))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        assertEquals(MainActivity.class.getName(), resolve(link));

        // setDataAndType sets the URI and the MIME type together, so both are matched against the
        // filter.
        Intent apk = new Intent(Intent.ACTION_VIEW).setDataAndType(
                Uri.parse("content://files/Download/app.apk"), "application/vnd.android.package-archive");
        assertEquals(ApkInstallActivity.class.getName(), resolve(apk));
    }
}
