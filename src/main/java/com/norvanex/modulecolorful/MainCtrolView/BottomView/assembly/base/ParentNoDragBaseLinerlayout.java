package com.norvanex.modulecolorful.MainCtrolView.BottomView.assembly.base;

/**
 * The row that holds the keys of a custom bottom bar (plain or mimicry style).
 */
public interface ParentNoDragBaseLinerlayout {

    void setmBackgroundColor(int color);
}
