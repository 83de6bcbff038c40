package com.norvanex.modulebase.events;

/**
 * A TV channel of the channel list, and whether it is the one playing.
 */
public class TVPlayEvent {
    private String name;
    private String url;
    private boolean selected;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
