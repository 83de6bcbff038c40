/*
 * Wraps one VideoInfo passed to the constructor. The field has a getter but no setter, so it is
 * fixed once the event is built.
 */
package com.norvanex.modulebase.events;

import com.norvanex.modulebase.sniffer.models.VideoInfo;

public class ResSniffEvent {

    private VideoInfo info;

    public VideoInfo getInfo() {
        return info;
    }

    public ResSniffEvent(VideoInfo s) {
        info=s;
    }
}
