package com.norvanex.moduleplayer.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;

import com.example.moduledatabase.sp.BaseMmkv;

public class PlayerUtils {

    /**
     * Applies the fixed screen direction of the setting DEVICEDIRECT: 1 landscape, 2 portrait.
     * Returns false when no direction is fixed (0), so the caller decides the orientation.
     */
    public static boolean ensureDirect(final Activity mact) {
        final int index = BaseMmkv.read("DEVICEDIRECT", 0);
        if (index == 0) {
            return false;
        }
        mact.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (index == 1) {
                    mact.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else if (index == 2) {
                    mact.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }
        });
        return true;
    }
}
