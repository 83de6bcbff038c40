/*
 * Carries a message and a during value. The one-argument constructor keeps the default of 3000,
 * while the two-argument constructor replaces it with the value given.
 */
package com.norvanex.modulebase.events;

public class ShowToastMessageEvent {
    private String message;
    long during=3000;

    public ShowToastMessageEvent(String message) {
        this.message = message;
    }

    public ShowToastMessageEvent(String msg,long mduring) {
        message=msg;
        during=mduring;
    }


    public String getMessage() {
        return message;
    }

    public long getDuring() {
        return during;
    }
}
