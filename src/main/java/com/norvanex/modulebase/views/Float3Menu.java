package com.norvanex.modulebase.views;

import android.app.Activity;

/**
 * The FloatMenu laid out as a grid of three columns, for menus with many short entries.
 */
public class Float3Menu extends FloatMenu {

    public Float3Menu(Activity activity) {
        super(activity, 3);
    }
}
