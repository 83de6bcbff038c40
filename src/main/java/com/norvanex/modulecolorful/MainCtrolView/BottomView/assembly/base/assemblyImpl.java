/*
 * Contract between bottom-bar containers and their items: containers call afterAddParent after
 * adding an item, and items report tags and switch theme and active icons.
 */
package com.norvanex.modulecolorful.MainCtrolView.BottomView.assembly.base;

import com.norvanex.modulecolorful.MainCtrolView.BottomView.CustomBottom;

public interface assemblyImpl {
    void afterAddParent();

    int getTagId();
    String getTagName();
    void changeToNight();
    void changeToDay();
    void setVisibility(int isshow);
    void setActive(boolean b,int origintype);

    void setParent(CustomBottom parentBottom);

}
