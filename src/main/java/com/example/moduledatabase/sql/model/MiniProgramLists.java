package com.example.moduledatabase.sql.model;

/**
 * A stored mini program with its place: 0 puts it on the home grid.
 */
public class MiniProgramLists {
    int place;
    MiniProgramEvent miniProgramEvent;

    public MiniProgramLists(int mplace, MiniProgramEvent mevent) {
        this.place = mplace;
        this.miniProgramEvent = mevent;
    }

    public int getPlace() {
        return place;
    }

    public MiniProgramEvent getMiniProgramEvent() {
        return miniProgramEvent;
    }
}
