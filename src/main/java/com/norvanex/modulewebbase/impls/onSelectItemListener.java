package com.norvanex.modulewebbase.impls;

/**
 * Long presses on a page's images and links, reported with the touch point and the hit type.
 */
public interface onSelectItemListener {
    void onImgSelected(int x, int y, int type, String extra, String link);

    void onLinkSelected(int x, int y, int type, String extra);
}
