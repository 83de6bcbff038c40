package com.norvanex.moduletheme.events;

/**
 * Posted (sticky) when a cell of a home grid whose tag is not 0 is tapped (type 0) or
 * long-pressed (type 1); position is the cell's place in the grid.
 */
public class HomeAppMoreClickEvent {

    private final int type;
    private final int position;

    public HomeAppMoreClickEvent(int type, int position) {
        this.type = type;
        this.position = position;
    }

    public int getType() {
        return type;
    }

    public int getPosition() {
        return position;
    }
}
