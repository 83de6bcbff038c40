package com.example.moduledatabase.enums.theme;

/**
 * Bottom bar styles. getState() is the int stored under "bottomtheme".
 */
public enum BottomTheme {
    NEWMIMICRY(0),
    OLD(1),
    LINE(2),
    DINARY(3),
    SMALL(4),
    NEORDER(5),
    OLDORDER(6),
    CUSTOM(7);

    private final int state;

    BottomTheme(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }
}
