/*
 * Launches an HMS ScanKit scan whose result comes back to the given activity under the fixed
 * request code REQUEST_CODE_SCAN_ONE.
 */
package custom;

import android.app.Activity;

import com.huawei.hms.hmsscankit.ScanUtil;

public class QrcodeUtil {
    public static int REQUEST_CODE_SCAN_ONE = 1432534;

    public static void start(Activity mct) {
        ScanUtil.startScan(mct, REQUEST_CODE_SCAN_ONE, null);
    }
}
