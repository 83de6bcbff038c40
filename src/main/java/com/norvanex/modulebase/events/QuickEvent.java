/*
 * Carries one int tag, fixed at construction and read through getTag.
 */
package com.norvanex.modulebase.events;

public class QuickEvent {
    int tag;

    public QuickEvent(int i) {
        this.tag = i;
    }

    public int getTag() {
        return tag;
    }
}
