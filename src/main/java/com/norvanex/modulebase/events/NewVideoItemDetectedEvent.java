/*
 * Carries one show flag. The no-argument constructor leaves it false, and the other constructor
 * sets it to the value given.
 */
package com.norvanex.modulebase.events;

public class NewVideoItemDetectedEvent {

    boolean show = false;


    public NewVideoItemDetectedEvent(boolean b) {
        this.show = b;
    }


    public NewVideoItemDetectedEvent() {
    }

    public boolean isShow() {
        return show;
    }
}
