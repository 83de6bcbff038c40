package com.norvanex.modulecolorful.MainCtrolView.BottomView.assembly.base;

/**
 * The centre key of a custom bottom bar (the address text, id -2), which takes a wider share of
 * the row than the icon keys.
 */
public interface CenterBaseButton extends assemblyImpl {

    /**
     * The key's layout weight; each icon key weighs 1.
     */
    float getWeight();
}
