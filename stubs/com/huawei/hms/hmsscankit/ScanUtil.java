// Stand-in for Huawei's HMS Scan Kit (com.huawei.hms), which no package registry serves. Scanning
// is a device service (camera and Huawei's scanner): this stand-in has no scanner, so a scan
// starts nothing and no scan comes back.
package com.huawei.hms.hmsscankit;

import android.app.Activity;
import android.util.Log;

import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;

public class ScanUtil {

    /**
     * Would open the scanner, which returns its result to the activity's onActivityResult under
     * requestCode. Without a scanner nothing opens and no result comes.
     */
    public static void startScan(Activity activity, int requestCode, HmsScanAnalyzerOptions options) {
        Log.w("ScanUtil", "no code scanner on this device");
    }
}
