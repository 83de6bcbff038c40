/*
 * Carries a Type, SIZE or PLAY, fixed by the constructor, and a weburl string that is null until
 * setWeburl is called.
 */
package com.norvanex.modulebase.events;

public class VideoInputEvent {
    public enum Type {
        SIZE,
        PLAY
    }

    Type type;

    public void setWeburl(String weburl) {
        this.weburl = weburl;
    }

    String weburl;


    public VideoInputEvent(Type b) {
        type = b;
    }


}
