/*
 * Carries one int direct, fixed by the constructor and read through getDirect.
 */
package com.norvanex.modulebase.events;

public class YjsearchEvent {
    int direct = 0;

    public YjsearchEvent(int b) {
        direct = b;
    }

    public int getDirect() {
        return direct;
    }

}
