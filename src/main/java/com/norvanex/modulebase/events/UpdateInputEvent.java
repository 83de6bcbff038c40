package com.norvanex.modulebase.events;

/**
 * A video found on the page: its address, title and a note (the length in seconds for a
 * stream, the size in bytes for a file), and whether it is the one playing.
 */
public class UpdateInputEvent {
    private final String url;
    private final String name;
    private final String msg;
    private boolean select;

    public UpdateInputEvent(String url, String name, String msg) {
        this.url = url;
        this.name = name;
        this.msg = msg;
    }

    public String getUrl() {
        return url;
    }

    public String getName() {
        return name;
    }

    public String getMsg() {
        return msg;
    }

    public boolean isSelect() {
        return select;
    }
}
