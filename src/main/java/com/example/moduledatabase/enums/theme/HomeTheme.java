package com.example.moduledatabase.enums.theme;

/**
 * Home page styles. getState() is the int stored under "hometheme" and the index of the style in
 * the home-style pickers. The first three (up to QUARK) are also the styles of the custom bottom
 * bar, so their order is fixed.
 */
public enum HomeTheme {
    OLD(0),
    NEWMIMICRY(1),
    QUARK(2),
    VIA(3),
    CHROME(4);

    private final int state;

    HomeTheme(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }
}
