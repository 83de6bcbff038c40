/*
 * Reports whether a package name was given: true for any non-null, non-empty string.
 */
package browser.utils;

import browser.ui.activities.HomeActivity;

public class DeviceUtil {

    public static boolean checkPackage(HomeActivity homeActivity, String pkgName) {
        if (pkgName == null || "".equals(pkgName)) {
            return false;
        }
        return true;
    }
}
