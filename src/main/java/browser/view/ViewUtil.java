package browser.view;

import android.content.res.Resources;

/**
 * Sizes for the views of the main screen.
 */
public class ViewUtil {

    /** dp to pixels with the system density. */
    public static int dp2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
