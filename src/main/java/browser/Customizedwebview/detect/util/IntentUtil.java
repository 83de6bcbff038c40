/*
 * Opens two screens: the downloads list, started by class, and the light-app activity, named by
 * class name inside this app's package and given the URL as the "url" extra.
 */
package browser.Customizedwebview.detect.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import browser.ui.activities.DownloadedActivity;

/**
 * Opens the download list and light-app pages.
 */
public class IntentUtil {

    public static void openDownloadsList(Context context) {
        context.startActivity(new Intent(context, DownloadedActivity.class));
    }

    /**
     * Opens the URL in the light-app screen.
     */
    public void LightApp(Context context, String url) {
        Intent intent = new Intent();
        // The component is resolved by its name string only when startActivity runs, so a wrong
        // name fails at that call.
        intent.setComponent(new ComponentName(context.getPackageName(), "com.norvanex.modulecommon.activitys.LightApp"));
        intent.putExtra("url", url);
        context.startActivity(intent);
    }
}
