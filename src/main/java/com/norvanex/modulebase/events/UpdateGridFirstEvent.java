/*
 * Carries one fromNight flag. The no-argument constructor sets it to false, and the other
 * constructor takes the value given.
 */
package com.norvanex.modulebase.events;

public class UpdateGridFirstEvent {
    boolean fromNight;

    public boolean isFromNight() {
        return fromNight;
    }

    public UpdateGridFirstEvent(boolean b) {
        fromNight = b;
    }

    public UpdateGridFirstEvent() {
        fromNight = false;
    }
}
