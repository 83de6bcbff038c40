package browser.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

/**
 * Small checks used by the download routing.
 */
public class MyUtils {

    /**
     * True when the text looks garbled: it holds the replacement character, C1 control
     * characters, or UTF-8 bytes that were read as Latin-1 (for example "Ã©" for "é").
     */
    public static boolean isMessyCode(String text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\uFFFD' || (c >= 0x80 && c <= 0x9F)) {
                return true;
            }
            if (c >= 0xC2 && c <= 0xEF && i + 1 < text.length()) {
                char next = text.charAt(i + 1);
                if (next >= 0x80 && next <= 0xBF) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * True when the app with this package name is installed.
     */
    public static boolean isAvilible(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
