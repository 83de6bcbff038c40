/*
 * Carries two flags. notshow is fixed by the constructor, and inblockList stays false until
 * setInblockList is called.
 */
package com.norvanex.modulebase.events;

public class RemovePlayViewEvent {
    boolean notshow = false;
    boolean inblockList = false;

    public RemovePlayViewEvent(boolean b) {
        this.notshow = b;

    }

    public boolean isNotshow() {
        return notshow;
    }

    public boolean isInblockList() {
        return inblockList;
    }

    public void setInblockList(boolean inblockList) {
        this.inblockList = inblockList;
    }
}
