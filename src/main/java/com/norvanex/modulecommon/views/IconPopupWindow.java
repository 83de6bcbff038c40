package com.norvanex.modulecommon.views;

import android.app.Activity;
import android.graphics.Bitmap;

import com.example.moduledatabase.sql.model.LauncherIconBean;

/**
 * Over a picture of the screen: puts a launcher entry on the phone's home screen as a shortcut,
 * as IconPopupVipWindow does for an entry that is no mini program.
 */
public class IconPopupWindow extends IconPopupVipWindow {

    public IconPopupWindow(Activity activity, LauncherIconBean bean, Bitmap screen, int statusBarHeight) {
        super(activity, bean, null, screen, statusBarHeight);
    }
}
