/*
 * Carries one int tag, which is 0 until setTag changes it.
 */
package com.norvanex.modulebase.events;

public class SettleChangeEvent {
    int tag;

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }
}
