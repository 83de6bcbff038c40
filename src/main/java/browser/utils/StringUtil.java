package browser.utils;

import com.norvanex.modulefunc.activitys.BaseApplication;

/**
 * String helpers for the option lists of the settings dialogs.
 */
public class StringUtil {

    /**
     * The texts of string resource ids, in the same order.
     */
    public static String[] buildStringArr(int[] ids) {
        String[] texts = new String[ids.length];
        for (int i = 0; i < ids.length; i++) {
            texts[i] = BaseApplication.getAppContext().getString(ids[i]);
        }
        return texts;
    }
}
