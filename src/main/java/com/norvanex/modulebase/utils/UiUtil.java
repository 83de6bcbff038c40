/*
 * Reads system bar sizes and configuration from framework resources, and changes an activity
 * window's system UI flags to style the status and navigation bars. Each setter reads the decor
 * view's current flags and sets or clears a single bit, so flags set elsewhere are kept.
 */
package com.norvanex.modulebase.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;

/**
 * Status bar and navigation bar styling.
 */
public class UiUtil {

    public static int getStatusBarHeight(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        // Falls back to 24dp when the framework dimension is missing. For example, at density 3.0
        // that is 72 pixels.
        return id > 0 ? res.getDimensionPixelSize(id) : (int) (24 * res.getDisplayMetrics().density);
    }

    /** True when the device shows an on-screen navigation bar (no hardware menu key). */
    public static boolean checkDeviceHasNavigationBar(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("config_showNavigationBar", "bool", "android");
        // The framework boolean wins when it exists. Only without it does the hardware menu key
        // decide.
        if (id > 0) {
            return res.getBoolean(id);
        }
        return !ViewConfiguration.get(context).hasPermanentMenuKey();
    }

    /** Dark (true) or light navigation bar buttons; Android 8 and later. */
    public static void setNavigationFontBlack(boolean black, Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            View decor = activity.getWindow().getDecorView();
            int flags = decor.getSystemUiVisibility();
            // The light navigation bar flag gives dark buttons, so black=true sets the bit and
            // false clears it.
            flags = black ? flags | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
            decor.setSystemUiVisibility(flags);
        }
    }

    /** Lets the content draw under a transparent status bar. */
    public static void setTranslucentStatus(Activity activity) {
        Window window = activity.getWindow();
        // setStatusBarColor only takes effect without FLAG_TRANSLUCENT_STATUS and with
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS. The layout flags then let the content extend under
        // the bar while the insets stay stable.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        View decor = window.getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    /** Dark (true) or light status bar text and icons; Android 6 and later. */
    public static void setStatusBarFontIconDark2(Activity activity, boolean dark) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = activity.getWindow().getDecorView();
            int flags = decor.getSystemUiVisibility();
            // The light status bar flag gives dark icons, so dark=true sets the bit and false
            // clears it.
            flags = dark ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            decor.setSystemUiVisibility(flags);
        }
    }
}
