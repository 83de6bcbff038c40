/*
 * Wraps one VideoInfo passed to the constructor and keeps it in a private field.
 */
package com.norvanex.modulebase.events;

import com.norvanex.modulebase.sniffer.models.VideoInfo;

public class ResSniffJiexiEvent {

    private VideoInfo info;


    public ResSniffJiexiEvent(VideoInfo s) {
        info=s;
    }
}
