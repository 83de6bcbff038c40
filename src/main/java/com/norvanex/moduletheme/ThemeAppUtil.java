package com.norvanex.moduletheme;

/**
 * The layouts that the search page and the grids are built from.
 */
public class ThemeAppUtil {

    private static ThemeAppUtil sInstance;

    public static synchronized ThemeAppUtil getInstance() {
        if (sInstance == null) {
            sInstance = new ThemeAppUtil();
        }
        return sInstance;
    }

    /**
     * A navigation grid cell: iv_icon on a card cv_bg, with tv_name.
     */
    public int getGridLayout() {
        return R.layout.grid_navigate_item;
    }

    /**
     * The search page with its tabs (tablayout) over the result pages.
     */
    public int getMuti() {
        return R.layout.yj_muti_search;
    }

    /**
     * A row of the search results.
     */
    public int getSearchItem() {
        return R.layout.yj_search_item;
    }
}
