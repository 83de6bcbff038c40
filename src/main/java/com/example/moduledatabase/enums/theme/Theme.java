package com.example.moduledatabase.enums.theme;

/**
 * App themes. getState() is the int stored under "themev2".
 */
public enum Theme {
    FLAT(0),
    NEWMIMICRY(1);

    private final int state;

    Theme(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }
}
